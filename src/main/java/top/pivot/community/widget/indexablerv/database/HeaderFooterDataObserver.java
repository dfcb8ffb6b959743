/*
 * Generic observer base for header and footer events; every callback is empty, so a subclass
 * overrides only the add, remove or field-change notices it handles, with T as its entity type.
 */
package top.pivot.community.widget.indexablerv.database;

public class HeaderFooterDataObserver<T> {
    @SuppressWarnings({"EmptyMethod", "UnusedParameters"})
    public void onAdd(boolean isHeader, T indexEntity, T currentIndexEntity) {
    }

    @SuppressWarnings({"EmptyMethod", "UnusedParameters"})
    public void onRemove(boolean isHeader, T currentIndexEntity) {
    }

    /**
     * 数据源字段更改
     */
    @SuppressWarnings("EmptyMethod")
    public void onChanged() {
    }
}
