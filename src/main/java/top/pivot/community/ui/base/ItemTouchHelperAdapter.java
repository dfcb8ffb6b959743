/*
 * Callbacks for moving, deleting and ending the drag of list items, by position.
 */
package top.pivot.community.ui.base;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDelete(int position);

    void onItemDragFinish(int position);
}
