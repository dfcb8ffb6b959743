/*
 * Callback pair for refresh requests and load-more requests coming from a list.
 */
package top.pivot.community.ui.base;

public interface OnBHRefreshListener {
    void onRefresh();

    void onLoadMore();
}
