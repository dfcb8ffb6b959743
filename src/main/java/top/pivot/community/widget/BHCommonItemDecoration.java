/*
 * Puts a full-width divider of at least 1px under every child except the adapter's last item.
 * getItemOffsets and onDraw both use BHItemDecoration.isLast, which keeps the reserved gap and the
 * painted line in step. Unlike BHItemDecoration, the line starts right at the left padding with no
 * inset.
 */
package top.pivot.community.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * A full-width divider line (0.5dp, skin colour CL) under every item but the last.
 */
public class BHCommonItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight = Math.max(1, UIUtils.dpToPx(0.5f));

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A child with no adapter position, such as one being removed, counts as last and gets no
        // gap.
        outRect.set(0, 0, 0, BHItemDecoration.isLast(parent, parent.getChildAdapterPosition(view)) ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Read on every draw so that a skin change shows at once.
        mPaint.setColor(SkinCompatResources.getInstance().getColor(R.color.CL));
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Same test as in getItemOffsets, so no line is drawn where no room was reserved.
            if (BHItemDecoration.isLast(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, right, top + mHeight, mPaint);
        }
    }
}
