package top.pivot.community.common;

/**
 * Callbacks for list refresh and load-more. Only onRefreshed reports an item count.
 */
public interface RefreshListener {
    /**
     * 刷新完成时 回调
     *
     * @param success   成功
     * @param msg       信息
     * @param count     长度
     * @param hasFooter 是否有底
     */
    void onRefreshed(boolean success, String msg, int count, boolean hasFooter);

    /**
     * 加载更多 回调
     *
     * @param success   成功
     * @param msg       信息
     * @param hasFooter 是否有底
     */
    void onLoadMore(boolean success, String msg, boolean hasFooter);
}
