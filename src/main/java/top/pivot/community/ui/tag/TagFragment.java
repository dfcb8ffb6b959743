/*
 * Builds one scrolling list of followed content: tag groups, followed tags and followed users,
 * plus a recommendation card when no tags or users are found. All of these are MemberTagJson rows
 * told apart by dataType. refresh shows a spinner over an empty screen and calls refreshGroup,
 * which chains the tag-group request into the followed-tags request, rebuilds the shared list and
 * then calls fetchFollows. That method appends followed users and pages through them by cursor on
 * load-more. isFetching blocks overlapping refreshes, and startNetTime stamps each refresh so that
 * user-page replies from an older refresh are dropped. setReqSuccessDatas passes the list to the
 * adapter or shows the empty state, and event-bus subscribers start or flag refreshes on the main
 * thread.
 */
package top.pivot.community.ui.tag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import cn.galbelor.appbase.network.HttpEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.ad.AdService;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.api.recommend.RecommendApi;
import top.pivot.community.api.tag.TagApi;
import top.pivot.community.event.RefreshTagTopEvent;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.ad.BannerDataJson;
import top.pivot.community.json.ad.BannerJson;
import top.pivot.community.json.folllow.FollowMyTagListJson;
import top.pivot.community.json.folllow.FunsDataJson;
import top.pivot.community.json.member.MemberTagJson;
import top.pivot.community.json.my.BadgeJson;
import top.pivot.community.json.post.RecommendCardJson;
import top.pivot.community.json.tag.TagGroupDataJson;
import top.pivot.community.json.tag.TagGroupJson;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.follow.FollowTagsAdapter;
import top.pivot.community.ui.guide.BannerViewHolder;
import top.pivot.community.ui.post.event.TagFollowEvent;
import top.pivot.community.ui.post.event.TagRefreshEvent;
import top.pivot.community.ui.post.event.UserFollowEvent;
import top.pivot.community.ui.recommend.event.DeleteAllInterestEvent;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.mzbanner.MZBannerView;
import top.pivot.community.widget.mzbanner.holder.MZHolderCreator;

public class TagFragment extends BaseFragment {

    private boolean isNeedRefresh;

    public static TagFragment newInstance() {
        TagFragment fragment = new TagFragment();
        return fragment;
    }

    BHRefreshLayout refreshLayout;
    ProgressBar progressBar;
    EmptyView empty_view;

    private FollowTagsAdapter adapter;
    private BadgeJson badgeJson = new BadgeJson();
    private FollowApi followApi = new FollowApi();

    private TagApi tagApi = new TagApi();
    private RecommendApi recommendApi = new RecommendApi();

    /**
     * Rebuilt on each refresh. Rows come in this order: the recommendation card (1000) at index 0
     * when one is present, then tag groups (1), the followed-tags header (2) and tags (3), then
     * the followed-users header (4) and users (5). Load-more appends further type 5 rows without a
     * header.
     */
    private List<MemberTagJson> list = new ArrayList<>();
    /**
     * Null asks for the first page of followed users; after that it holds the cursor from the last
     * user page received.
     */
    private String cursor;
    private TagGroupDataJson mTagGroupDataJson;
    /**
     * Set in refreshGroup's onNext just before fetchFollows is called, and used as a token: a
     * user-page reply counts only if the stamp it was sent with still equals this field.
     */
    private long startNetTime;
    /**
     * True at the start of each refresh and cleared once any followed tag or user is found. While
     * it is still true after the first user page, fetchRecCard runs and calls setReqSuccessDatas
     * itself.
     */
    private boolean needRecommandData = true;
    /**
     * Set when refreshGroup starts and cleared by refreshGroup's error handler or by either
     * fetchFollows callback, so a refresh counts as running until its first user page or error
     * arrives.
     */
    private boolean isFetching;//防止重复刷新
    /**
     * Keeps the last usable card, so a later reply without usable items can still show it.
     */
    private RecommendCardJson recommendCardJson;
    //banner
    private View bannerContainer;
    private MZBannerView mzBannerView;
    private List<BannerJson> mBannerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_follow_tag, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FollowTagsAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.getRecyclerView().addItemDecoration(new BHItemDecoration());//设置列表间的分割线
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // A refresh in progress will clear and rebuild the list, so load-more is ended at
                // once instead of adding rows to a list that is being replaced.
                if (isFetching) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                // Passing the current stamp ties this page to the latest refresh; if a new refresh
                // starts before the reply arrives, the stamps differ and the page is dropped.
                fetchFollows(false, AccountManager.getInstance().getId(), startNetTime);
            }
        });
    }

    /**
     * 登录状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStateChange(LoginStateChangeEvent event) {
        refresh();

    }

    /**
     * 标签刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTop(RefreshTagTopEvent event) {
        refresh();

    }

    /**
     * 刷新标签
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagRefresh(TagRefreshEvent event) {
        // Acts only when this page is visible and already shows rows: it scrolls to the top and
        // starts the pull-to-refresh animation, which ends up in onRefresh.
        if (refreshLayout != null && getUserVisibleHint() && adapter != null && adapter.getData().size() > 0) {
            refreshLayout.getRecyclerView().scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }


    /**
     * 跟踪标签
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagFollow(TagFollowEvent event) {
        if (event != null) {
            // A follow change is only flagged here; the list reloads the next time the fragment is
            // shown or resumed.
            isNeedRefresh = true;
        }
    }

    /**
     * 跟踪用户
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userFollow(UserFollowEvent event) {
        if (event != null) {
            isNeedRefresh = true;
        }
    }

    /**
     * 删除推荐项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleceRecItem(DeleteAllInterestEvent event) {
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Removes only the first recommendation row. remove takes a position counted with header
        // views, so data index i is shifted by the header count; with one banner header, data row
        // 0 is removed at position 1.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).dataType == 1000) {
                adapter.remove(i + adapter.getHeadViewCount());
                break;
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isAdded()) {
            //需要刷新或者列表是空的
            if (isNeedRefresh || list.isEmpty() || adapter.getData() == null || adapter.getData().isEmpty()) {
                refresh();
                isNeedRefresh = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden through its manager can still be resumed; skipping it here leaves
        // loading to onHiddenChanged when it is shown.
        if (!isAdded() || isHidden()) {
            return;
        }
        //需要刷新或者列表是空的
        if (isNeedRefresh || list.isEmpty() || adapter.getData() == null || adapter.getData().isEmpty()) {
            refresh();
            isNeedRefresh = false;
        }
    }

    private void refresh() {
        //为空才让显示进度条
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        refreshGroup();
    }

    /**
     * 获取标签分组
     */
    private void refreshGroup() {
        if (isFetching) {
            return;
        }
        // Reset so that a recommendation card is fetched unless this refresh finds followed tags
        // or users.
        needRecommandData = true;
        isFetching = true;
        // flatMap starts the followed-tags request only after the tag groups arrive and keeps
        // those groups in mTagGroupDataJson for onNext; a failure in either request lands in
        // onError.
        tagApi.tagGroups()
                .flatMap(new Func1<TagGroupDataJson, Observable<FollowMyTagListJson>>() {
                    @Override
                    public Observable<FollowMyTagListJson> call(TagGroupDataJson tagGroupDataJson) {
                        mTagGroupDataJson = tagGroupDataJson;
                        return followApi.followTags();//已订阅标签
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FollowMyTagListJson>() {
                    @Override
                    public void onCompleted() {
                        //暂时空实现
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the refresh state and shows the retry view only when nothing is
                        // displayed; rows that are already shown are kept.
                        refreshLayout.finishRefresh();
                        progressBar.setVisibility(View.GONE);
                        isFetching = false;
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        if (adapter.getData().isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    refresh();
                                }
                            });
                        }

                    }

                    @Override
                    public void onNext(FollowMyTagListJson followMyTagListJson) {
                        list.clear();//重新获取的数据初始化

                        // A new stamp is taken before fetchFollows, so any pending user-page reply
                        // sent with an older stamp no longer matches.
                        startNetTime = System.currentTimeMillis();
                        if (mTagGroupDataJson != null && mTagGroupDataJson.list != null && !mTagGroupDataJson.list.isEmpty()) {
                            for (TagGroupJson tagGroupJson : mTagGroupDataJson.list) {
                                MemberTagJson memberTagJson = new MemberTagJson();
                                memberTagJson.dataType = 1;//标签分组
                                memberTagJson.tagGroupJson = tagGroupJson;
                                list.add(memberTagJson);
                            }
                        }

                        if (null != followMyTagListJson && followMyTagListJson.list != null && !followMyTagListJson.list.isEmpty()) {
                            for (MemberTagJson memberTagJson : followMyTagListJson.list) {
                                memberTagJson.dataType = 3;//订阅的tag
                            }
                            MemberTagJson memberTagJson = new MemberTagJson();
                            memberTagJson.dataType = 2;//订阅标签的头部
                            // The header is inserted at index 0 of the reply's own list before the
                            // whole list is appended.
                            followMyTagListJson.list.add(0, memberTagJson);
                            list.addAll(followMyTagListJson.list);
                            needRecommandData = false;
                        }

                        if (!list.isEmpty()) {
                            empty_view.setVisibility(View.GONE);
                        }

                        // Passing true clears the cursor so the user list starts again from its
                        // first page.
                        fetchFollows(true, AccountManager.getInstance().getId(), startNetTime);
                    }

                });
    }

    /**
     * 我关注的人(用户)
     */
    private void fetchFollows(final boolean loadLatestData, final String uid, final long startNetTimeParam) {

        if (loadLatestData) {
            cursor = null;
        }

        followApi.userFollowsData(uid, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FunsDataJson>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner and the guard are cleared before the stamp check, so even a
                        // stale error frees isFetching. For a current refresh, the group and tag
                        // rows built so far are still shown.
                        refreshLayout.finishRefresh();
                        progressBar.setVisibility(View.GONE);
                        isFetching = false;
                        if (startNetTimeParam != startNetTime) {
                            return;
                        }
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        if (list.isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    refresh();
                                }
                            });
                        } else {
                            empty_view.setVisibility(View.GONE);
                            adapter.setData(list);
                        }
                    }

                    @Override
                    public void onNext(FunsDataJson followDataJson) {
                        isFetching = false;
                        if (startNetTimeParam != startNetTime) {
                            return;
                        }
                        // Saved for the next load-more request.
                        cursor = followDataJson.cursor;

                        List<MemberTagJson> followUserList = new ArrayList<>();
                        //用户订阅
                        if (followDataJson != null && followDataJson.list != null && !followDataJson.list.isEmpty()) {
                            for (MemberJson memberJson : followDataJson.list) {
                                MemberTagJson memberTagJson = new MemberTagJson();
                                memberTagJson.dataType = 5;//关注的用户
                                memberTagJson.memberJson = memberJson;
                                followUserList.add(memberTagJson);
                            }
                        }

                        // Any followed user is enough to skip the recommendation card.
                        if (followUserList.size() > 0) {
                            needRecommandData = false;
                        }
                        // The first page adds a header and the users. Load-more is switched on or
                        // off from has_more, and resetNoMoreData clears a no-more state left by an
                        // earlier refresh.
                        if (loadLatestData) {
                            //用户订阅
                            if (followDataJson != null && followDataJson.list != null && !followDataJson.list.isEmpty()) {
                                MemberTagJson memberTagJson = new MemberTagJson();
                                memberTagJson.dataType = 4;//关注用户的头部
                                followUserList.add(0, memberTagJson);
                                list.addAll(followUserList);
                            }

                            if (followDataJson.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }

                            /**
                             * 没有数据获取推荐数据
                             */
                            if (needRecommandData) {
                                fetchRecCard();
                            }
                        } else {
                            // Later pages add users without a header and end the load-more,
                            // marking no more data when has_more is false.
                            list.addAll(followUserList);
                            if (followDataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }

                        /**
                         * 不需要推荐的数据,立刻去设置数据
                         */
                        if (!needRecommandData) {
                            setReqSuccessDatas();
                        }

                    }
                });
    }

    /**
     * 显示数据源
     */
    private void setReqSuccessDatas() {
        // Always ends the pull-to-refresh and hides the spinner, whether the list ends up empty or
        // not.
        refreshLayout.finishRefresh();
        progressBar.setVisibility(View.GONE);
        if (list.isEmpty()) {
            empty_view.setVisibility(View.VISIBLE);
            empty_view.showEmpty();
        } else {
            empty_view.setVisibility(View.GONE);
            adapter.setData(list);
        }
    }


    /**
     * 加载头部banner
     */
    private void loadBanner() {
        // Asks for the tag banner list and passes it to initBanner; an error only ends the refresh
        // and shows a toast.
        HttpEngine.getInstance().create(AdService.class)
                .tagBanner()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BannerDataJson>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();

                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(BannerDataJson bannerDataJson) {
                        refreshLayout.finishRefresh();
                        initBanner(bannerDataJson.list);
                    }
                });
    }

    private void initBanner(List<BannerJson> bannerList) {
        // With no banners, the header view is taken off the list.
        if (null == bannerList || bannerList.isEmpty()) {
            adapter.removeHeaderView(bannerContainer);
            return;
        }

        // If a banner header is shown and every new item is already in the stored list and the
        // sizes match, the running banner is left alone; order is ignored, so [A,B,C] and [C,B,A]
        // count as equal. Otherwise it is paused and removed, then added again below.
        if (adapter.getHeadViewCount() > 0 && null != bannerContainer) {
            if (mBannerList != null) {
                boolean isEquals = true;
                for (BannerJson bannerModel : bannerList) {
                    if (!mBannerList.contains(bannerModel)) {
                        isEquals = false;
                        break;
                    }
                }
                if (isEquals && bannerList.size() == mBannerList.size()) {
                    return;
                }
            }

            if (mzBannerView != null) {
                mzBannerView.pause();
            }

            adapter.removeHeaderView(bannerContainer);
        }

        // One or two banners are repeated in the list passed in, making 3 or 4 pages: [A] becomes
        // [A,A,A] and [A,B] becomes [A,B,A,B].
        if (bannerList.size() == 1) {
            BannerJson banner = bannerList.get(0);
            bannerList.add(banner);
            bannerList.add(banner);
        } else if (bannerList.size() == 2) {
            BannerJson bannerModel = bannerList.get(0);
            BannerJson bannerModel1 = bannerList.get(1);
            bannerList.add(bannerModel);
            bannerList.add(bannerModel1);
        }

        // The banner view is inflated once and reused by later calls.
        if (null == mzBannerView) {
            bannerContainer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tag_banner, null);
            mzBannerView = (MZBannerView) bannerContainer.findViewById(R.id.banner);
            ViewGroup.LayoutParams params = mzBannerView.getLayoutParams();
            // The height is 0.32 of the screen width; on a 1080 px wide screen that is 0.8 × 1080
            // × 0.4 = 345.6, cut to 345.
            params.height = (int) (0.8 * UIUtils.getScreenWidth() * 0.4f);
            mzBannerView.setLayoutParams(params);

            mzBannerView.setIndicatorVisible(false);
        }


        mBannerList = bannerList;
        mzBannerView.setPages(mBannerList, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });

        // Starts playback only when it is not already running, so a reused banner is not started
        // twice.
        if (!mzBannerView.isPlay()) {
            mzBannerView.start();
        }
        adapter.addHeaderView(bannerContainer);
    }


    public void fetchRecCard() {
        recommendApi.recommendGetCard(1, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendCardJson>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        setReqSuccessDatas();
                    }

                    @Override
                    public void onNext(RecommendCardJson recommendCardJsonParam) {
                        // A card is accepted only with at least one item and a pos of 0 or more.
                        // If the reply fails that test, the card kept from earlier is shown again.
                        // Either way setReqSuccessDatas then ends the refresh, as onError does
                        // without adding a card.
                        if (recommendCardJsonParam.rec_card != null && recommendCardJsonParam.rec_card.rec_items != null
                                && recommendCardJsonParam.rec_card.rec_items.size() > 0
                                && recommendCardJsonParam.rec_card.pos >= 0) {
                            recommendCardJson = recommendCardJsonParam;
                            setRecData();
                        } else if (recommendCardJson != null) {
                            setRecData();
                        }
                        setReqSuccessDatas();
                    }
                });
    }

    /**
     * Puts the card row at the top of the list; callers call this only once recommendCardJson is
     * set.
     */
    private void setRecData() {
        MemberTagJson memberTagJson = new MemberTagJson();
        memberTagJson.dataType = 1000;
        memberTagJson.recListJsons = recommendCardJson.rec_card.rec_items;
        list.add(0, memberTagJson);
    }
}
