/*
 * Shows a feature page with a banner carousel, a four-column details grid, one to three hot-game
 * images and a list of featured content under a bold title row. A refresh can start when the view
 * is created, on pull-to-refresh, on a TagRefreshEvent while the page is visible, or from a tap on
 * the error view. Each refresh sends two independent requests: tagBanner fills the carousel and
 * discoverAll fills the rest. Both results are observed on the main thread, and each one hides the
 * progress bar itself. The latest discover result is kept in featureDataJson, which the click
 * handler and the empty and error logic both read.
 */
package top.pivot.community.ui.tag;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.melsania.image.loader.FrescoLoader;
import cn.galbelor.appbase.network.HttpEngine;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.api.ad.AdService;
import top.pivot.community.api.discover.DiscoverApi;
import top.pivot.community.json.ad.BannerDataJson;
import top.pivot.community.json.ad.BannerJson;
import top.pivot.community.json.tag.feature.FeatureDataJson;
import top.pivot.community.json.tag.feature.FeatureJson;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.post.event.TagRefreshEvent;
import top.pivot.community.ui.tag.feature.FeatureBannerHolder;
import top.pivot.community.ui.tag.feature.FeatureContentAdapter;
import top.pivot.community.ui.tag.feature.FeatureDetailsAdapter;
import top.pivot.community.ui.tag.feature.MyLinearLayoutManager;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.EmptyView;

/**
 * The view fields are package-private so that FeatureFragment_ViewBinding can assign them
 * directly, and they stay null until onCreateView binds them.
 */
public class FeatureFragment extends BaseFragment {

    SwipeRefreshLayout srl;
    ViewPager banner_viewpager;//banner
    LinearLayout banner_indicator_container;

    RecyclerView recycler_view_details;//详情列表

    View ll_hot_games; //热门游戏
    View ll_games_second_third;
    ImageView wiv_games_first;
    ImageView wiv_games_second;
    ImageView wiv_games_third;

    private TextView contentHeaderView; //精选内容标题
    RecyclerView recycler_view_content; //精选内容列表

    EmptyView empty_view;

    ProgressBar progressBar;

    private FeatureDetailsAdapter detailsAdapter;
    private FeatureContentAdapter contentAdapter;

    /**
     * Holds the banner list last handed to bannerHolder, so a refresh that returns the same items
     * can skip rebuilding the carousel.
     */
    private List<BannerJson> bannerList;
    private FeatureBannerHolder bannerHolder;
    private DiscoverApi discoverApi;
    /**
     * Holds the latest discover response and stays null until the first onNext. A null value means
     * nothing has been shown yet, which decides whether the progress bar and the error view
     * appear.
     */
    private FeatureDataJson featureDataJson;
    private boolean isReview;

    public static FeatureFragment newInstance() {
        FeatureFragment fragment = new FeatureFragment();
        return fragment;
    }

    /**
     * The DiscoverApi is created once per fragment instance and reused by every refresh.
     */
    public FeatureFragment() {
        // Required empty public constructor
        discoverApi = new DiscoverApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feature, null);
        // Binding fills srl, the recycler views, the game images and the other views through
        // FeatureFragment_ViewBinding, so it must run before onViewCreated touches any of them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl.setProgressBackgroundColorSchemeResource(R.color.CB);
        srl.setColorSchemeResources(R.color.CM);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The holder gets the already bound pager and indicator container, so it can only be
        // created after binding.
        bannerHolder = new FeatureBannerHolder(getActivity(), banner_viewpager, banner_indicator_container);
        initDetails();
        initContent();
        // The first load runs after both adapters exist, so the responses always have somewhere to
        // go.
        refresh();
    }

    private void initDetails() {
        // Lays the details items out four per row.
        GridLayoutManager models = new GridLayoutManager(getActivity(), 4);
        recycler_view_details.setLayoutManager(models);
        detailsAdapter = new FeatureDetailsAdapter(getActivity());
        recycler_view_details.setAdapter(detailsAdapter);
    }

    private void initContent() {
        LinearLayoutManager models = new MyLinearLayoutManager(getActivity());
        models.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_content.setLayoutManager(models);
        contentAdapter = new FeatureContentAdapter(getActivity());
        recycler_view_content.setAdapter(contentAdapter);
    }

    /**
     * Builds the title row lazily, only once per fragment, and styles it from the current skin. It
     * adds the row only when the adapter has no header yet, so the call can repeat on every
     * successful refresh without stacking duplicate titles.
     */
    private void initContentHeader() {
        if (contentHeaderView == null) {
            contentHeaderView = new TextView(getActivity());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            contentHeaderView.setLayoutParams(layoutParams);
            contentHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            contentHeaderView.setPadding(UIUtils.dpToPx(16), UIUtils.dpToPx(16), 0, UIUtils.dpToPx(20));
            contentHeaderView.setTextSize(17);
            contentHeaderView.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            contentHeaderView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            contentHeaderView.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
            contentHeaderView.setText("Featured content");
        }
        if (contentAdapter.getHeadViewCount() <= 0) {
            contentAdapter.addHeaderView(contentHeaderView);
        }
    }

    /**
     * Maps a tapped game image to an item of hot_games_list. The mapping must match
     * updateGamesLayout, which decides which images are visible for each list size.
     */
    public void onClick(View view) {
        List<FeatureJson> hot_games_list = null;
        if (featureDataJson != null) {
            hot_games_list = featureDataJson.hot_games_list;
        }
        switch (view.getId()) {
            case R.id.wiv_games_first:
                // The first image shows only for one game or three or more, and it always stands
                // for item 0.
                if (hot_games_list != null && hot_games_list.size() > 0) {
                    FeatureJson json = hot_games_list.get(0);
                    openScheme(json.scheme_url);
                }
                break;
            case R.id.wiv_games_second:
                if (hot_games_list != null && hot_games_list.size() > 1) {
                    // With exactly two games the first image is hidden and the two smaller slots
                    // show items 0 and 1, so each index shifts down by one. For [A, B], second
                    // opens A and third opens B. For [A, B, C], second opens B and third opens C.
                    if (hot_games_list.size() == 2) {
                        FeatureJson json = hot_games_list.get(0);
                        openScheme(json.scheme_url);
                    } else if (hot_games_list.size() >= 3) {
                        FeatureJson json = hot_games_list.get(1);
                        openScheme(json.scheme_url);
                    }
                }
                break;
            case R.id.wiv_games_third:
                if (hot_games_list != null && hot_games_list.size() > 1) {
                    if (hot_games_list.size() == 2) {
                        FeatureJson json = hot_games_list.get(1);
                        openScheme(json.scheme_url);
                    } else if (hot_games_list.size() >= 3) {
                        FeatureJson json = hot_games_list.get(2);
                        openScheme(json.scheme_url);
                    }
                }
                break;
        }
    }

    /**
     * A null or empty scheme is ignored. Any other scheme is parsed into a Uri and routed by
     * OpenActivityUtils.
     */
    private void openScheme(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            OpenActivityUtils.handleUri(getActivity(), Uri.parse(scheme), false);
        }
    }

    /**
     * Runs on the main thread. A null srl means the view is not bound, so nothing happens then.
     * Only the fragment whose user-visible hint is set reloads and shows the refresh spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void featureRefresh(TagRefreshEvent event) {
        if (srl != null) {
            if (getUserVisibleHint()) {
                srl.setRefreshing(true);
                refresh();
            }
        }
    }

    /**
     * The progress bar appears only while nothing has loaded yet. Later refreshes rely on the
     * swipe spinner, and the existing content stays on screen.
     */
    private void refresh() {
        if (featureDataJson == null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadBanner();
        discover();
    }

    /**
     * Fetches the banner items. Both callbacks stop the progress bar and the refresh spinner, so
     * the spinner ends with whichever of the two requests answers first.
     */
    private void loadBanner() {
        HttpEngine.getInstance().create(AdService.class)
                .tagBanner()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BannerDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        srl.setRefreshing(false);
                        ToastUtil.showLENGTH_SHORT(throwable.getMessage());
                        // The pager collapses to zero height only if no banner has ever loaded. A
                        // carousel that is already shown is kept when a later refresh fails.
                        if (bannerList == null || bannerList.isEmpty()) {
                            ViewGroup.LayoutParams layoutParams = banner_viewpager.getLayoutParams();
                            layoutParams.height = 0;
                            banner_viewpager.setLayoutParams(layoutParams);
                        }
                    }

                    @Override
                    public void onNext(BannerDataJson bannerDataJson) {
                        progressBar.setVisibility(View.GONE);
                        srl.setRefreshing(false);
                        // Skips the rebuild when every new item is contained in the old list and
                        // the sizes match, with contains going through BannerJson equality. For
                        // old [A, B] and new [B, A], the method returns early and the carousel is
                        // untouched. For new [A, B, C], the sizes differ and the carousel is
                        // rebuilt.
                        if (bannerList != null && bannerDataJson.list != null) {
                            boolean eq = true;
                            for (BannerJson json : bannerDataJson.list) {
                                if (!bannerList.contains(json)) {
                                    eq = false;
                                    break;
                                }
                            }
                            if (eq && bannerDataJson.list.size() == bannerList.size()) {
                                return;
                            }
                        }
                        // On the first load, or when either list is null, the returned list, null
                        // included, is stored and passed to initBanner.
                        bannerList = bannerDataJson.list;
                        bannerHolder.initBanner(bannerList);
                    }
                });
    }

    /**
     * Fetches the details, hot games and featured contents in one response and spreads them over
     * the three sections.
     */
    private void discover() {
        discoverApi
                .discoverAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FeatureDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showLENGTH_SHORT(throwable.getMessage());
                        // The error view appears only when nothing has loaded yet. Otherwise the
                        // old content stays and only the toast is shown. Tapping the error view
                        // runs a full refresh, which sends both requests again.
                        if (featureDataJson == null) {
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
                    public void onNext(FeatureDataJson featureDataJson) {
                        progressBar.setVisibility(View.GONE);
                        // The response is stored before the null check. A null response therefore
                        // replaces earlier data, and the fragment then behaves as if nothing had
                        // loaded.
                        FeatureFragment.this.featureDataJson = featureDataJson;
                        // Because && binds tighter than ||, this reads as "null, or all three
                        // lists empty". For example, empty details, hot games [A] and empty
                        // contents does not count as empty, so the empty view is hidden.
                        if (featureDataJson == null
                                || (featureDataJson.details_list == null || featureDataJson.details_list.isEmpty())
                                && (featureDataJson.hot_games_list == null || featureDataJson.hot_games_list.isEmpty())
                                && (featureDataJson.featured_contents_list == null || featureDataJson.featured_contents_list.isEmpty())) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty();
                            // A non-null but empty response still goes on, so the adapters and the
                            // games block are reset to the empty lists instead of keeping old
                            // items.
                            if (featureDataJson == null) {
                                return;
                            }
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                        //details
                        detailsAdapter.setData(FeatureFragment.this.featureDataJson.details_list);
                        //hot games
                        updateGamesLayout(FeatureFragment.this.featureDataJson.hot_games_list);

                        //content
                        contentAdapter.setData(FeatureFragment.this.featureDataJson.featured_contents_list);
                        // The title row is removed when there are no featured contents, so a bare
                        // heading never shows above an empty list.
                        if (FeatureFragment.this.featureDataJson.featured_contents_list == null || FeatureFragment.this.featureDataJson.featured_contents_list.isEmpty()) {
                            if (contentAdapter.getHeadViewCount() > 0) {
                                contentAdapter.removeHeaderView(contentHeaderView);
                            }
                        } else {
                            initContentHeader();
                        }
                    }
                });
    }

    /**
     * Chooses the layout from the list size. One game shows only the wide first image. Two games
     * show only the row of two smaller images. Three or more show both, and any items past the
     * third are not displayed.
     */
    private void updateGamesLayout(List<FeatureJson> hot_games_list) {
        if (hot_games_list == null || hot_games_list.isEmpty()) {
            ll_hot_games.setVisibility(View.GONE);
            return;
        }
        ll_hot_games.setVisibility(View.VISIBLE);
        int size = hot_games_list.size();
        switch (size) {
            case 1:
                wiv_games_first.setVisibility(View.VISIBLE);
                ll_games_second_third.setVisibility(View.GONE);
                oneGameImage(hot_games_list);
                break;
            case 2:
                wiv_games_first.setVisibility(View.GONE);
                ll_games_second_third.setVisibility(View.VISIBLE);
                twoGameImages(hot_games_list);
                break;
            default:
                wiv_games_first.setVisibility(View.VISIBLE);
                ll_games_second_third.setVisibility(View.VISIBLE);
                threeGameImages(hot_games_list);
                break;
        }
    }

    /**
     * setFirstImgParams gives the image a bottom margin for the row below it. With a single game
     * that row is hidden, so the margin is then reset to 0.
     */
    private void oneGameImage(List<FeatureJson> hot_games_list) {
        //第一张图片
        setFirstImgParams();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wiv_games_first.getLayoutParams();
        params.bottomMargin = 0;
        wiv_games_first.setLayoutParams(params);

        loadBigImage(wiv_games_first, hot_games_list.get(0).img_url);
    }

    /**
     * Only the two smaller slots are sized here, because the first image is hidden for two games.
     */
    private void twoGameImages(List<FeatureJson> hot_games_list) {
        //第二张图片
        setSecondThirdImgParams(wiv_games_second);

        //第三张图片
        setSecondThirdImgParams(wiv_games_third);

        loadBigImage(wiv_games_second, hot_games_list.get(0).img_url);
        loadBigImage(wiv_games_third, hot_games_list.get(1).img_url);
    }

    private void threeGameImages(List<FeatureJson> hot_games_list) {
        //第一张图片
        setFirstImgParams();

        //第二张图片
        setSecondThirdImgParams(wiv_games_second);

        //第三张图片
        setSecondThirdImgParams(wiv_games_third);

        loadBigImage(wiv_games_first, hot_games_list.get(0).img_url);
        loadBigImage(wiv_games_second, hot_games_list.get(1).img_url);
        loadBigImage(wiv_games_third, hot_games_list.get(2).img_url);
    }

    /**
     * 设置第一张图片参数
     */
    private void setFirstImgParams() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wiv_games_first.getLayoutParams();
        // The image spans the screen width minus 32dp, and its height keeps the 343:88 ratio. For
        // a 1080px screen where dpToPx(32) is 96, the width is 984 and the height is (int)(984 *
        // 88 / 343f) = 252.
        int width = (UIUtils.getScreenWidth() - UIUtils.dpToPx(32));
        params.width = width;
        //第一张图片 比例是 343:88
        int height = (int) (width * 88 / 343f);
        params.height = height;
        params.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.item_margin);
        wiv_games_first.setLayoutParams(params);
    }

    /**
     * 设置第二、三张图片参数
     */
    private void setSecondThirdImgParams(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Each small image takes half of the screen width minus 40dp. Because 144/168 equals
        // 72/84, the height follows the 84:72 ratio. For a 1080px screen where dpToPx(40) is 120,
        // the width is 480 and the height is (int)(480 * 144 / 168f) = 411.
        int width = (UIUtils.getScreenWidth() - UIUtils.dpToPx(40)) / 2;
        params.width = width;

        //第二、三张图片 比例是 84:72
        int height = (int) (width * 144 / 168f);
        params.height = height;
        imageView.setLayoutParams(params);
    }

    private void loadBigImage(ImageView imageView, String url) {
        // Decodes the image at the view's current layout size. The size setters must run before
        // this call, or the resize uses the old layout dimensions.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        FrescoLoader.with()
                .resize(params.width, params.height)
                .url(url)
                .cornersRadius(getResources().getDimensionPixelSize(R.dimen.common_radius))
                .placeholder(getResources().getDrawable(R.drawable.ic_placeholder_avatar))
                .into(imageView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerHolder is null if the view was never created, so the holder's teardown is skipped
        // in that case.
        if (bannerHolder != null) {
            bannerHolder.onDestroy();
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if (contentHeaderView != null) {
            contentHeaderView.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            contentHeaderView.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
        }
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
    }
}
