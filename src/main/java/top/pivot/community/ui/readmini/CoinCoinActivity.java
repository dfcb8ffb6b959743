/*
 * Displays the wallet of one coin, given by ccode: a header with the available balance, titles
 * built from the coin name and an empty or error state, above a cursor-paged list of records.
 * Every onResume issues a refreshing fetchCoinWallet, which resets the cursor, and load-more then
 * continues from the cursor the last response returned. The isLoading flag allows at most one
 * request in flight. The header root is stretched to full height whenever it must show the empty
 * or error view, and shrunk back when rows arrive. The help icon works once a response has
 * supplied help_pid.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.support.statusbar.StatusBarCompat;

import butterknife.OnClick;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardApi;
import top.pivot.community.json.reward.CoinWalletDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHBottomItemDecoration;
import top.pivot.community.widget.EmptyView;

public class CoinCoinActivity extends BaseActivity {

    BHRefreshLayout refreshLayout;
    TextView tv_withdrawal;
    EmptyView empty_view;

    private String ccode;
    private String mWid;
    /**
     * Null until the first successful response; until then the iv_mark tap does nothing.
     */
    private String help_pid;//帮助帖子pid

    /**
     * Cursor for the next page. Null means the first page; a refresh resets it and each response
     * replaces it.
     */
    private String cursor;
    private CoinWalletAdapter adapter;
    /**
     * True while a request is outstanding; set in fetchCoinWallet and cleared at the top of both
     * onError and onNext.
     */
    private boolean isLoading;
    private boolean isDestroyed;
    private RewardApi rewardApi = new RewardApi();

    private EmptyView header_empty_view;
    private View ll_header_root;

    private TextView tv_coin_asset, tv_coin_wallet_title, tv_coin_wallet_detail;

    public static void open(Context context, String ccode) {
        Intent intent = new Intent(context, CoinCoinActivity.class);
        intent.putExtra("ccode", ccode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coin_coin;
    }

    @Override
    protected void initViews() {

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.CC_7));

        ccode = getIntent().getStringExtra("ccode");
        // A missing or empty extra falls back to the scheme argument of the same name.
        if (TextUtils.isEmpty(ccode)) {
            ccode = (String) parseJsonArgsFromScheme("ccode");
        }

        adapter = new CoinWalletAdapter(this);
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());
        refreshLayout.setEnableRefresh(true);
        // Load-more starts disabled; onNext enables it after a refresh whose response reports
        // has_more.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchCoinWallet(true);
            }

            @Override
            public void onLoadMore() {
                fetchCoinWallet(false);
            }
        });

        // Passing the RecyclerView as parent with attachToRoot false lets the inflater build
        // layout params suited to that parent, while leaving the actual insertion to
        // addHeaderView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_coin_wallet_header, refreshLayout.getRecyclerView(), false);
        ll_header_root = headerView.findViewById(R.id.ll_header_root);
        header_empty_view = headerView.findViewById(R.id.header_empty_view);
        tv_coin_asset = headerView.findViewById(R.id.tv_coin_asset);
        tv_coin_wallet_title = headerView.findViewById(R.id.tv_coin_wallet_title);
        tv_coin_wallet_detail = headerView.findViewById(R.id.tv_coin_wallet_detail);
        headerView.findViewById(R.id.ll_predict).setVisibility(View.VISIBLE);
        ((TextView) headerView.findViewById(R.id.tv_predict_desc)).setText("Playing Games To Win More Coins");
        // The predict row routes a fixed app URI through OpenActivityUtils.handleUri.
        headerView.findViewById(R.id.ll_predict).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenActivityUtils.handleUri(CoinCoinActivity.this, Uri.parse("pivotop://pivot.top?action=openWindow&url=https://www.app.example/app/game"),false);
            }
        });

        adapter.addHeaderView(headerView);
    }

    @OnClick({R.id.back, R.id.iv_mark, R.id.tv_withdrawal})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.iv_mark:
                // help_pid is set from each wallet response, so before the first success this tap
                // does nothing.
                if(!TextUtils.isEmpty(help_pid)) {
                    PostDetailActivity.open(this, help_pid, false);
                }
                break;

            case R.id.tv_withdrawal:
                // Opens BtcToCoinActivity with two fixed codes; this screen's ccode is not passed.
                BtcToCoinActivity.open(this, "100030","100006");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in initViews covers the first display and reloads the
        // balance each time the user returns, for example from the withdrawal screen.
        fetchCoinWallet(true);
    }

    private void fetchCoinWallet(boolean isRefresh) {

        // A call made while another is loading is dropped; a refresh must still call finishRefresh
        // so the pull indicator stops, while a dropped load-more just returns.
        if (isLoading) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        isLoading = true;

        if (isRefresh) {
            // A refresh restarts paging from the first page by sending a null cursor.
            cursor = null;
        }

        rewardApi.coinWallet(ccode, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoinWalletDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // The header stretches to MATCH_PARENT and shows the error view, whose
                            // retry runs a refresh, only when no rows are on screen; rows already
                            // shown stay, and only the toast appears.
                            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_header_root.getLayoutParams();
                                params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                                ll_header_root.setLayoutParams(params);
                                header_empty_view.setVisibility(View.VISIBLE);
                                header_empty_view.showError(new EmptyView.OnErrorClickListener() {
                                    @Override
                                    public void onErrorClick() {
                                        fetchCoinWallet(true);
                                    }
                                });
                            }
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(CoinWalletDataJson json) {
                        isLoading = false;
                        // The header texts, cursor, help_pid, wid and adapter name are updated
                        // from every response, load-more pages included.
                        tv_coin_asset.setText(json.coin_num);//可用余额数量
                        cursor = json.cursor;
                        help_pid = json.help_pid;
                        tv_coin_wallet_title.setText(getResources().getString(R.string.wallet_balance_coin, json.cname));
                        tv_coin_wallet_detail.setText(getResources().getString(R.string.wallet_details_coin, json.cname));
                        mWid = json.wid;
                        adapter.name = json.cname;
                        // A refresh either replaces the data or, on a null or empty list,
                        // stretches the header to show the empty view; a load-more page is
                        // appended with addData.
                        if (isRefresh) {
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_header_root.getLayoutParams();
                            if (json.list == null || json.list.isEmpty()) {
                                params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                                ll_header_root.setLayoutParams(params);
                                header_empty_view.setVisibility(View.VISIBLE);
                                header_empty_view.showEmpty();
                            } else {
                                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                                ll_header_root.setLayoutParams(params);
                                header_empty_view.setVisibility(View.GONE);
                                adapter.setData(json.list);
                            }
                        } else {
                            adapter.addData(json.list);
                        }

                        // Worked example: a refresh returning has_more true enables load-more and
                        // clears any earlier no-more footer. A following page with has_more false
                        // ends in finishLoadmoreWithNoMoreData. A later refresh sends a null
                        // cursor and calls resetNoMoreData again if more pages exist.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (json.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (json.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

}
