/*
 * Shows a paged feed of posts from PostApi.postFeaturedQuery, 50 per page, in a pull-to-refresh
 * list. A refresh clears the cursor and replaces the adapter's data, while a load-more sends the
 * cursor from the previous response and appends the new page. EventBus handlers on the main thread
 * remove or replace single posts by pid, and a home-refresh event scrolls to the top and calls
 * autoRefresh. Each successful response stores the current time in a shared preference, which the
 * visibility callbacks read to decide whether to refetch.
 */
package top.pivot.community.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.event.RefreshRecEvent;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.post.event.HomeRefreshEvent;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHSecondBottomItemDecoration;
import top.pivot.community.widget.EmptyView;

public class HomeOpinionFragment extends BaseFragment {

    @BindView(R.id.ProgressBar)
    ProgressBar progressBar;

    @BindView(R.id.refreshLayout)
    BHRefreshLayout refreshLayout;

    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private LinearLayoutManager layoutManager;
    private PostAdapter adapter;
    private PostApi postApi;

    /**
     * Paging token from the last response; null asks for the first page. A refresh resets it
     * before the request, and each successful response overwrites it.
     */
    private String cursor;

    public static HomeOpinionFragment newInstance() {
        final HomeOpinionFragment fragment = new HomeOpinionFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, null);
        // Binding right after inflating sets the view fields before onViewCreated and the fetch
        // callbacks use them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and PostApi only exist from here on, so the event handlers and
        // refreshByTimeInterval check them for null to cope with calls that arrive before the view
        // is created.
        adapter = new PostAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        postApi = new PostApi();
        refreshLayout.setAdapter(adapter);
        refreshLayout.getRecyclerView().addItemDecoration(new BHSecondBottomItemDecoration());
        // A pull-down restarts from the first page; scrolling to the end continues from the stored
        // cursor.
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPost(true);
            }

            @Override
            public void onLoadMore() {
                fetchPost(false);
            }
        });

        // Only the first load shows the progress bar; both onNext and onError hide it again.
        progressBar.setVisibility(View.VISIBLE);
        fetchPost(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeletePostEvent event) {
        if (event == null || adapter == null) {
            return;
        }
        // findPostPositionByPid returns -1 when the pid is not in the adapter data, and then the
        // list is left as it is.
        int pos = DataUtils.findPostPositionByPid(adapter.getData(), event.postJson.pid);
        if (pos == -1) {
            return;
        }
        adapter.remove(pos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPost(RefreshRecEvent event) {
        if (event == null || adapter == null) {
            return;
        }
        int refresh_pos = DataUtils.findPostPositionByPid(adapter.getData(), event.pid);
        if (refresh_pos == -1)
            return;
        // A null postJson in the event means the post should vanish from the list; otherwise the
        // shown row is replaced in place.
        if (event.postJson == null) {
            adapter.remove(refresh_pos);
        } else {
            // Copies the pin flag of the row already shown onto the incoming post, so an update
            // never changes whether the row is pinned.
            event.postJson.is_top = ((PostJson) adapter.getData().get(refresh_pos)).is_top;
            adapter.refreshData(event.postJson, refresh_pos);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both visibility callbacks lead to refreshByTimeInterval; this one also needs the visible
        // hint so that a fragment shown but not the current page stays idle.
        if (!hidden && getUserVisibleHint()) {
            refreshByTimeInterval();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed, when no view or PostApi exists yet,
        // so the refetch waits for isResumed.
        if (isVisibleToUser && isResumed()) {
            refreshByTimeInterval();
        }
    }

    // Refetch when the last refresh is more than 4 hours old
    private void refreshByTimeInterval() {
        // A missing key defaults to now, giving a difference near 0, so no refetch happens before
        // the first successful load. The check is strict: a time stored 14400001 ms ago triggers a
        // fetch, one stored exactly 14400000 ms ago does not.
        long lastRefreshTime = AppInstances.getCommonPreference().getLong("key_home_feature", System.currentTimeMillis());
        if ((System.currentTimeMillis() - lastRefreshTime > 14400000L) && postApi != null) {
            fetchPost(true);
        }
    }

    private void saveRefreshTime() {
        // Written on every successful page, load-more included, so appending also postpones the
        // next timed refetch.
        AppInstances.getCommonPreference().edit().putLong("key_home_feature", System.currentTimeMillis()).apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // Only the fragment that is the visible page reacts; the scroll to the top happens only
        // when there are rows to scroll past.
        if (getUserVisibleHint() && refreshLayout != null) {

            if (adapter != null && adapter.getData().size() > 0) {
                refreshLayout.getRecyclerView().scrollToPosition(0);
            }

            refreshLayout.autoRefresh();
        }
    }

    private void fetchPost(final boolean isRefresh) {

        if (isRefresh) {
            cursor = null;
        }
        // Results are observed on the main thread so the callbacks can touch views directly.
        postApi.postFeaturedQuery(cursor, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostListJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());

                        // A failed refresh shows the error view with a retry that restarts from
                        // the first page; a failed load-more keeps the list and marks the footer
                        // as failed.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchPost(true);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(PostListJson postListJson) {
                        progressBar.setVisibility(View.GONE);
                        saveRefreshTime();
                        if (isRefresh) {
                            refreshLayout.getRecyclerView().scrollToPosition(0); // 刷新的时候滚回顶部
                        }

                        // Stored before the data is applied, so the next load-more continues after
                        // this page.
                        cursor = postListJson.cursor;

                        if (isRefresh) {
                            adapter.setData(postListJson.list);
                            // With a null list the empty view keeps whatever state it already had.
                            if (postListJson.list != null) {
                                if (postListJson.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // removeDup gets the adapter and the new page before addData, so any
                            // duplicate filtering is done before the page is appended.
                            DataUtils.removeDup(adapter, postListJson.list);
                            adapter.addData(postListJson.list);
                        }

                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (postListJson.has_more) {
                                // Clears a no-more-data state left by an earlier load-more that
                                // hit the end, so paging works again after a refresh.
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (postListJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

}
