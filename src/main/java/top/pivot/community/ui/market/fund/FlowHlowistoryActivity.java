/*
 * Lists a trading pair's or coin's daily fund-flow history page by page, 20 records at a time,
 * using a server cursor. initViews resolves the pair and coin ids, attaches the adapter, loads the
 * first page, and then hooks pull-to-refresh and load-more to fetchQuote. A refresh sends no
 * cursor and replaces the list; load-more sends the cursor saved from the last good page and
 * appends. Responses are handled on the main thread, where they update the adapter, the refresh
 * footer state and the empty/error view.
 */
package top.pivot.community.ui.market.fund;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.json.quote.FundFlowsHistoryDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class FlowHlowistoryActivity extends BaseActivity {
    QuoteApi quoteApi = new QuoteApi();

    public static final String INTENT_XCH_PAIR_ID = "xch_pair_id";
    public static final String INTENT_XCH_COIN_ID = "coin_tid";
    BHRefreshLayout refreshLayout;
    EmptyView empty_view;
    private FlowHistoryAdapter adapter;
    /**
     * Cursor from the latest page that had flows. Failed or empty responses leave it unchanged, so
     * the next load-more asks for the same position again.
     */
    private String cursor;

    private String xch_pair_id;
    private String coin_tid;

    /**
     * Only the back control is handled; any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                onBackPressed();
            }
            break;
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_flow_history;
    }


    /**
     * Either id may be null here, in which case initViews may fall back to scheme arguments.
     */
    public static void open(Context context, String xch_pair_id, String coin_tid) {
        Intent intent = new Intent(context, FlowHlowistoryActivity.class);
        intent.putExtra(INTENT_XCH_PAIR_ID, xch_pair_id);
        intent.putExtra(INTENT_XCH_COIN_ID, coin_tid);
        context.startActivity(intent);
    }




    @Override
    protected void initViews() {
        adapter = new FlowHistoryAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableLoadmore(true);

        xch_pair_id = getIntent().getStringExtra(INTENT_XCH_PAIR_ID);
        coin_tid = getIntent().getStringExtra(INTENT_XCH_COIN_ID);
        // Scheme arguments are read only when both extras are empty, so a single supplied id is
        // kept and the other stays as the intent gave it.
        if (TextUtils.isEmpty(xch_pair_id) && TextUtils.isEmpty(coin_tid)) {
            xch_pair_id = (String) parseJsonArgsFromScheme(INTENT_XCH_PAIR_ID);
            coin_tid = (String) parseJsonArgsFromScheme(INTENT_XCH_COIN_ID);
        }

        // The adapter is already set before the first page is requested, so the result has a list
        // to fill; the listener is attached afterwards.
        fetchQuote(true);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchQuote(true);
            }

            @Override
            public void onLoadMore() {
                fetchQuote(false);
            }
        });
    }

    private void fetchQuote(boolean isRefresh) {
        // A refresh passes a null cursor to start from the beginning; load-more continues from the
        // saved one.
        String last_cursor = isRefresh? null : cursor;
        quoteApi.xchPairDailyDealDistribution(xch_pair_id, coin_tid, last_cursor, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FundFlowsHistoryDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // A failed refresh shows the error view, and tapping it retries a refresh.
                        // A failed load-more only marks the footer as failed and leaves the loaded
                        // rows in place.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchQuote(true);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(FundFlowsHistoryDataJson history) {
                        // finishRefresh also runs for load-more responses, which stops any refresh
                        // indicator either way.
                        refreshLayout.finishRefresh();
                        if (history != null&&history.flows!=null) {
                            cursor = history.cursor;
                            empty_view.setVisibility(View.GONE);
                            if (isRefresh) {
                                // On refresh, has_more decides whether load-more stays available;
                                // resetNoMoreData clears a no-more state left by an earlier last
                                // page.
                                if (history.has_more) {
                                    refreshLayout.resetNoMoreData();
                                    refreshLayout.setEnableLoadmore(true);
                                } else {
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                // The rate is updated only on refresh, so appended pages keep the
                                // rate of the first page.
                                adapter.usd_cny_rate = history.usd_cny_rate;
                                adapter.setData(history.flows);
                            } else {
                                // On load-more, the footer ends either normally or as
                                // no-more-data, and the new flows are appended.
                                if (history.has_more) {
                                    refreshLayout.finishLoadmore();
                                } else {
                                    refreshLayout.finishLoadmoreWithNoMoreData();
                                }
                                adapter.addData(history.flows);
                            }
                        } else {
                            // A null body or missing flows counts as an empty list on refresh but
                            // as a failed load-more otherwise.
                            if (isRefresh) {
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showEmpty();
                            } else {
                                refreshLayout.finishLoadmoreWithError();
                            }
                        }
                    }

                });
    }
}
