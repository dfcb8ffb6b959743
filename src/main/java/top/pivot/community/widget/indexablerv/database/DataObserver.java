/*
 * Observer base whose callbacks are all empty, so subclasses override only what they need.
 */
package top.pivot.community.widget.indexablerv.database;

@SuppressWarnings({"EmptyMethod"})
public class DataObserver {
    public void onChanged() {
    }

    public void onInited() {
    }

    public void onSetListener(int itemViewType) {
    }
}
