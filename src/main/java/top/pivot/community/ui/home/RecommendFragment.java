/*
 * Shows the recommended-post feed inside a pull-to-refresh list, with an optional banner carousel
 * as the list header. A RecommendModel view model does the loading and fills the shared
 * PostAdapter, then reports back through the cache and refresh callbacks here, which stop the
 * spinners, record the refresh time and reload the banner. EventBus handlers remove or replace
 * single posts in the adapter, converting data indices to adapter positions by adding the header
 * count. The feed is refreshed again when it becomes visible and the stored refresh time is more
 * than four hours old.
 */
package top.pivot.community.ui.home;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.galbelor.appbase.network.HttpEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.ad.AdService;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.event.RefreshRecEvent;
import top.pivot.community.json.ad.BannerDataJson;
import top.pivot.community.json.ad.BannerJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.guide.BannerViewHolder;
import top.pivot.community.ui.post.event.ClearRedCircleEvent;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.post.event.HomeRefreshEvent;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.ui.recommend.event.DeleteAllInterestEvent;
import top.pivot.community.ui.recommend.model.RecommendModel;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ForegroundCallbacks;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHSecondBottomItemDecoration;
import top.pivot.community.widget.PostLoadedTipsView;
import top.pivot.community.widget.mzbanner.MZBannerView;
import top.pivot.community.widget.mzbanner.holder.MZHolderCreator;

public class RecommendFragment extends BaseFragment implements RecommendModel.LoadCacheCallback, RefreshListener {

    private static final String NAVIGATOR = "fragment_navigator";

    private PostAdapter adapter;

    private MZBannerView mzBannerView;
    private View bannerContainer;

    /**
     * isLoadCacheFailed is set by the cache callbacks and cleared on a later successful refresh;
     * isBannerLoading stops loadBanner from starting a second request while one is in flight.
     */
    private boolean isReview, isLoadCacheFailed, isBannerLoading;

    private RecommendModel model;

    @BindView(R.id.rec_tips)
    PostLoadedTipsView tipsView;

    @BindView(R.id.refresh_layout)
    BHRefreshLayout refreshLayout;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    /**
     * Holds the last list given to the banner, after padding, so initBanner can skip rebuilding
     * when the same banners arrive again.
     */
    private List<BannerJson> mBannerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rec, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The provider hands back the same model for this fragment, so a recreated view reconnects
        // to data already loaded.
        model = ViewModelProviders.of(this).get(RecommendModel.class);
        model.setListener(this, this);

        // The adapter is a fragment field and outlives the view, so the cache is read and the
        // spinner shown only on first creation; later views just rebind the existing adapter.
        if (adapter == null) {
            adapter = new PostAdapter(getActivity(), 1);
            refreshLayout.setAdapter(adapter);
            model.setAdapter(adapter);
            progressBar.setVisibility(View.VISIBLE);
            model.loadCache();

            refreshLayout.getRecyclerView().addItemDecoration(new BHSecondBottomItemDecoration());
        } else {
            refreshLayout.setAdapter(adapter);
            model.setAdapter(adapter);
        }

        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                model.refresh();
            }

            @Override
            public void onLoadMore() {
                model.loadMore();
            }
        });

        refreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastEvent = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        LinearLayoutManager manager = (LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager();
                        int totalCount = manager.getItemCount();
                        int last = manager.findLastVisibleItemPosition();
                        // Preloads when scrolling stops near the end of a list longer than seven
                        // items: with 20 items, last visible 17 gives 21 > 20 and loads, while 16
                        // gives 20 and does not.
                        if (totalCount > 7) {
                            if (last + 4 > totalCount) {
                                model.loadMore();
                            }
                        }
                        break;
                    }
                }
            }
        });

        // Each return of the app to the foreground requests the banner again, so its contents can
        // change without a pull-to-refresh.
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                loadBanner();
            }

            @Override
            public void onBecameBackground() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeletePostEvent event) {
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // The helper returns an index into the data list, but remove takes an adapter position, so
        // the header count is added: with the banner header shown, data index 3 becomes position
        // 4.
        int position = DataUtils.findPostPositionByPid(adapter.getData(), event.postJson.pid);
        if (position == -1) {
            return;
        }
        adapter.remove(position + adapter.getHeadViewCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPost(RefreshRecEvent event) {
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int position = DataUtils.findPostPositionByPid(adapter.getData(), event.pid);
        if (position == -1) {
            return;
        }
        // A null post in the event means the post is gone, so the row is removed instead of
        // replaced.
        if (event.postJson == null) {
            adapter.remove(position + adapter.getHeadViewCount());
        } else {
            // is_top is copied from the row already shown so that the replacement keeps its pinned
            // state.
            event.postJson.is_top = ((PostJson) adapter.getData().get(position)).is_top;
            adapter.refreshData(event.postJson, position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleceRecItem(DeleteAllInterestEvent event) {
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Only the first item of type 1000 is removed, then the loop stops; every data item is
        // cast to PostJson here.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((PostJson) adapter.getData().get(i)).type == 1000) {
                adapter.remove(i + adapter.getHeadViewCount());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // Acts only while this page is the visible one; it jumps to the top only when there are
        // posts, then triggers the refresh animation, which leads to the model's refresh.
        if (getUserVisibleHint()) {
            if (refreshLayout != null) {
                if (adapter != null && adapter.getData().size() > 0) {
                    refreshLayout.getRecyclerView().scrollToPosition(0);
                }
                refreshLayout.autoRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStateChange(LoginStateChangeEvent event) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both visibility paths, unhiding and the user-visible hint, run the same four-hour check.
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

    // Refreshes the feed when more than four hours have passed since the last successful refresh
    private void refreshByTimeInterval() {
        final long duration = 4 * 3600 * 1000;
        // Stored in milliseconds; if nothing is stored the default is the current time, so the
        // difference is near zero and no refresh happens. Example: a stored time five hours old
        // gives 18,000,000 ms, which is over 14,400,000, so the model refreshes.
        long last = AppInstances.getCommonPreference().getLong("key_home_recommend", System.currentTimeMillis());
        long now = System.currentTimeMillis();
        long timeCrossing = now - last;
        if (timeCrossing > duration) {
            if (model != null) {
                model.refresh();
            }
        }
    }

    /**
     * Called only after a successful refresh or load-more, so failed loads do not reset the
     * four-hour window.
     */
    private void saveRefreshTime() {
        AppInstances.getCommonPreference().edit().putLong("key_home_recommend", System.currentTimeMillis()).apply();
    }

    @Override
    public void onRefreshed(boolean success, final String msg, int posts, boolean ad) {
        // Runs whether or not the refresh succeeded; the footer is reset so paging can resume
        // after a no-more-data state.
        progressBar.setVisibility(View.GONE);
        if (refreshLayout != null && !isDetached()) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        }
        if (!success) {
            ToastUtil.showLENGTH_SHORT(msg);
        }
        if (success) {
            // This key keeps seconds, while the four-hour key written next keeps milliseconds.
            AppInstances.getCommonPreference().edit().putLong("key_rec_refresh_last_time", System.currentTimeMillis() / 1000).apply();
            saveRefreshTime();

            refreshLayout.getRecyclerView().scrollToPosition(0);

            if (isLoadCacheFailed) {
                isLoadCacheFailed = false;
            }

            showRecommendTips(null, posts);

            ReportManager.getInstance().refreshRecommend(posts);
        }
        // The banner is requested after every refresh, even a failed one, and the red-dot event is
        // posted in both cases.
        loadBanner();
        EventBus.getDefault().post(new ClearRedCircleEvent(0));
    }


    @Override
    public void onLoadMore(boolean success, final String msg, boolean ad) {
        if (refreshLayout != null && !isDetached()) {
            // With ad false, a successful load marks the list as having no more data; with ad true
            // the footer just finishes and more loading stays possible.
            if (ad) {
                refreshLayout.finishLoadmore();
            } else {
                if (success) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
            }
        }
        if (success) {
            AppInstances.getCommonPreference().edit().putLong("key_rec_refresh_last_time", System.currentTimeMillis() / 1000).apply();
            saveRefreshTime();
        }
        // On failure the footer shows its error state after the message toast.
        if (!success) {
            ToastUtil.showLENGTH_SHORT(msg);
            refreshLayout.finishLoadmoreWithError();
        }
        EventBus.getDefault().post(new ClearRedCircleEvent(0));
    }

    @Override
    public void loadSuccess() {
        // The cache loaded, so the spinner goes and the banner is fetched without waiting for a
        // network refresh.
        progressBar.setVisibility(View.GONE);
        isLoadCacheFailed = false;

        loadBanner();
    }

    @Override
    public void loadFailed() {
        progressBar.setVisibility(View.GONE);
        isLoadCacheFailed = true;
    }

    /**
     * 获取ban配置
     */
    private void loadBanner() {
        // The flag is cleared in onError and after onNext, letting the next call fetch again.
        if (isBannerLoading) {
            return;
        }
        isBannerLoading = true;
        HttpEngine.getInstance().create(AdService.class)
                .banner()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BannerDataJson>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        isBannerLoading = false;
                    }

                    @Override
                    public void onNext(BannerDataJson dataJson) {
                        initBanner(dataJson.list);
                        isBannerLoading = false;
                    }
                });
    }

    private void initBanner(final List<BannerJson> list) {
        // An empty or missing list removes the banner header and leaves the feed with no header.
        if (list == null || list.isEmpty()) {
            adapter.removeHeaderView(bannerContainer);
            return;
        }
        // When a banner header is already shown, the request is ignored if every new banner is
        // already in the stored list and the sizes match; otherwise the old header is paused and
        // removed so it is not added twice.
        if (adapter.getHeadViewCount() > 0 && bannerContainer != null) {
            if (mBannerList != null) {
                boolean isEqual = true;
                for (BannerJson json : list) {
                    if (mBannerList.contains(json)) {
                        continue;
                    }
                    isEqual = false;
                    break;
                }
                if (isEqual) {
                    // mBannerList holds the padded list, so a one- or two-banner response never
                    // has the stored size and is always rebuilt.
                    if (list.size() == mBannerList.size()) {
                        return;
                    }
                }
            }

            if (mzBannerView != null) {
                mzBannerView.pause();
            }
            adapter.removeHeaderView(bannerContainer);
        }
        // Pads short lists in place by repetition: [A] becomes [A, A, A] and [A, B] becomes [A, B,
        // A, B]; lists of three or more are left as they are.
        if (list.size() == 1) {
            BannerJson oldOne = list.get(0);
            list.add(oldOne);
            list.add(oldOne);
        } else if (list.size() == 2) {
            BannerJson banner1 = list.get(0);
            BannerJson banner2 = list.get(1);
            list.add(banner1);
            list.add(banner2);
        }
        // The banner view is inflated once and reused for later lists.
        if (mzBannerView == null) {
            bannerContainer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_banner, null);
            mzBannerView = (MZBannerView) bannerContainer.findViewById(R.id.banner);

            ViewGroup.LayoutParams lp = mzBannerView.getLayoutParams();
            // Height is 32 percent of the screen width: a 1080-pixel screen gives 864 × 0.4 =
            // 345.6, truncated to 345.
            lp.height = (int) (UIUtils.getScreenWidth() * 0.8 * 0.4f);
            mzBannerView.setLayoutParams(lp);
            mzBannerView.setIndicatorVisible(false);
        }
        mBannerList = list;
        mzBannerView.setPages(list, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });

        // Starting only when not already playing avoids restarting a carousel that kept running
        // through a rebuild.
        if (!mzBannerView.isPlay()) {
            mzBannerView.start();
        }
        adapter.addHeaderView(bannerContainer);
    }

    /**
     * 展示刷新提示
     *
     * @param content
     * @param newPostCount
     */
    private void showRecommendTips(String content, int newPostCount) {
        // With no text given, the tip shows the new-post count, or the empty message when the
        // count is zero or below.
        if (TextUtils.isEmpty(content)) {
            if (newPostCount > 0) {
                content = newPostCount + " new posts to read";
            } else {
                content = BHUtils.getEmptyMsg();
            }
        }
        tipsView.setText(content);
        tipsView.setVisibility(View.VISIBLE);
        // The tip hides itself after 1500 ms.
        tipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsView.setVisibility(View.GONE);
            }
        }, 1500);
    }


    @Override
    public void onDestroy() {
        // The banner is released before the fragment is destroyed; it is null if no banner list
        // was ever shown.
        if (mzBannerView != null) {
            mzBannerView.destory();
        }
        super.onDestroy();
    }
}
