/*
 * Shows a coin market ranking list with a top-three podium header. Rows come from the quote API,
 * queried by a sort key, a direction, a rank limit and a currency symbol held in fields. Every
 * fetch path calls fetchQuote with the current field values: view creation, either refresh layout,
 * being unhidden, a rank-change event, a retry and header taps. A successful result replaces both
 * the adapter data and the podium. Header taps rewrite the sort fields and the adapter's highlight
 * key. The rank limit is persisted under "key_top_select" and changed through a bottom sheet that
 * posts a MarketSortEvent, which marketSort handles.
 */
package top.pivot.community.ui.market;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.event.MarketSortEvent;
import top.pivot.community.json.quote.TagQuoteDataJson;
import top.pivot.community.json.quote.TagQuoteJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.event.MarketRefreshEvent;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.BHSwipeRefreshLayout;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.UpDownRateView;

public class MarketNewRankFragment extends BaseFragment {


    @BindView(R.id.coin_change_container)
    UpDownRateView up_down_rate_view;
    @BindView(R.id.tv_market_sort)
    TextView tv_market_sort;
    @BindView(R.id.hor_view)
    View hor_view;
    @BindView(R.id.tv_rise_sort)
    TextView tv_rise_sort;
    @BindView(R.id.tv_down_sort)
    TextView tv_down_sort;
    @BindView(R.id.tv_turnover_rate_sort)
    TextView tv_turnover_rate_sort;
    @BindView(R.id.tv_total_volume)
    TextView tv_total_volume;
    @BindView(R.id.tv_hot)
    TextView tv_hot;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.refreshLayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.bh_refresh_layout)
    BHSwipeRefreshLayout bh_refresh_layout;
    @BindView(R.id.rank_champion)
    View rank_champion;
    @BindView(R.id.rank_second)
    View rank_second;
    @BindView(R.id.rank_third)
    View rank_third;
    @BindView(R.id.tv_champion_coin)
    TextView tv_champion_coin;
    @BindView(R.id.tv_second_coin)
    TextView tv_second_coin;
    @BindView(R.id.tv_third_coin)
    TextView tv_third_coin;
    @BindView(R.id.tv_champion_pct)
    TextView tv_champion_pct;
    @BindView(R.id.tv_second_pct)
    TextView tv_second_pct;
    @BindView(R.id.tv_third_pct)
    TextView tv_third_pct;
    @BindView(R.id.tv_champion_price)
    TextView tv_champion_price;
    @BindView(R.id.tv_second_price)
    TextView tv_second_price;
    @BindView(R.id.tv_third_price)
    TextView tv_third_price;
    @BindView(R.id.ll_name)
    View ll_name;
    @BindView(R.id.ll_price)
    View ll_price;
    @BindView(R.id.ll_rise_rank)
    View ll_rise_rank;
    @BindView(R.id.iv_sort_rise_rank)
    ImageView iv_sort_rise_rank;
    @BindView(R.id.iv_sort_price)
    ImageView iv_sort_price;
    @BindView(R.id.img_m_map_top_down)
    ImageView img_m_map_top_down;
    @BindView(R.id.coin_change_change_container)
    View coin_change_change_container;
    @BindView(R.id.tv_up_desc)
    TextView tv_up_desc;
    @BindView(R.id.tv_down_desc)
    TextView tv_down_desc;
    @BindView(R.id.tv_rise_rank)
    TextView tv_rise_rank;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.tv_top_sort)
    TextView tv_top_sort;

    /**
     * Source of ranking data; quoteTagCoins is called on it for every fetch.
     */
    QuoteApi quoteApi = new QuoteApi();
    MarketNewRankAdapter adapter;
    /**
     * Action string of the last MarketSortEvent handled, so that repeating the same selection
     * neither rewrites the preference nor refetches.
     */
    private String curAction;
    /**
     * Rank limit sent with each fetch: 100, 200, 500 or Integer.MAX_VALUE for the "all" option,
     * defaulting to 200.
     */
    private int curRank = 200;
    private boolean isHidden;
    /**
     * Column key given to the adapter and consulted again by the rise-rank column tap: "",
     * "changepct24hour_rise", "turnoverpct24hour" or "totalvolume24hto", depending on the last tab
     * chosen.
     */
    private String key;
    /**
     * Current rotation of the top/down marker in degrees; triangleMarkRotate keeps it at 0 or 180.
     */
    private float customRotation;
    /**
     * Currency symbol passed on every fetch.
     */
    private String curSymbol = "USD";
    /**
     * Sort field sent to the API; "mktcap" matches the market cap tab that onViewCreated selects.
     */
    private String curKey = "mktcap";
    /**
     * Sort direction sent to the API; the code pairs -1 with the bottom arrow icon and 1 with the
     * top arrow icon.
     */
    private int    curKeyDire = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_new_rank, null);
        // Binding has to happen here, before onViewCreated uses any of the bound view fields.
        ButterKnife.bind(this,view);
        return view;
    }

    public static MarketNewRankFragment newInstance() {
        return new MarketNewRankFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bh_refresh_layout.bindAppBarLayout(appbar);
        // Pull-to-refresh on the outer swipe layout refetches using whatever sort state the fields
        // hold at that moment.
        bh_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchQuote(curKey,curKeyDire,curRank,curSymbol);
            }
        });
        // The inner layout's own pull and load-more are switched off, so the outer swipe layout
        // does the pulling and each fetch replaces the whole list instead of paging.
        refreshLayout.setEnabled(false);
        refreshLayout.setEnableLoadmore(false);
        adapter = new MarketNewRankAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        // resetPage hides both sort arrows and resetStatus shows them again, so this order leaves
        // all tabs cleared and both arrows neutral; the market cap tab is then marked to match the
        // default curKey.
        resetPage();
        resetStatus();
        tv_market_sort.setSelected(true);
        tv_market_sort.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The persisted rank is read before the first fetch so that it, not the field default,
        // limits the initial list.
        curRank = AppInstances.getCommonPreference().getInt("key_top_select",200);
        // The spinner is hidden again by either onError or onNext.
        progressBar.setVisibility(View.VISIBLE);
        fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        // This listener handles refreshes of the inner layout, such as the one refreshAll starts;
        // onLoadMore is empty because load-more is disabled above.
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchQuote(curKey,curKeyDire,curRank,curSymbol);
            }

            @Override
            public void onLoadMore() {

            }
        });
        curRank = AppInstances.getCommonPreference().getInt("key_top_select",200);
        // Sets the rank label from the stored value; a value other than the four options leaves
        // the label as the layout defines it.
        switch (curRank) {
            case 100:
                tv_top_sort.setText(getResources().getString(R.string.market_top_100));
                break;
            case 200:
                tv_top_sort.setText(getResources().getString(R.string.market_top_200));
                break;
            case 500:
                tv_top_sort.setText(getResources().getString(R.string.market_top_500));
                break;
            case Integer.MAX_VALUE:
                tv_top_sort.setText(getResources().getString(R.string.market_all));
                break;
        }
        // The divider colour follows the skin's night mode.
        if(SkinUtils.isNightMode()){
            hor_view.setBackgroundColor(getResources().getColor(R.color.CB_night));
        }else{
            hor_view.setBackgroundColor(getResources().getColor(R.color.CB));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketSort(MarketSortEvent event){
        // An identical action is ignored, so reselecting the current option neither rewrites the
        // preference nor refetches.
        if(TextUtils.equals(event.action,curAction)){
            return;
        }
        curAction = event.action;
        // The event carries a localized label, so it is compared against the same string resources
        // showBottom posts. For example, the top-500 label sets curRank to 500 and stores 500
        // under "key_top_select". An unmatched label still updates curAction but keeps the old
        // rank.
        if(TextUtils.equals(getResources().getString(R.string.market_top_100),event.action)){
            curRank = 100;
            AppInstances.getCommonPreference().edit().putInt("key_top_select",curRank).apply();
        }else
        if(TextUtils.equals(getResources().getString(R.string.market_all),event.action)){
            curRank = Integer.MAX_VALUE;
            AppInstances.getCommonPreference().edit().putInt("key_top_select",curRank).apply();
        }else if(TextUtils.equals(getResources().getString(R.string.market_top_200),event.action)){
            curRank = 200;
            AppInstances.getCommonPreference().edit().putInt("key_top_select",curRank).apply();
        }else if(TextUtils.equals(getResources().getString(R.string.market_top_500),event.action)){
            curRank = 500;
            AppInstances.getCommonPreference().edit().putInt("key_top_select",curRank).apply();
        }
        // Only a fragment visible to the user fetches at once; otherwise the new curRank takes
        // effect at its next fetch, for example when onHiddenChanged shows it.
        if(getUserVisibleHint()){
            fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAll(MarketRefreshEvent event) {
        // A visible fragment scrolls to the top before starting the refresh, so the refresh
        // indicator sits above the first row.
        if(getUserVisibleHint()){
            refreshLayout.getRecyclerView().scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        // Becoming visible refetches with the current fields, which picks up any rank change made
        // while hidden.
        if(!hidden){
            fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        }
    }

    private void fetchQuote(String key, int dire, int rank, String symbol) {
        // Results are observed on the main thread because both callbacks touch views directly.
        quoteApi.quoteTagCoins(key, dire, rank, symbol)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TagQuoteDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both refresh layouts and the spinner are stopped on failure whichever of
                        // them started the request.
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        bh_refresh_layout.finishRefresh();
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // The error view with its retry action appears only when the list is
                        // empty; otherwise the rows already shown stay visible under the toast.
                        if(adapter.getData().isEmpty()){
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    // Retry reads the fields at tap time, so it uses the latest
                                    // sort state rather than the one that failed.
                                    fetchQuote(curKey,curKeyDire,curRank,curSymbol);
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(TagQuoteDataJson json) {
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        bh_refresh_layout.finishRefresh();
                        // A null or empty result keeps any rows already shown; the empty view
                        // appears only if the list had nothing to begin with.
                        if(json==null||json.tags==null||json.tags.isEmpty()){
                            if(adapter.getData().isEmpty()){
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showEmpty();
                            }
                            return;
                        }
                        empty_view.setVisibility(View.GONE);
                        // A non-empty result replaces the list and the podium, then scrolls to the
                        // top so the new first rank is in view.
                        adapter.setData(json.tags);
                        refreshHead(json.tags);
                        refreshLayout.getRecyclerView().scrollToPosition(0);
                    }
                });
    }


    /**
     * Fills the podium from the first three entries of the list, in the server's order. A list
     * shorter than three leaves the podium and its click targets as set by an earlier result.
     * Listeners are bound again on every call, so each tap opens the coin from the latest result.
     */
    private void refreshHead(List<TagQuoteJson> list) {
        if(list==null||list.size()<3){
            return;
        }
        TagQuoteJson championJson = list.get(0);
        TagQuoteJson secondJson = list.get(1);
        TagQuoteJson thirdJson = list.get(2);
        tv_champion_coin.setText(championJson.name);
        tv_second_coin.setText(secondJson.name);
        tv_third_coin.setText(thirdJson.name);
        setCoinDataUi(tv_champion_price, tv_champion_pct, championJson);
        setCoinDataUi(tv_second_price, tv_second_pct, secondJson);
        setCoinDataUi(tv_third_price, tv_third_pct, thirdJson);
        rank_champion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinDetailActivity.open(getActivity(),championJson.tid,null);
            }
        });
        rank_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinDetailActivity.open(getActivity(),secondJson.tid,null);
            }
        });
        rank_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinDetailActivity.open(getActivity(),thirdJson.tid,null);
            }
        });
    }

    /**
     * Writes one podium slot's price and 24-hour change and colours both the same way. The price
     * is shaped by getMarketMoney and then getFormatUSDCNY. Only a positive change gets an
     * explicit "+"; for 2.5 the text is "+", then getPercent(2.5), then a literal "%" from "%%".
     * Colours: above zero uses the up colour, exactly zero uses CT_3, below zero uses the down
     * colour.
     */
    private void setCoinDataUi(TextView tv_price, TextView tv_rate, TagQuoteJson json) {
        String showPrice = BHUtils.getMarketMoney(json.quote.price);
        tv_price.setText(BHUtils.getFormatUSDCNY(getActivity(),showPrice));
        String rate = "";
        if (json.quote.changepct24hour > 0) {
            rate = String.format(Locale.getDefault(), "+%s%%", BHUtils.getPercent(json.quote.changepct24hour));
        } else {
            rate = String.format(Locale.getDefault(), "%s%%", BHUtils.getPercent(json.quote.changepct24hour));
        }
        tv_rate.setText(rate);
        if (json.quote.changepct24hour > 0) {
            tv_price.setTextColor(BHUtils.getUpTextColor(getActivity()));
            tv_rate.setTextColor(BHUtils.getUpTextColor(getActivity()));
        } else if (json.quote.changepct24hour == 0) {
            tv_price.setTextColor(getResources().getColor(R.color.CT_3));
            tv_rate.setTextColor(getResources().getColor(R.color.CT_3));
        } else {
            tv_price.setTextColor(BHUtils.getDownTextColor(getContext()));
            tv_rate.setTextColor(BHUtils.getDownTextColor(getContext()));
        }
    }

    /**
     * Deselects all six sort tabs, sets them to normal weight and hides both column arrows;
     * callers then select and bold the tab that was tapped.
     */
    private void resetPage() {
        tv_market_sort.setSelected(false);
        tv_rise_sort.setSelected(false);
        tv_down_sort.setSelected(false);
        tv_turnover_rate_sort.setSelected(false);
        tv_total_volume.setSelected(false);
        tv_hot.setSelected(false);
        iv_sort_price.setVisibility(View.GONE);
        iv_sort_rise_rank.setVisibility(View.GONE);
        tv_market_sort.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_rise_sort.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_down_sort.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_turnover_rate_sort.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_total_volume.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_hot.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Tag 0 marks a column as unsorted for the three-step cycle in onClick; both arrows go back to
     * the neutral icon and become visible.
     */
    private void resetStatus() {
        ll_price.setTag(0);
        ll_rise_rank.setTag(0);
        iv_sort_price.setVisibility(View.VISIBLE);
        iv_sort_rise_rank.setVisibility(View.VISIBLE);
        iv_sort_price.setImageResource(R.drawable.ic_market_arrow);
        iv_sort_rise_rank.setImageResource(R.drawable.ic_market_arrow);
    }

    /**
     * Dispatches by view id. Tabs set curKey, curKeyDire and the adapter key; the price and
     * rise-rank columns cycle through states kept in their view tags. Each path that changes sort
     * state ends in a fetch.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.ll_name) {
            // Opens the rank picker and also refetches with the current state; the new rank itself
            // arrives later through marketSort.
            showBottom();
            fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        } else if (v.getId() == R.id.tv_market_sort) {
            resetPage();
            resetStatus();
            tv_market_sort.setSelected(true);
            tv_market_sort.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Market cap tab: mktcap with direction -1, no adapter key, and the default rise-rank
            // column heading.
            curKey = "mktcap";
            curKeyDire = -1;
            tv_rise_rank.setText(R.string.market_rise_rank);
            key = "";
            adapter.setKey(key);
            fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        } else if (v.getId() == R.id.tv_rise_sort) {
            resetPage();
            resetStatus();
            tv_rise_sort.setSelected(true);
            tv_rise_sort.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            curKey = "changepct24hour";
            curKeyDire = -1;
            tv_rise_rank.setText(R.string.market_rise_rank);
            // The rise and down tabs share curKey "changepct24hour"; this key is what later tells
            // the rise-rank column tap that the rise tab is active.
            key = "changepct24hour_rise";
            adapter.setKey(key);
            fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        } else if (v.getId() == R.id.tv_down_sort) {
            resetPage();
            resetStatus();
            tv_down_sort.setSelected(true);
            tv_down_sort.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            curKey = "changepct24hour";
            // The down tab differs from the rise tab only in direction 1 and an empty adapter key.
            curKeyDire = 1;
            tv_rise_rank.setText(R.string.market_rise_rank);
            key = "";
            adapter.setKey(key);
            fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        } else if (v.getId() == R.id.tv_turnover_rate_sort) {
            resetPage();
            resetStatus();
            tv_turnover_rate_sort.setSelected(true);
            tv_turnover_rate_sort.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            curKey = "turnoverpct24hour";
            curKeyDire = -1;
            // Turnover and total volume change the column heading, and their key tells the
            // rise-rank column tap which field to sort by.
            tv_rise_rank.setText(R.string.market_turnover_rate_24h);
            key = "turnoverpct24hour";
            adapter.setKey(key);
            fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        } else if (v.getId() == R.id.tv_total_volume) {
            resetPage();
            resetStatus();
            tv_total_volume.setSelected(true);
            tv_total_volume.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            curKey = "totalvolume24hto";
            curKeyDire = -1;
            tv_rise_rank.setText(R.string.tag_trade_money_24h);
            key = "totalvolume24hto";
            adapter.setKey(key);
            fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        } else if (v.getId() == R.id.tv_hot) {
            resetPage();
            resetStatus();
            tv_hot.setSelected(true);
            tv_hot.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Hot tab: sorts by "post7days" with direction -1 and the default column heading.
            curKey = "post7days";
            curKeyDire = -1;
            tv_rise_rank.setText(R.string.market_rise_rank);
            key = "";
            adapter.setKey(key);
            fetchQuote(curKey,curKeyDire,curRank,curSymbol);
        } else if (v.getId() == R.id.btn_fund_flow) {
            //资金流向
        } else if (v.getId() == R.id.btn_dragon_tiger_rank) {
            //龙虎榜
            MemberDetailActivity.open(getActivity(),"5ad9eab0c30bc00cdbd2e965");
        } else {
            // Only views with an Integer tag get here; resetStatus sets one on ll_price and
            // ll_rise_rank. Any other view with an Integer tag refetches with unchanged state.
            if(v.getTag() instanceof Integer){
                int tag = (int) v.getTag();
                switch (v.getId()){
                    case R.id.ll_price:
                        // resetStatus runs before the new tag is written, so the other column goes
                        // back to tag 0 and a neutral arrow. Only one column shows a direction at
                        // a time.
                        resetStatus();
                        // Price cycle: tap 1 gives price with -1 and the bottom arrow (tag 1); tap
                        // 2 gives price with 1 and the top arrow (tag 2); tap 3 returns to mktcap
                        // with -1, tag 0 and a neutral arrow.
                        if(tag==0){
                            curKey = "price";
                            ll_price.setTag(1);
                            iv_sort_price.setImageResource(R.drawable.ic_market_arrow_bottom);
                            curKeyDire = -1;
                        }else if(tag==1){
                            curKey = "price";
                            ll_price.setTag(2);
                            iv_sort_price.setImageResource(R.drawable.ic_market_arrow_top);
                            curKeyDire = 1;
                        }else{
                            curKeyDire = -1;
                            curKey = "mktcap";
                        }
                        break;
                    case R.id.ll_rise_rank:
                        // The active tab's key picks the field this column sorts: turnover, total
                        // volume, or 24-hour change for every other tab.
                        if (TextUtils.equals(key, "turnoverpct24hour")) {
                            curKey = "turnoverpct24hour";
                        } else if (TextUtils.equals(key, "totalvolume24hto")) {
                            curKey = "totalvolume24hto";
                        } else {
                            curKey = "changepct24hour";
                        }
                        resetStatus();
                        // The first tap uses the opposite of the tab's own direction. After the
                        // rise, turnover or volume tabs (all -1) it uses 1 and the top arrow;
                        // otherwise it uses -1 and the bottom arrow.
                        if (tag == 0) {
                            ll_rise_rank.setTag(1);
                            if (TextUtils.equals(key, "turnoverpct24hour") || TextUtils.equals(key, "totalvolume24hto") || TextUtils.equals(key, "changepct24hour_rise")) {
                                curKeyDire = 1;
                                iv_sort_rise_rank.setImageResource(R.drawable.ic_market_arrow_top);
                            } else {
                                curKeyDire = -1;
                                iv_sort_rise_rank.setImageResource(R.drawable.ic_market_arrow_bottom);
                            }
                        } else if (tag == 1) {
                            ll_rise_rank.setTag(2);
                            if (TextUtils.equals(key, "turnoverpct24hour") || TextUtils.equals(key, "totalvolume24hto") || TextUtils.equals(key, "changepct24hour_rise")) {
                                curKeyDire = -1;
                                iv_sort_rise_rank.setImageResource(R.drawable.ic_market_arrow_bottom);
                            } else {
                                curKeyDire = 1;
                                iv_sort_rise_rank.setImageResource(R.drawable.ic_market_arrow_top);
                            }
                        } else {
                            curKeyDire = -1;
                            curKey = "mktcap";
                        }
                        break;
                }
                // Reached from either column branch, so every tap on a tagged column refetches
                // with the state just set.
                fetchQuote(curKey,curKeyDire,curRank,curSymbol);
            }
        }
    }


    /**
     * Turns the marker a further 180 degrees over t milliseconds at constant speed, then stores
     * the end angle modulo 360. For example, the first call animates 0 to 180 and stores 180; the
     * second animates 180 to 360 and stores 0, which looks the same as the start.
     */
    public void triangleMarkRotate(int t) {
        ObjectAnimator markerAnim = ObjectAnimator.ofFloat(img_m_map_top_down, "rotation", customRotation, customRotation + 180);
        markerAnim.setDuration(t);
        markerAnim.setInterpolator(new LinearInterpolator());
        markerAnim.start();
        if (customRotation == 0) {
            customRotation = 180;
        } else if (customRotation == 180) {
            customRotation = 0;
        }
    }

    /**
     * Offers the four rank limits, each item carrying its limit as the value. A choice does not
     * set curRank here: it updates the label and posts a MarketSortEvent with the matching title,
     * and marketSort maps that title back to the rank and persists it.
     */
    public void showBottom() {
        Util.hideSoftInput(getActivity());
        List<BHBottomSheet.OptionItem> list = new ArrayList<>();
        BHBottomSheet.OptionItem one = new BHBottomSheet.OptionItem(getResources().getString(R.string.market_top_100), 100);
        BHBottomSheet.OptionItem two = new BHBottomSheet.OptionItem(getResources().getString(R.string.market_top_200), 200);
        BHBottomSheet.OptionItem third = new BHBottomSheet.OptionItem(getResources().getString(R.string.market_top_500), 500);
        BHBottomSheet.OptionItem four = new BHBottomSheet.OptionItem(getResources().getString(R.string.market_all), Integer.MAX_VALUE);
        list.add(one);
        list.add(two);
        list.add(third);
        list.add(four);
        BHBottomSheet bottomSheet = new BHBottomSheet(getActivity(), new BHBottomSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(int which) {
                // A value outside the four options leaves title null, so neither the label nor the
                // event is touched.
                String title = null;
                switch (which) {
                    case 100:
                        title = getResources().getString(R.string.market_top_100);
                        break;
                    case 200:
                        title = getResources().getString(R.string.market_top_200);
                        break;
                    case 500:
                        title = getResources().getString(R.string.market_top_500);
                        break;
                    case Integer.MAX_VALUE:
                        title = getResources().getString(R.string.market_all);
                        break;
                }
                if(!TextUtils.isEmpty(title)){
                    tv_top_sort.setText(title);
                    EventBus.getDefault().post(new MarketSortEvent(title));
                }
            }
        });
        bottomSheet.addItems(list);
        // The row for the current rank is found by using curRank as the view tag and is drawn in
        // CM before the sheet is shown.
        View view = bottomSheet.findViewWithTag(curRank);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setTextColor(getResources().getColor(R.color.CM));
        bottomSheet.showOption();
    }


}
