/*
 * Draws a divider under each child except the adapter's last item and reserves the same height
 * below that child, so the line has room. The line starts mInset past the left padding and reaches
 * the right padding. isLast is shared with the other decorations in this package so they all agree
 * on which item is last.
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
 * A thin divider line (0.5dp, skin colour CL) under every item but the last, inset 15dp from the
 * left edge.
 */
public class BHItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * At least 1px, so the line stays visible even if 0.5dp converts to 0.
     */
    private final int mHeight = Math.max(1, UIUtils.dpToPx(0.5f));
    private final int mInset = UIUtils.dpToPx(15);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only non-last items get room, which matches the children that onDraw paints.
        outRect.set(0, 0, 0, isLast(parent, position) ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Read on every draw so a skin change shows at once.
        mPaint.setColor(SkinCompatResources.getInstance().getColor(R.color.CL));
        int left = parent.getPaddingLeft() + mInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            // Starts below the child's bottom margin, where the reserved offset begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    /**
     * True when there is no adapter, when the position is NO_POSITION, or when it is the final
     * index or beyond; with 5 items, positions 4 and up count as last. With an empty adapter every
     * position is at least -1, so every child counts as last.
     */
    static boolean isLast(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }
}
