/*
 * Callback that receives the ViewHolder whose drag should begin.
 */
package top.pivot.community.ui.market;

import android.support.v7.widget.RecyclerView;

public interface StartDragListener {

    void startDragItem(RecyclerView.ViewHolder viewHolder);

}
