/*
 * Sets horizontal offsets only: the first adapter position gets mEdge on its left, the last gets
 * mEdge on its right, and every other item gets mGap on its right, so each gap between items is
 * counted once.
 */
package top.pivot.community.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import top.pivot.community.utils.UIUtils;

/**
 * Spacing for horizontal lists: 15dp before the first item and after the last, 10dp between
 * items.
 */
public class BHHorItemDecoration extends RecyclerView.ItemDecoration {
    private final int mEdge = UIUtils.dpToPx(15);
    private final int mGap = UIUtils.dpToPx(10);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 3 items the left and right offsets are (15dp, 10dp), (0, 10dp) and (0, 15dp), and a
        // single item gets 15dp on both sides. A child with no position counts as last.
        outRect.set(position == 0 ? mEdge : 0, 0, BHItemDecoration.isLast(parent, position) ? mEdge : mGap, 0);
    }
}
