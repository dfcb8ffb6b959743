/*
 * Shows fund data for one trading pair: up to ten large deals in a list, headed by a
 * CoinFundLayout that draws the flow-by-price, daily history and 15-minute charts. fetchQuote
 * clears one empty flag per section and then starts four separate QuoteApi requests, whose replies
 * come back on the main thread in any order. A reply with data fills its section. A failed or
 * empty reply sets its flag and calls showEmpty, which shows the page-wide empty or error view
 * only once all four flags are set. A PairRefreshEvent swaps the ids and refetches at once if the
 * fragment is visible, or else leaves isRefresh set so setUserVisibleHint refetches when it next
 * becomes visible.
 */
package top.pivot.community.ui.market.fund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.event.PairRefreshEvent;
import top.pivot.community.json.quote.FundFlowsDataJson;
import top.pivot.community.json.quote.FundFlowsHistoryDataJson;
import top.pivot.community.json.quote.FundHugeDealsDataJson;
import top.pivot.community.json.quote.FundinutesDistributionDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.widget.EmptyView;

/**
 * 行情資金fragment
 */
public class CoinFundFragment extends BaseFragment {
    public static final String INTENT_TAG_NAME = "tagName";//從行情進入行情詳情，點擊的分組名
    public static final String INTENT_XCH_PAIR_ID = "xch_pair_id";//交易對ID
    public static final String INTENT_XCH_COIN_ID = "coin_tid";//標ID
    private String cursor;//翻页游标
    /**
     * Sent with every request and passed to coinFundLayout, so its click-through screens open for
     * the same pair; pairRefreshEvent replaces it.
     */
    private String xch_pair_id;
    private String coin_tid;
    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.progressSelf)
    View progressSelf;

    /**
     * 不可見時收到刷新，等可見時再刷新
     */
    private boolean isRefresh = false;
    /**
     * Holds the large-deal rows; coinFundLayout is its header, so the charts and the list scroll
     * together.
     */
    private MakeMonitoringAdapter adapter;
    CoinFundLayout coinFundLayout;
    QuoteApi quoteApi = new QuoteApi();

    /**
     * One flag per section, set when that section's request fails or returns nothing; showEmpty
     * needs all four. isStopNet becomes true once any chart section has loaded, so a later empty
     * large-deal reply can show its own empty text straight away.
     */
    boolean isEmptyFlowByPrice, isEmptyFlowHistory, isEmptyMonitoring, isStopNet;
    boolean isEmptyFlowEndency;
    /**
     * Last value given to setUserVisibleHint; decides whether a pair change refetches now or
     * waits.
     */
    private boolean isVisibleToUser;
    private String tagName;
    /**
     * True if any of the four requests failed; when every section is empty it picks the error view
     * with retry over the plain empty view.
     */
    boolean isEmptyError;

    /**
     * Packs the ids and tag name under the same keys that onViewCreated reads back, so the
     * fragment must be built here or given an equal bundle.
     */
    public static CoinFundFragment newInstance(String xch_pair_id, String coin_tid, String tagName) {
        CoinFundFragment fragment = new CoinFundFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_XCH_PAIR_ID, xch_pair_id);
        args.putString(INTENT_TAG_NAME, tagName);
        args.putString(INTENT_XCH_COIN_ID, coin_tid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coin_fund, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MakeMonitoringAdapter(getActivity());
        // Pull-to-refresh and load-more are off; data reloads only through fetchQuote, from a pair
        // event, a visibility change or the error retry.
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        Bundle args = getArguments();
        xch_pair_id = args.getString(INTENT_XCH_PAIR_ID);
        coin_tid = args.getString(INTENT_XCH_COIN_ID);
        tagName = args.getString(INTENT_TAG_NAME);
        // The header must exist before fetchQuote, because every reply callback writes into it.
        coinFundLayout = new CoinFundLayout(getContext());
        adapter.addHeaderView(coinFundLayout);
        coinFundLayout.setXch_pair_id(xch_pair_id);
        coinFundLayout.setCoin_tid(coin_tid);
        fetchQuote();
    }

    /**
     * 獲取資金流向數據
     */
    private void fetchQuote() {
        // Every flag is cleared so that an empty or failed result from an earlier fetch doesn't
        // count toward the all-empty test; isRefresh is cleared because this fetch serves any
        // pending refresh.
        isEmptyMonitoring = false;
        isEmptyFlowByPrice = false;
        isEmptyFlowHistory = false;
        isEmptyFlowEndency = false;
        isEmptyError = false;
        isRefresh = false;
        if (adapter != null) adapter.clear();//每次清空，防止重复
        // The spinner shows and all sections and empty views hide until replies decide what to
        // reveal.
        progressSelf.setVisibility(View.VISIBLE);
        coinFundLayout.setVisibilityCoinFund(View.GONE);
        coinFundLayout.setVisibilityEmpty(View.GONE);
        empty_view.setVisibility(View.GONE);
        // Large-deal request; only the first ten deals are kept, so 25 deals give subList(0, 10),
        // which holds indices 0 to 9.
        quoteApi.xchPairHugeDeals(xch_pair_id, coin_tid, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FundHugeDealsDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Marks this section empty and errored; showEmpty shows the error view
                        // only if the other three sections are also empty.
                        isEmptyError = isEmptyMonitoring = true;
                        showEmpty();
                    }

                    @Override
                    public void onNext(FundHugeDealsDataJson fundHugeDealsJson) {
                        if (fundHugeDealsJson != null && fundHugeDealsJson.deals != null && fundHugeDealsJson.deals.size() > 0) {
                            empty_view.setVisibility(View.GONE);
                            // Besides storing the tag, this makes the large-deal section visible.
                            coinFundLayout.setMonitoringTag(tagName);
                            List hugeDealsJsons = new ArrayList<>();
                            if (fundHugeDealsJson.deals.size() > 10) {
                                hugeDealsJsons.addAll(fundHugeDealsJson.deals.subList(0, 10));
                            } else {
                                hugeDealsJsons.addAll(fundHugeDealsJson.deals);
                            }
                            adapter.setData(hugeDealsJsons);
                            progressSelf.setVisibility(View.GONE);
                        } else {
                            // With no deals, if a chart has already loaded (isStopNet) the
                            // section's empty text shows now; otherwise showEmptyMonitoring shows
                            // it when a chart loads later.
                            isEmptyMonitoring = true;
                            showEmpty();
                            if (isStopNet) {
                                coinFundLayout.setVisibilityEmpty(View.VISIBLE);
                            }
                        }
                    }
                });

        // Price-distribution request; a reply counts as data only when flows is present and
        // usd_cny_rate is above zero, so a rate of 0 is treated as empty.
        quoteApi.xchPairDealDistribution(xch_pair_id, coin_tid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FundFlowsDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isEmptyError = isEmptyFlowByPrice = true;
                        showEmpty();
                    }

                    @Override
                    public void onNext(FundFlowsDataJson fundFlowsDataJson) {
                        if (fundFlowsDataJson != null && fundFlowsDataJson.flows != null && fundFlowsDataJson.flows.usd_cny_rate > 0) {
                            empty_view.setVisibility(View.GONE);
                            coinFundLayout.setFlows(fundFlowsDataJson.flows);
                            progressSelf.setVisibility(View.GONE);
                            // Once a chart section has data, the large-deal empty text is shown if
                            // the deals reply already came back empty.
                            showEmptyMonitoring();
                        } else {
                            isEmptyFlowByPrice = true;
                            showEmpty();
                        }
                    }
                });

        quoteApi.xchPairDailyDealDistribution(xch_pair_id, coin_tid, null, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FundFlowsHistoryDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isEmptyError = isEmptyFlowHistory = true;
                        showEmpty();
                    }

                    @Override
                    public void onNext(FundFlowsHistoryDataJson fundFlowsHistoryJson) {
                        // The reply counts as data if either the daily flows or the period sums
                        // are non-empty, since setHistory draws each part on its own.
                        if (fundFlowsHistoryJson != null && ((fundFlowsHistoryJson.flows != null && fundFlowsHistoryJson.flows.size() > 0) || (fundFlowsHistoryJson.sums != null && fundFlowsHistoryJson.sums.size() > 0))) {
                            empty_view.setVisibility(View.GONE);
                            coinFundLayout.setHistory(fundFlowsHistoryJson);
                            progressSelf.setVisibility(View.GONE);
                            showEmptyMonitoring();
                        } else {
                            isEmptyFlowHistory = true;
                            showEmpty();
                        }
                    }
                });

        // 15-minute request; it needs a non-empty minutes_15, and the reply's usd_cny_rate is
        // passed along with the points.
        quoteApi.xchPairDealMinutesDistribution(xch_pair_id, coin_tid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FundinutesDistributionDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isEmptyError = isEmptyFlowEndency = true;
                        showEmpty();
                    }

                    @Override
                    public void onNext(FundinutesDistributionDataJson fundinutesDistributionDataJson) {
                        if (fundinutesDistributionDataJson != null && fundinutesDistributionDataJson.minutes_15 != null && fundinutesDistributionDataJson.minutes_15.size() > 0) {
                            empty_view.setVisibility(View.GONE);
                            coinFundLayout.setMinutes_15(fundinutesDistributionDataJson.usd_cny_rate, fundinutesDistributionDataJson.minutes_15);
                            progressSelf.setVisibility(View.GONE);
                            showEmptyMonitoring();
                        } else {
                            isEmptyFlowEndency = true;
                            showEmpty();
                        }
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isRefresh) fetchQuote();
    }

    /**
     * 切换行情资金的刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pairRefreshEvent(PairRefreshEvent pairRefreshEvent) {
        if (pairRefreshEvent.isTag) {
            xch_pair_id = null;
            coin_tid = pairRefreshEvent.id;
        } else {
            xch_pair_id = pairRefreshEvent.id;
        }
        coinFundLayout.setXch_pair_id(xch_pair_id);
        coinFundLayout.setCoin_tid(coin_tid);
        if (isVisibleToUser) {
            fetchQuote();
        } else {
            isRefresh = true;
        }
    }

    /**
     * Always hides the spinner, even while other replies are still pending; the full-page state
     * appears only when all four flags are true. For example, three empty replies and one still in
     * flight leave the page blank apart from the spinner being hidden. The header's empty text is
     * hidden so only the page view shows. Retry calls fetchQuote, which resets every flag.
     */
    private void showEmpty() {
        progressSelf.setVisibility(View.GONE);
        if (isEmptyMonitoring && isEmptyFlowHistory && isEmptyFlowByPrice && isEmptyFlowEndency) {
            empty_view.setVisibility(View.VISIBLE);
            coinFundLayout.setVisibilityEmpty(View.GONE);
            if (isEmptyError) {
                empty_view.showError(new EmptyView.OnErrorClickListener() {
                    @Override
                    public void onErrorClick() {
                        fetchQuote();
                    }
                });
            } else {
                empty_view.showEmpty();
            }
        }
    }

    /**
     * Called by each chart section that loads; it sets isStopNet and shows the large-deal empty
     * text if that reply was already empty.
     */
    private void showEmptyMonitoring() {
        isStopNet = true;
        if (isEmptyMonitoring) {
            coinFundLayout.setVisibilityEmpty(View.VISIBLE);
        }

    }
}
