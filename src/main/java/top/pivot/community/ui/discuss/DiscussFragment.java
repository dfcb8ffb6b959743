/*
 * Shows a paged discussion list inside a BHRefreshLayout and fetches pages from TagApi by cursor.
 * A refresh clears the cursor and replaces the list, while a load-more sends the saved cursor and
 * appends. Each response or error decides whether the empty or error view shows and whether
 * load-more stays enabled. A HomeRefreshEvent scrolls to the top and refreshes while the page is
 * visible. Becoming visible while resumed posts a one-time guide and reports a page view once.
 */
package top.pivot.community.ui.discuss;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.tag.TagApi;
import top.pivot.community.event.ShowGuideEvent;
import top.pivot.community.json.post.DiscussDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.home.HomeFragment;
import top.pivot.community.ui.post.event.HomeRefreshEvent;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHCommonItemDecoration;
import top.pivot.community.widget.EmptyView;

public class DiscussFragment extends BaseFragment {
    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private LinearLayoutManager layoutManager;
    private DiscussAdapter adapter;
    private TagApi tagApi;
    /**
     * A null cursor asks for the first page. Each response replaces it with the cursor for the
     * next page.
     */
    private String cursor;
    private String tid;
    private String p_uid;
    /**
     * Makes sure "ViewTalkPage" is reported at most once for each fragment instance.
     */
    private boolean isReport;

    public static DiscussFragment newInstance() {
        return new DiscussFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        adapter = new DiscussAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.getRecyclerView().addItemDecoration(new BHCommonItemDecoration());
        tagApi = new TagApi();
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchDiscuss(true);
            }

            @Override
            public void onLoadMore() {
                fetchDiscuss(false);
            }
        });
        // The first load runs as a refresh, so it also sets up the empty view and the load-more
        // state.
        fetchDiscuss(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // The visibility hint limits the scroll and refresh to the page the user can see. The null
        // check covers a view that is not bound.
        if (getUserVisibleHint() && refreshLayout != null) {
            if (adapter != null && adapter.getData().size() > 0) {
                refreshLayout.getRecyclerView().scrollToPosition(0);
            }
            // Shows the spinner and calls the listener, which leads to fetchDiscuss(true).
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The visibility hint can arrive before the fragment is resumed, and then nothing is
            // done.
            if (isResumed()) {
                // The stored flag limits the guide to the first time it is seen, until the
                // preference is cleared.
                if (!AppInstances.getCommonPreference().getBoolean("key_is_show_discuss_guide", false)) {
                    EventBus.getDefault().post(new ShowGuideEvent(2));
                    AppInstances.getCommonPreference().edit().putBoolean("key_is_show_discuss_guide", true).apply();
                    if (getParentFragment() != null && getParentFragment() instanceof HomeFragment) {
                        ((HomeFragment) getParentFragment()).navigatorAdapter.notifyDataSetChanged();
                    }
                }
                // This check is what makes the view report happen only once.
                if (!isReport) {
                    ReportManager.getInstance().reportEvent("ViewTalkPage");
                    isReport = true;
                }
            }
        }
    }

    private void fetchDiscuss(final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
        }
        // Results are observed on the main thread because every callback updates views.
        tagApi.tagDiscuss(cursor).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DiscussDataJson>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
                // A failed refresh shows the error view, whose retry runs a new refresh. A failed
                // load-more is passed to the layout instead.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.showError(new EmptyView.OnErrorClickListener() {
                        @Override
                        public void onErrorClick() {
                            fetchDiscuss(true);
                        }
                    });
                } else {
                    refreshLayout.finishLoadmoreWithError();
                }
            }

            @Override
            public void onNext(DiscussDataJson json) {
                if (isRefresh) {
                    refreshLayout.getRecyclerView().scrollToPosition(0);
                }
                // The cursor is stored before the list is updated so the next load-more continues
                // from this page.
                cursor = json.cursor;
                if (isRefresh) {
                    adapter.setData(json.list);
                    // A null list leaves the empty view as it was. Only an empty list shows the
                    // empty state.
                    if (json.list != null) {
                        if (json.list.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty();
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                    }
                } else {
                    adapter.addData(json.list);
                }
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    // When more pages exist, the no-more-data state left by an earlier load is
                    // cleared first and load-more is turned back on.
                    if (json.has_more) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    // When has_more is false, the layout is told there is no more data to load.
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
