/*
 * Lists the withdraw history of one wallet in pages, using cursor-based loading in a
 * pull-to-refresh list. The wallet id and coin name come from intent extras or, when the wid extra
 * is absent, from the launching scheme's JSON arguments. fetchHistory(true) clears the cursor and
 * replaces the adapter's rows. fetchHistory(false) sends the stored cursor and appends rows. Each
 * response stores its cursor for the next page, and its has_more flag turns load-more on or off.
 * Errors end the pending refresh or load, and a failed refresh with no rows shows a retry page.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.airdrop.AirDropApi;
import top.pivot.community.json.airdrop.WithdrawHistoryDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.EmptyView;

public class CoinPowerWithdrawHistoryActivity extends BaseActivity {
    EmptyView empty_view;
    TextView tv_title;
    BHRefreshLayout refreshLayout;

    private String wid;
    private CoinPowerWithdrawHistoryAdapter adapter;
    private AirDropApi airDropApi;
    /**
     * Null requests the first page; after each successful response it holds the server's cursor
     * for the next load-more.
     */
    private String cursor;

    /**
     * The "wid" and "cname" keys must match those read in initViews.
     */
    public static void open(Context context, String wid, String cname) {
        Intent intent = new Intent(context, CoinPowerWithdrawHistoryActivity.class);
        intent.putExtra("wid", wid);
        intent.putExtra("cname", cname);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initViews() {
        wid = getIntent().getStringExtra("wid");
        // cname is read from the scheme only when wid was missing, so the title's format argument
        // comes from whichever source supplied wid.
        String cname = getIntent().getStringExtra("cname");
        // Opened through the openPage route, the wallet comes in the scheme's JSON args.
        if (wid == null) {
            wid = parseJsonArgsFromScheme("wid");
            cname = parseJsonArgsFromScheme("cname");
        }

        tv_title.setText(getResources().getString(R.string.power_coin_withdraw_history_format, cname));

        adapter = new CoinPowerWithdrawHistoryAdapter(this);
        refreshLayout.getRecyclerView().addItemDecoration(new BHItemDecoration());
        refreshLayout.setAdapter(adapter);
        airDropApi = new AirDropApi();

        refreshLayout.setEnableRefresh(true);
        // Pull-down reloads from the first page and reaching the end loads the next page, so the
        // two paths share fetchHistory and differ only in isRefresh.
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchHistory(true);
            }

            @Override
            public void onLoadMore() {
                fetchHistory(false);
            }
        });
        // Initial load, done as a refresh so the cursor starts at null.
        fetchHistory(true);
    }

    private void fetchHistory(final boolean isRefresh) {
        if (isRefresh) {
            // Dropping the cursor makes the server return the first page, and onNext then replaces
            // rather than appends.
            cursor = null;
        }
        airDropApi.getWithdrawHistory(wid, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WithdrawHistoryDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // The error page with its retry button appears only when nothing is
                            // listed; if rows are already shown they stay, and only the toast
                            // reports the failure.
                            if (adapter.getData().isEmpty()) { // 空页面处理
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showError(new EmptyView.OnErrorClickListener() {
                                    @Override
                                    public void onErrorClick() {
                                    fetchHistory(true);
                                    }
                                });
                            }
                        } else {
                            // A failed page leaves cursor unchanged, so the next load-more
                            // requests the same page again.
                            refreshLayout.finishLoadmoreWithError();
                        }
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(WithdrawHistoryDataJson data) {
                        // Taken before branching so that both refresh and load-more continue from
                        // this page next time.
                        cursor = data.cursor;
                        if (isRefresh) {
                            // setData replaces all rows. When list is null the empty view's
                            // visibility is not updated.
                            adapter.setData(data.list);
                            if (data.list != null) {
                                if (data.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addDataRange(data.list);
                        }
                        // After a refresh, has_more true resets any no-more-data state left by an
                        // earlier pass and re-enables load-more, while false disables load-more
                        // entirely.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (data.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            // On load-more, the last page is marked with
                            // finishLoadmoreWithNoMoreData instead of disabling load-more.
                            if (data.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

    /**
     * Only the back button is handled; other ids fall through with no effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
