/*
 * Shows a paged, day-filtered feed of information posts in a pull-to-refresh list. fetchPost
 * queries PostApi with a paging cursor, start_ts (the chosen day's zero hour in seconds) and the
 * qtype filter; a refresh resets the cursor and replaces the data, while load-more appends a
 * deduplicated page. The day comes from mMills, set to now at view creation or from the calendar,
 * and the filter from a popup; each change reloads from the first page. Every successful response
 * stores its time in a shared preference, which refreshByTimeInterval checks when the fragment
 * becomes visible again.
 */
package top.pivot.community.ui.post.information;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.event.ShowGuideEvent;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.home.HomeFragment;
import top.pivot.community.ui.post.create.PostCreateInformationActivity;
import top.pivot.community.ui.post.event.HomeRefreshEvent;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHCalendarView;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.InformationSelectWindow;

public class InformationFragment extends BaseFragment implements BHCalendarView.OnCalendarSelcetListener {
    BHRefreshLayout refreshLayout;
    EmptyView empty_view;
    View star_view;
    View ll_select;
    TextView tv_top_time;
    ImageView iv_select;
    /**
     * Milliseconds of the selected day at first; the scroll listener later overwrites it with the
     * time of the first visible item.
     */
    private long mMills;

    private InformationAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Paging token from the last response; null asks for the first page.
     */
    private String cursor;
    private PostApi postApi;
    private int qtype = 1;/// 1重要/2收藏/3全部
    /**
     * Seconds at the zero hour of the day in mMills, sent with every query.
     */
    private long start_ts;
    /**
     * Keeps the page-view report to at most once per fragment instance.
     */
    private boolean isReport;

    public static InformationFragment newInstance() {
        return new InformationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout root's own layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_information, null);
        // Fills the view fields before onViewCreated uses refreshLayout and the others.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new InformationAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        postApi = new PostApi();
        refreshLayout.setAdapter(adapter);
        // Pull-down reloads from the first page; load-more continues from cursor.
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

        refreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite its name, lastItems is the first visible position. Position 0, or a
                // position outside the data, falls back to showing mMills in the news format.
                int lastItems = ((LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
                if (lastItems > 0 && lastItems < adapter.getData().size()) {
                    tv_top_time.setText(
                            BHTimeUtils.getInformationTimeFormat(adapter.getData().get(lastItems).bt * 1000L));
                    // Remembered so the top-of-list fallback and the calendar both start from this
                    // item's time.
                    mMills = adapter.getData().get(lastItems).bt * 1000L;
                } else {
                    tv_top_time.setText(BHTimeUtils.getNewsTimeFormat(mMills));
                }
            }
        });
        mMills = System.currentTimeMillis();
        // Today's zero hour divided by 1000, so a zero-hour value of 1,234,567,000 ms yields
        // start_ts 1,234,567.
        start_ts = (BHTimeUtils.getZeroTimeMillsByYearMonthDay(BHTimeUtils.getYear(mMills), BHTimeUtils.getMonth(mMills), BHTimeUtils.getDay(mMills))) / 1000;
        // Initial load; it also records the refresh time that later staleness checks use.
        fetchPost(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again through show/hide while it is the visible page, reload only if the data
        // is stale.
        if (!hidden) {
            if (getUserVisibleHint()) {
                refreshByTimeInterval();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The visibility hint can arrive before the fragment is resumed; such calls are
            // ignored.
            if (isResumed()) {
                refreshByTimeInterval();
                // The guide event is posted once: the flag is stored right after, then the parent
                // HomeFragment's navigator adapter is asked to rebind its items.
                if (!AppInstances.getCommonPreference().getBoolean("key_is_show_information_guide", false)) {
                    EventBus.getDefault().post(new ShowGuideEvent(1));
                    AppInstances.getCommonPreference().edit().putBoolean("key_is_show_information_guide", true).apply();
                    if (getParentFragment() != null && getParentFragment() instanceof HomeFragment) {
                        ((HomeFragment) getParentFragment()).navigatorAdapter.notifyDataSetChanged();
                    }
                }

                if (!isReport) {
                    ReportManager.getInstance().reportEvent("ViewIntelligencePage");
                    isReport = true;
                }
            }
        }
    }

    // Refreshes when the last successful load is more than 4 hours old
    private void refreshByTimeInterval() {
        // Defaulting to now when nothing is stored makes the interval about 0, so no refresh
        // happens on that path.
        long lastRefresh = AppInstances.getCommonPreference().getLong("key_home_information", System.currentTimeMillis());
        long interval = System.currentTimeMillis() - lastRefresh;
        // The limit is 14,400,000 ms; a null postApi means onViewCreated has not run yet, so
        // nothing is fetched.
        if (postApi != null && interval > 4 * 60 * 60 * 1000l) {
            fetchPost(true);
        }
    }

    private void saveRefreshTime() {
        // Written after every successful response, whether refresh or load-more.
        AppInstances.getCommonPreference().edit().putLong("key_home_information", System.currentTimeMillis()).apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // Acts only while this fragment is the visible page; it jumps to the top when there is
        // data, then starts the layout's refresh.
        if (getUserVisibleHint()) {
            if (refreshLayout != null) {
                if (adapter != null && adapter.getData().size() > 0) {
                    refreshLayout.getRecyclerView().scrollToPosition(0);
                }
                refreshLayout.autoRefresh();
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendar:
                // The calendar opens at mMills, which may be the first visible item's time rather
                // than the chosen day.
                new BHCalendarView(getActivity(), this, mMills).show();
                ReportManager.getInstance().reportEvent("ClickIntelligenceCalendar");
                break;
            case R.id.iv_create:
                // Guests must log in first; the creation screen then opens from the login success
                // callback.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getActivity(), 2, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            PostCreateInformationActivity.open(getActivity());
                        }
                    });
                } else {
                    PostCreateInformationActivity.open(getActivity());
                }
                break;
            case R.id.iv_select:
                InformationSelectWindow informationSelectWindow = new InformationSelectWindow(getActivity());
                // qtype 1 maps to "important", 2 to "star", and any other value to "all".
                String select = qtype == 1 ? "important" :
                        (qtype == 2 ? "star" : "all");
                informationSelectWindow.show(iv_select, select, new InformationSelectWindow.OnSelectCallback() {
                    @Override
                    public void onSelect(String selectType) {
                        // Any key other than "star" or "important" becomes qtype 3; every choice
                        // reloads from the first page with the current day.
                        if (TextUtils.equals("star", selectType)) {
                            qtype = 2;
                            ReportManager.getInstance().reportEvent("ClickIntelligenceFilterMark");
                        } else if (TextUtils.equals("important", selectType)) {
                            qtype = 1;
                            ReportManager.getInstance().reportEvent("ClickIntelligenceFilterHot");
                        } else {
                            qtype = 3;
                            ReportManager.getInstance().reportEvent("ClickIntelligenceFilterAll");
                        }
                        fetchPost(true);
                    }
                });
                break;
            case R.id.tv_action:
                // Resets the filter to important posts and reloads from the first page.
                qtype = 1;
                fetchPost(true);
                break;
        }
    }

    private void fetchPost(final boolean isRefresh) {
        if (isRefresh) {
            // Clearing the cursor makes the query start at the first page.
            cursor = null;
        }
        // Results are delivered on the main thread, so the callbacks below can touch views
        // directly.
        postApi.postInformationQuery(cursor, start_ts, qtype)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostListJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed refresh hides star_view and shows an error view whose tap
                        // retries the refresh; a failed load-more only ends the load with an
                        // error. The cursor is left unchanged, so retrying requests the same page.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            star_view.setVisibility(View.GONE);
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
                        // Saved before the list is examined, including for empty pages.
                        saveRefreshTime();
                        if (isRefresh) {
                            refreshLayout.getRecyclerView().scrollToPosition(0);
                        }
                        // Replaced from each response so the next load-more continues after this
                        // page.
                        cursor = postListJson.cursor;
                        if (isRefresh) {
                            // The data is replaced even when the list is null; the visibility
                            // updates below run only for a non-null list. An empty list shows
                            // star_view and hides the time header, while a non-empty one shows the
                            // filter bar and the time header set to mMills.
                            adapter.setData(postListJson.list);
                            if (null != postListJson.list) {
                                if (postListJson.list.size() == 0) {
                                    empty_view.setVisibility(View.GONE);
                                    star_view.setVisibility(View.VISIBLE);
                                    tv_top_time.setVisibility(View.GONE);
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                    star_view.setVisibility(View.GONE);
                                    ll_select.setVisibility(View.VISIBLE);
                                    tv_top_time.setVisibility(View.VISIBLE);
                                    tv_top_time.setText(BHTimeUtils.getNewsTimeFormat(mMills));
                                }
                            }
                        } else {
                            // removeDup runs on the incoming page against the adapter's current
                            // data before addData appends it.
                            DataUtils.removeDup(adapter, postListJson.list);
                            adapter.addData(postListJson.list);
                        }
                        // After a refresh, has_more clears any earlier no-more state and enables
                        // load-more; otherwise load-more is turned off. After load-more, has_more
                        // just ends the load, and its absence marks the end of the data.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (postListJson.has_more) {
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

    @Override
    public void onSheetItemClicked(long millis) {
        mMills = millis;
        start_ts = (BHTimeUtils.getZeroTimeMillsByYearMonthDay(BHTimeUtils.getYear(mMills), BHTimeUtils.getMonth(mMills), BHTimeUtils.getDay(mMills))) / 1000;
        fetchPost(true);
        ReportManager.getInstance().reportEvent("ClickIntelligenceCalendarDay");
    }
}
