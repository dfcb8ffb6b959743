/*
 * Shows a paged news list inside a pull-to-refresh layout, asking PostApi.postFlash for pages by
 * cursor and either replacing or appending the adapter's data. Visibility callbacks (onResume,
 * onHiddenChanged, setUserVisibleHint) decide whether to refresh, using timestamps kept in the
 * common preferences, and start or stop a one-second ticker that updates the time text of the
 * visible rows. The EventBus subscriber methods scroll to the top and refresh the list, or replace
 * or remove a single post. A scroll listener fetches the next page when the end is near and keeps
 * a floating header's text and offset in step with the rows under it. The isLoading and cursor
 * fields carry request state from one fetchMyPost call to the next.
 */
package top.pivot.community.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.event.RefreshRecEvent;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.home.news.NewsAdapter;
import top.pivot.community.ui.post.event.ClearRedCircleEvent;
import top.pivot.community.ui.post.event.HomeRefreshEvent;
import top.pivot.community.ui.post.event.NewsRefreshEvent;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.EmptyView;

/**
 * 资讯
 */
public class NewsFragment extends BaseFragment {
    BHRefreshLayout refreshLayout;
    ProgressBar progressBar;
    TextView tvStickyHeaderView;
    EmptyView empty_view;

    private NewsAdapter adapter;
    private PostApi postApi;
    /**
     * Subscription for the one-second ticker; null or unsubscribed means no ticker is running,
     * which is what refreshTime checks before starting one.
     */
    private Subscription timeRefreshTask;

    /**
     * Paging token taken from the last successful response; null asks the server for the first
     * page.
     */
    private String cursor;
    /**
     * Set at the start of fetchMyPost and cleared in onError or onNext, so one request runs at a
     * time.
     */
    private boolean isLoading;
    /**
     * Last value passed to onHiddenChanged, read by onResume so a hidden fragment does not
     * refresh.
     */
    private boolean isHidden;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-down reloads from the first page; load-more appends, starting at the stored cursor.
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchMyPost(true);
            }

            @Override
            public void onLoadMore() {
                fetchMyPost(false);
            }
        });

        // postApi must exist before the first fetchMyPost below; refreshByTimeInterval checks it
        // for null because setUserVisibleHint can run before the view is created.
        postApi = new PostApi();
        addListener();

        adapter = new NewsAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        // Hidden again by the first response, whether it is onNext or onError.
        progressBar.setVisibility(View.VISIBLE);
        fetchMyPost(true);
        refreshLayout.setProgressViewOffset(true, 0, UIUtils.dpToPx(40.0F));
    }

    /**
     * 每一秒刷新一次时间
     */
    private void refreshTime() {
        // The guard stops a second interval from stacking when several visibility callbacks fire
        // close together.
        if (timeRefreshTask == null || timeRefreshTask.isUnsubscribed()) {
            // Ticks arrive on the io scheduler and are moved to the main thread because the
            // holders update views; errors and completion are ignored.
            timeRefreshTask = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager();
                    // Both positions are -1 when nothing is laid out, so the loop is skipped; with
                    // first 3 and end 7, holders 3 to 7 are refreshed, and any position without a
                    // bound holder returns null and is skipped.
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int end = layoutManager.findLastVisibleItemPosition();
                    if (first >= 0 && end >= 0) {
                        for (int i = first; i <= end; i++) {
                            NewsAdapter.NewsHolder holder = (NewsAdapter.NewsHolder) refreshLayout.getRecyclerView().findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.refreshTime();
                            }
                        }
                    }
                }
            });
        }
    }

    private void stopRefreshTime() {
        // The field is reset to null after unsubscribing so the next refreshTime starts a fresh
        // interval.
        if (timeRefreshTask != null && !timeRefreshTask.isUnsubscribed()) {
            timeRefreshTask.unsubscribe();
            timeRefreshTask = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPost(RefreshRecEvent event) {
        // Looks the post up by pid; a pid not in the list gives -1 and the event is ignored, a
        // null postJson removes the row, otherwise the row is replaced in place.
        if (event == null || adapter == null) {
            return;
        }

        int pos = DataUtils.findPostPositionByPid(adapter.getData(), event.pid);
        if (pos == -1) return;
        if (event.postJson == null) {
            adapter.remove(pos);
        } else {
            adapter.refreshData(event.postJson, pos);
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // Only reacts while this page is visible and after its view exists.
        if (!getUserVisibleHint() || refreshLayout == null) {
            return;
        }

        if (adapter != null && adapter.getData().size() > 0) {//有数据才滚到顶部
            refreshLayout.getRecyclerView().scrollToPosition(0);
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes subject to the configured interval and restarts the ticker, unless the
        // fragment is hidden or not visible.
        if (!isHidden && getUserVisibleHint()) {
            refresh();
            refreshTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticker so it no longer touches the list after the fragment is gone.
        stopRefreshTime();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Showing the fragment checks both the configured interval through refresh() and the
        // four-hour staleness through refreshByTimeInterval; hiding it only stops the ticker.
        if (!hidden && getUserVisibleHint()) {
            refresh();
            refreshByTimeInterval();
            refreshTime();
        } else {
            stopRefreshTime();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before resume, onResume handles the work instead; becoming invisible stops the ticker.
        if (isVisibleToUser && isResumed()) {
            refreshByTimeInterval();
            refreshTime();
        } else {
            stopRefreshTime();
        }
    }

    private void refreshByTimeInterval() {
        // Milliseconds since the last successful load; if nothing was saved the default is the
        // current time, giving about 0, so no fetch happens.
        long nextTime = System.currentTimeMillis() - AppInstances.getCommonPreference().getLong("key_home_news",
                System.currentTimeMillis());

        // 14400000 ms is four hours: a load saved five hours earlier gives 18000000, which is
        // greater, so the list reloads from the first page.
        if (postApi != null && nextTime > 14400000L) {
            fetchMyPost(true);
        }
    }

    private void saveRefreshTime() {
        // Written in onNext on every successful response, load-more pages included.
        AppInstances.getCommonPreference().edit().putLong("key_home_news", System.currentTimeMillis()).apply();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newsRefresh(NewsRefreshEvent event) {
        if (refreshLayout == null)
            return;

        if (adapter != null && adapter.getData().size() > 0) {//有数据才滚到顶部
            refreshLayout.getRecyclerView().scrollToPosition(0);
        }
        refreshLayout.autoRefresh();
    }

    /**
     * 重新请求资讯
     */
    private void refresh() {
        //按照config刷新时间
        long refresh_interval = AppInstances.getCommonPreference().getLong("key_flash_refresh_time", 0);
        // Both values are seconds, matching the seconds written in onNext: with an interval of 60,
        // a last time of 1000 and a current time of 1030, the difference 30 is below 60 and
        // nothing happens; with both defaults at 0 the refresh goes ahead.
        long last_refresh_time = AppInstances.getCommonPreference().getLong("key_flash_refresh_last_time", 0);
        if ((System.currentTimeMillis() / 1000 - last_refresh_time) < refresh_interval) return; //小于刷新的周期

        refreshLayout.autoRefresh();
    }

    /**
     * A refresh clears the cursor after the busy check, so it starts from the first page. While a
     * request is in flight, further calls are dropped, not queued; isLoading is cleared only in
     * onError or onNext.
     */
    private void fetchMyPost(final boolean isRefresh) {
        // A refresh that arrives while busy still ends the refresh indicator so the pull-down
        // spinner does not keep running; a load-more returns quietly.
        if (isLoading) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        isLoading = true;

        if (isRefresh) {
            cursor = null;
        }

        // On refresh the cursor is null here; results are observed on the main thread because
        // every callback updates views.
        postApi.postFlash(cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostListJson>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // The error view with its retry action appears only on a failed
                            // refresh of an empty list; if rows exist they stay on screen.
                            if (adapter.getData().isEmpty()) {
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showError(new EmptyView.OnErrorClickListener() {//给一个加载页面或载入失败页面
                                    @Override
                                    public void onErrorClick() {
                                        fetchMyPost(true);
                                    }
                                });
                            }
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }

                        // Cleared on failure too, so the user can retry by pulling or scrolling.
                        isLoading = false;

                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(PostListJson jsonData) {
                        progressBar.setVisibility(View.GONE);

                        // Marks the time used by refreshByTimeInterval for its four-hour check.
                        saveRefreshTime();

                        if (isRefresh) {
                            refreshLayout.getRecyclerView().scrollToPosition(0);
                        }
                        isLoading = false;
                        //保留记录更新资讯tab时间
                        AppInstances.getCommonPreference().edit()
                                .putLong("key_flash_refresh_last_time", (System.currentTimeMillis() / 1000)).apply();

                        // The next load-more continues from this cursor.
                        cursor = jsonData.cursor;
                        if (isRefresh) {
                            // A refresh replaces all rows; when the list is null the empty view is
                            // left as it was.
                            adapter.setData(jsonData.list);

                            if (jsonData.list != null) {
                                if (jsonData.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }

                            // Stores the newest post time, then posts ClearRedCircleEvent(1) after
                            // each successful refresh.
                            setPostTime(jsonData.list);//记录最后加载的post时间
                            EventBus.getDefault().post(new ClearRedCircleEvent(1));
                        } else {
                            adapter.addDataRange(jsonData.list);
                        }

                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // After a refresh, has_more decides whether load-more is enabled and
                            // clears any earlier no-more state; after a load-more it closes the
                            // footer either normally or as having no more data.
                            if (jsonData.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (jsonData.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

    private void setPostTime(List<PostJson> list) {
        // Keeps the largest of the stored key_last_flash and each post's ct, so the value never
        // decreases: stored 100 with posts at 90 and 120 saves 120.
        if (list == null) return;
        long lastFlashTime = AppInstances.getCommonPreference().getLong("key_last_flash", 0);
        for (PostJson json : list) {
            if (json.ct > lastFlashTime) {
                lastFlashTime = json.ct;
            }
        }
        AppInstances.getCommonPreference().edit().putLong("key_last_flash", lastFlashTime).apply();

    }

    private void addListener() {
        refreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The floating header is updated on every scroll step.
                refreshHeader();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Prefetch happens only once scrolling stops and the list has more than 7 items:
                // with 20 items, a last visible position of 16 gives 21 > 20 and fetches, while 15
                // gives 20 and does not; repeated triggers are dropped by isLoading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //没有滚动的情况下，加载更多
                    LinearLayoutManager layoutManager = (LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager();
                    layoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    if (totalItemCount > 7) {//大于7个条目，才加载更多
                        if (lastVisibleItemPosition + 5 > totalItemCount) { //提前5个加载更多，加载更多

                            fetchMyPost(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 刷新header的内容
     */
    private void refreshHeader() {
        // Probes the row at the horizontal middle of the floating header, 5 px from the top, and
        // copies its tv_sticky_header_view text, so every row found here must contain that view.
        View currentHeaderViewUnder = refreshLayout.getRecyclerView().findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, 5);
        if (currentHeaderViewUnder != null) {
            TextView tvContent = (TextView) currentHeaderViewUnder.findViewById(R.id.tv_sticky_header_view);
            tvStickyHeaderView.setText(tvContent.getText());
        }

        // A second probe one pixel below the floating header's bottom; its tag holds an int row
        // type, and a row without a tag leaves the header offset unchanged.
        View currentViewUnder = refreshLayout.getRecyclerView().findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2,
                tvStickyHeaderView.getMeasuredHeight() + 1);
        if (currentViewUnder == null || currentViewUnder.getTag() == null) {
            return;
        }

        int childType = (int) currentViewUnder.getTag();


        // With a header height of 40 and a row top of 25, this gives -15, so a type 2 row pushes
        // the header 15 px up; once that row's top reaches 0 or less the offset resets to 0, type
        // 3 rows always reset it, and other types leave it alone.
        int mHeaderDiffTo = currentViewUnder.getTop() - tvStickyHeaderView.getMeasuredHeight();

        if (childType == 2) {
            if (currentViewUnder.getTop() > 0) { //第一个条目如果向下拉顶
                tvStickyHeaderView.setTranslationY(mHeaderDiffTo);
            } else {
                tvStickyHeaderView.setTranslationY(0);
            }
        } else if (childType == 3) {
            tvStickyHeaderView.setTranslationY(0);
        }
    }


}
