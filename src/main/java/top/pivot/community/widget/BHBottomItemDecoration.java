/*
 * Reserves mHeight pixels under every child of a RecyclerView, the last one included, and paints
 * that strip in the skin colour returned by colorRes. getItemOffsets makes the room and onDraw
 * fills it from the parent's left padding to its right padding. Subclasses change the height
 * through the constructor and the colour by overriding colorRes.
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
 * A 1dp gap under every item, the last included, filled with the skin colour CL.
 */
public class BHBottomItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;

    public BHBottomItemDecoration() {
        this(1);
    }

    BHBottomItemDecoration(int heightDp) {
        // Clamped to at least 1px, so the strip is never zero high even if dpToPx returns 0.
        mHeight = Math.max(1, UIUtils.dpToPx(heightDp));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Looked up on every draw so that a skin switch shows on the next frame.
        mPaint.setColor(SkinCompatResources.getInstance().getColor(colorRes()));
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The strip starts below the child's bottom margin, which is where the offset from
            // getItemOffsets begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    /**
     * Package-private hook; BHSecondBottomItemDecoration returns CB here.
     */
    int colorRes() {
        return R.color.CL;
    }
}
