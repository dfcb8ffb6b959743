/*
 * Shows the discover post feed in a refreshable list, paged by a server cursor through PostApi.
 * fetchPost is the single loading path: a refresh clears the cursor and replaces the adapter data,
 * while load-more sends the stored cursor and appends the new page. Main-thread EventBus handlers
 * remove or replace a shown post by pid, and a home refresh event scrolls to the top and starts a
 * refresh. Each successful response saves its time in the common preferences, and when the
 * fragment becomes visible again that stored time decides whether the feed reloads on its own.
 */
package top.pivot.community.ui.follow;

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

public class DiscoverFragment extends BaseFragment {

    public static DiscoverFragment newInstance(){
        return new DiscoverFragment();
    }

    @BindView(R.id.refresh_layout) BHRefreshLayout refreshLayout;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.empty_view) EmptyView empty_view;

    private PostAdapter adapter;
    private PostApi postApi;
    private LinearLayoutManager layoutManager;
    /**
     * Paging token from the last response; null asks for the first page, and it is reset on every
     * refresh.
     */
    private String cursor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base,null);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PostAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        postApi = new PostApi();
        refreshLayout.setAdapter(adapter);
        refreshLayout.getRecyclerView().addItemDecoration(new BHSecondBottomItemDecoration());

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
        progressBar.setVisibility(View.VISIBLE);
        // Initial load; the progress bar shown here is hidden by both the success and the error
        // callback.
        fetchPost(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeletePostEvent event) {
        if (event == null || adapter == null) {
            return;
        }
        // -1 means the post is not in the current list, so events for posts this feed never showed
        // are ignored.
        int position = DataUtils.findPostPositionByPid(adapter.getData(), event.postJson.pid);
        if (position == -1) {
            return;
        }
        adapter.remove(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPost(RefreshRecEvent event) {
        if (event == null || adapter == null) {
            return;
        }
        int position = DataUtils.findPostPositionByPid(adapter.getData(), event.pid);
        if (position == -1) {
            return;
        }
        // A null post in the event means the post is gone, so it is removed; otherwise the new
        // copy replaces it but keeps the is_top flag of the item already in the list.
        if (event.postJson == null) {
            adapter.remove(position);
        } else {
            event.postJson.is_top = ((PostJson) adapter.getData().get(position)).is_top;
            adapter.refreshData(event.postJson, position);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs the time check only when the fragment is both shown and has the visible hint,
        // covering both the hide/show path and the pager-visibility path.
        if (!hidden && getUserVisibleHint()) {
            refreshByTimeInterval();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            refreshByTimeInterval();
        }
    }

    private void refreshByTimeInterval() {
        // With no stored time the default is now, so the interval is about 0 and nothing reloads.
        // Example: stored 5 hours ago gives 18,000,000 ms, above the threshold, so a refresh runs.
        long interval = System.currentTimeMillis() - AppInstances.getCommonPreference()
                .getLong("key_home_discover", System.currentTimeMillis());
        // refresh again after 4 hours
        if (postApi != null && interval > 14400000L) {
            // postApi is set only in onViewCreated, so a visibility change before the view exists
            // does nothing.
            fetchPost(true);
        }
    }

    private void saveRefreshTime() {
        // Written after every successful response, load-more included, so paging also pushes back
        // the next automatic refresh.
        AppInstances.getCommonPreference().edit()
                .putLong("key_home_discover", System.currentTimeMillis()).apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // Only the fragment the user is currently looking at reacts; the scroll is skipped when
        // the list is empty.
        if (getUserVisibleHint() && refreshLayout != null) {
            if (adapter != null && adapter.getData().size() > 0) {
                refreshLayout.getRecyclerView().scrollToPosition(0);
            }
            refreshLayout.autoRefresh();
        }
    }

    private void fetchPost(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh always restarts from the first page, dropping any paging progress.
            cursor = null;
        }
        // Results are delivered on the main thread because every callback touches views and the
        // adapter.
        postApi.postDiscoverQuery(cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostListJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // A failed refresh shows the error view with a retry that does a full
                        // refresh; a failed load-more only marks the footer as failed and keeps
                        // the current list.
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
                    public void onNext(PostListJson json) {
                        progressBar.setVisibility(View.GONE);
                        saveRefreshTime();
                        if (isRefresh) {
                            // Scrolls to the top before the list is replaced so the new first page
                            // is shown from its start.
                            refreshLayout.getRecyclerView().scrollToPosition(0);
                        }
                        // Stored before the data is applied so the next load-more continues from
                        // this page.
                        cursor = json.cursor;
                        if (isRefresh) {
                            adapter.setData(json.list);
                            // When the list is null the empty view is left as it was.
                            if (json.list != null) {
                                if (json.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Called with the adapter and the new page before addData, so any
                            // filtering it does happens before the items are appended.
                            DataUtils.removeDup(adapter, json.list);
                            adapter.addData(json.list);
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // On refresh, has_more re-enables load-more and clears any no-more
                            // state left from earlier paging; without it load-more is turned off.
                            if (json.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            // On load-more, the end of data is shown in the footer instead of
                            // disabling load-more.
                            if (json.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

}
