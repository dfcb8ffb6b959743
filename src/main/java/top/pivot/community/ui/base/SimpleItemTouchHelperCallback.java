/*
 * Turns ItemTouchHelper gestures into adapter calls. getMovementFlags allows vertical drags and
 * horizontal swipes, and onMove forwards each swap step. The moved flag, set in onMove and cleared
 * in clearView, ties the steps of one drag to a single finish call.
 */
package top.pivot.community.ui.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags rows up and down and reports moves, swipe deletions and the drop to an
 * ItemTouchHelperAdapter. With setCanDrag(false) a drag starts only through
 * ItemTouchHelper.startDrag (e.g. from a drag handle), not by a long press.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter adapter;
    private boolean canDrag = true;
    private boolean canSwipe;
    private boolean moved;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return canDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return canSwipe;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of another type (headers, the footer) are not swapped with items.
        if (source.getItemViewType() != target.getItemViewType()) return false;
        // Both are adapter positions, so with a HeaderAdapter they include header rows; returning
        // true tells ItemTouchHelper the row now sits at target.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the position is reported; this callback does not remove the row itself.
        adapter.onItemDelete(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Called when the drag ends: the drop position is reported once per drag that moved a row.
        if (moved) {
            // Cleared first so the next drag starts afresh; a drag that never moved a row reports
            // nothing.
            moved = false;
            adapter.onItemDragFinish(viewHolder.getAdapterPosition());
        }
    }
}
