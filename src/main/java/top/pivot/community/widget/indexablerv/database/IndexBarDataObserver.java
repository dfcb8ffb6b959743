/*
 * Observer base for index bar changes; its single callback does nothing by default.
 */
package top.pivot.community.widget.indexablerv.database;

@SuppressWarnings("EmptyMethod")
public class IndexBarDataObserver {
    /**
     * 数据源字段更改
     */
    public void onChanged() {
    }
}
