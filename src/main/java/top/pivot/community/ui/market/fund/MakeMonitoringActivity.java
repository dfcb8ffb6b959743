/*
 * Lists large deals for a trading pair or coin with cursor paging, calling xchPairHugeDeals
 * without a page size. initViews resolves the ids, attaches the adapter and requests the first
 * page. After that, pull-to-refresh reloads from scratch and load-more continues from the saved
 * cursor. Results are handled on the main thread and drive the adapter, the footer's no-more or
 * error state, and the empty/error view.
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
import top.pivot.community.json.quote.FundHugeDealsDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class MakeMonitoringActivity extends BaseActivity {
    QuoteApi quoteApi = new QuoteApi();


    public static final String INTENT_XCH_PAIR_ID = "xch_pair_id";
    public static final String INTENT_XCH_COIN_ID = "coin_tid";
    BHRefreshLayout refreshLayout;
    EmptyView empty_view;
    private MakeMonitoringAdapter adapter;
    /**
     * Cursor from the latest page that had deals. Error and empty responses keep it unchanged, so
     * a later load-more repeats the same request position.
     */
    private String cursor;
    private String xch_pair_id;
    private String coin_tid;


    public static void open(Context context, String xch_pair_id, String coin_tid) {
        Intent intent = new Intent(context, MakeMonitoringActivity.class);
        intent.putExtra(INTENT_XCH_PAIR_ID, xch_pair_id);
        intent.putExtra(INTENT_XCH_COIN_ID, coin_tid);
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {
        xch_pair_id = getIntent().getStringExtra(INTENT_XCH_PAIR_ID);
        coin_tid = getIntent().getStringExtra(INTENT_XCH_COIN_ID);
        // Scheme arguments replace the ids only when both extras are empty, which covers opening
        // this screen from a scheme link rather than through open.
        if (TextUtils.isEmpty(xch_pair_id) && TextUtils.isEmpty(coin_tid)) {
            xch_pair_id = (String) parseJsonArgsFromScheme(INTENT_XCH_PAIR_ID);
            coin_tid = (String) parseJsonArgsFromScheme(INTENT_XCH_COIN_ID);
        }
        adapter = new MakeMonitoringAdapter(this);
        // Load-more starts enabled and is switched off after the first page if the server reports
        // no more deals.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setAdapter(adapter);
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
        // A null cursor makes a refresh start over; load-more passes the cursor saved from the
        // previous good page.
        String last_cursor = isRefresh ? null: cursor;
        quoteApi.xchPairHugeDeals(xch_pair_id, coin_tid, last_cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FundHugeDealsDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // On a failed refresh, the error view's tap handler retries a refresh. On
                        // a failed load-more, only the footer shows the error, and existing rows
                        // stay.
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
                    public void onNext(FundHugeDealsDataJson hugeDealsDataJson) {
                        // Called whether this is a refresh or a load-more, so a refresh indicator
                        // never stays spinning after a response.
                        refreshLayout.finishRefresh();
                        if (hugeDealsDataJson != null&&hugeDealsDataJson.deals!=null) {
                            cursor = hugeDealsDataJson.cursor;
                            empty_view.setVisibility(View.GONE);
                            if (isRefresh) {
                                // On refresh, resetNoMoreData clears a no-more-data footer left
                                // from a previous last page before load-more is re-enabled.
                                if (hugeDealsDataJson.has_more) {
                                    refreshLayout.resetNoMoreData();
                                    refreshLayout.setEnableLoadmore(true);
                                } else {
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                // setData replaces all rows, while the load-more branch below
                                // appends with addData.
                                adapter.setData(hugeDealsDataJson.deals);
                            } else {
                                // has_more picks between a normal footer finish and a no-more-data
                                // finish, which stops further load-more calls.
                                if (hugeDealsDataJson.has_more) {
                                    refreshLayout.finishLoadmore();
                                } else {
                                    refreshLayout.finishLoadmoreWithNoMoreData();
                                }
                                adapter.addData(hugeDealsDataJson.deals);
                            }
                        } else {
                            // A null response or null deals list shows the empty view on refresh,
                            // but on load-more is reported as a failed load.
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


    /**
     * Only the back control is handled; it behaves like the system back press.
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
        return R.layout.activity_make_monitoring;
    }
}
