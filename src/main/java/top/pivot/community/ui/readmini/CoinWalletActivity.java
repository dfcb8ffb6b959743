/*
 * Shows a single coin's wallet: a header with total, available, frozen and locked amounts and a
 * USD value, above a paged list of records from RewardApi. fetchCoinWallet drives everything.
 * onResume calls it as a refresh each time the screen returns, pull-to-refresh does the same, and
 * load-more pages on with the cursor kept from the last response. The isLoading flag lets only one
 * request run at a time. The response also supplies help_pid and mWid, which the help and withdraw
 * buttons need before they act, and withdrawal further requires a security email.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.reward.RewardApi;
import top.pivot.community.json.reward.CoinWalletDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.security.SecurityActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.AutoResizeFontTextView;
import top.pivot.community.widget.BHBottomItemDecoration;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.WebImageView;

public class CoinWalletActivity extends BaseActivity {

    BHRefreshLayout refreshLayout;
    TextView tv_coin_wallet_title;
    TextView tv_deposit;
    TextView tv_withdrawal;

    private CoinWalletAdapter adapter;
    private RewardApi rewardApi = new RewardApi();
    /**
     * True from the start of a request until onNext or onError; while it is set, further fetch
     * calls are dropped.
     */
    private boolean isLoading;
    /**
     * Null for the first page, then the value the server returned, so load-more continues where
     * the last response ended.
     */
    private String cursor;
    private String ccode;
    /**
     * Set in onDestroy so showSecurityEmailHint does not show a dialog once the activity is
     * destroyed.
     */
    private boolean isDestroyed;
    private String help_pid;
    /**
     * Wallet id from the latest response; while it is empty, the withdraw button opens nothing.
     */
    private String mWid;

    private View ll_header_root;
    private EmptyView header_empty_view;
    private TextView tv_coin_asset;
    private TextView tv_coin_wallet_usd;
    private TextView tv_coin_wallet_detail;
    private TextView tv_available;
    private TextView tv_order;
    private TextView tv_locked;

    EmptyView empty_view;
    private TextView tv_remain_days;
    private AutoResizeFontTextView tv_btc_received;
    private AutoResizeFontTextView tv_btc_to_receive;
    private AutoResizeFontTextView tv_btc_total_bonus;
    private WebImageView wiv_btc_first_deposit;

    private View ll_wallet_header_root_btc_reload_name;
    private View ll_wallet_header_root_btc_reload_detail;

    public static void open(Context context, String ccode) {
        Intent intent = new Intent(context, CoinWalletActivity.class);
        intent.putExtra("ccode", ccode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coin_wallet;
    }

    @Override
    protected void initViews() {
        ccode = getIntent().getStringExtra("ccode");
        // The intent extra is preferred; when it is missing or empty, ccode is read from the JSON
        // arguments of the launching scheme instead.
        if (TextUtils.isEmpty(ccode)){
            ccode = (String) parseJsonArgsFromScheme("ccode");
        }
        adapter = new CoinWalletAdapter(this);
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until a refresh response reports has_more.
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
        // Inflating against the RecyclerView without attaching gives the root RecyclerView layout
        // params. fetchCoinWallet casts ll_header_root's params to that type, so ll_header_root
        // has to remain the header's root view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_coin_btc_header, refreshLayout.getRecyclerView(), false);
        ll_header_root = headerView.findViewById(R.id.ll_header_root);
        header_empty_view = headerView.findViewById(R.id.header_empty_view);
        tv_coin_asset = headerView.findViewById(R.id.tv_coin_asset);
        tv_coin_wallet_usd = headerView.findViewById(R.id.tv_coin_wallet_usd);
        tv_coin_wallet_detail = headerView.findViewById(R.id.tv_coin_wallet_detail);
        tv_available = headerView.findViewById(R.id.tv_available);
        tv_order = headerView.findViewById(R.id.tv_order);
        tv_locked = headerView.findViewById(R.id.tv_locked);

        // The summary fields and the empty/error view live in this header, so they scroll with the
        // list and stay visible when the list has no rows.
        adapter.addHeaderView(headerView);


    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_mark:
                // help_pid comes from the last successful fetch, so before that the help icon does
                // nothing.
                if (!TextUtils.isEmpty(help_pid)) {
                    PostDetailActivity.open(this, help_pid, false);
                    ReportManager.getInstance().walletBTCHelpClick();
                }
                break;
            case R.id.tv_deposit:
                if (!TextUtils.isEmpty(ccode)) {
                    CoinDepositActivity.open(this, ccode);
                    ReportManager.getInstance().walletBTCDepositClick();
                }
                break;
            case R.id.tv_withdrawal:
                // Withdrawal needs a security email on the account; without one the hint dialog is
                // shown instead. The click is reported in either case.
                String mail = AccountManager.getInstance().getAccount().getSecurityMail();
                if (TextUtils.isEmpty(mail)) {
                    showSecurityEmailHint();
                } else {
                    if (!TextUtils.isEmpty(mWid)) {
                        CoinPowerWithdrawApplyActivity.open(this,mWid);
                    }
                }
                ReportManager.getInstance().walletBTCWithdrawClick();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the header and the list current after returning from
        // any screen opened from here.
        fetchCoinWallet(true);
    }




    private void showSecurityEmailHint() {
        // Both dialog buttons are pre-selected. "Set" opens SecurityActivity and then dismisses
        // the dialog, while "later" only dismisses it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_withdraw_security_dialog, null);
        final AlertDialog securityHintDialog = new AlertDialog.Builder(this).create();
        securityHintDialog.getWindow().setBackgroundDrawableResource(R.drawable.white_color_bg);
        securityHintDialog.setView(view);
        view.findViewById(R.id.tv_set).setSelected(true);
        view.findViewById(R.id.tv_later).setSelected(true);
        view.findViewById(R.id.tv_set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SecurityActivity.open(CoinWalletActivity.this);
                if (securityHintDialog != null && securityHintDialog.isShowing()) {
                    securityHintDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_later).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (securityHintDialog != null && securityHintDialog.isShowing()) {
                    securityHintDialog.dismiss();
                }
            }
        });
        // The dialog is shown only while the activity is alive, and the 279 dp width is set after
        // show() so it applies to the dialog's window.
        if (!securityHintDialog.isShowing() && !isFinishing() && !isDestroyed) {
            securityHintDialog.show();
            Window dialogWindow = securityHintDialog.getWindow();
            dialogWindow.setLayout(UIUtils.dpToPx(279), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }
    private void fetchCoinWallet(boolean isRefresh) {
        // A call made while a request is in flight is dropped; a refresh caller still gets
        // finishRefresh so the pull indicator does not keep spinning.
        if (isLoading) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        isLoading = true;
        // A refresh restarts paging by clearing the cursor, so the request asks for the first
        // page.
        if (isRefresh) {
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
                        // The flag is cleared so a retry can run. For a refresh with no rows yet,
                        // the header is stretched to full height and its empty view shows an error
                        // whose click retries with another refresh. Rows already loaded are kept
                        // as they are.
                        isLoading = false;
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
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
                            // A failed load-more only marks the footer as failed; existing rows
                            // stay.
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(CoinWalletDataJson data) {
                        isLoading = false;
                        // The header is refilled from every response, load-more pages included.
                        tv_coin_asset.setText(data.total_coin_num);
                        cursor = data.cursor;
                        help_pid = data.help_pid;

                        tv_coin_wallet_title.setText(data.cname);
                        tv_coin_wallet_detail.setText(getResources().getString(R.string.wallet_details_coin,data.cname));
                        tv_available.setText(data.coin_num);
                        tv_order.setText(data.frozen_coin_num);
                        tv_locked.setText(data.lock_coin_num);
                        // total_price_usd_cent is divided by 100d, so 123456 becomes 1234.56
                        // before it is formatted with two decimals and comma grouping.
                        String usd = getResources().getString(R.string.power_usd,BHUtils.getTwoDecimalCommaMoney(data.total_price_usd_cent/100d));
                        tv_coin_wallet_usd.setText(usd);
                        mWid = data.wid;
                        adapter.name = data.cname;
                        // On refresh, an empty or null list stretches the header to fill the
                        // screen and shows the empty state, leaving the adapter's rows unchanged.
                        // A non-empty list shrinks the header back to its content and replaces the
                        // rows.
                        if (isRefresh) {
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_header_root.getLayoutParams();
                            if (data.list == null || data.list.isEmpty()) {
                                params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                                ll_header_root.setLayoutParams(params);
                                header_empty_view.setVisibility(View.VISIBLE);
                                header_empty_view.showEmpty();
                            } else {
                                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                                ll_header_root.setLayoutParams(params);
                                header_empty_view.setVisibility(View.GONE);
                                adapter.setData(data.list);
                            }
                        } else {
                            // Load-more appends the page to the existing rows.
                            adapter.addData(data.list);
                        }
                        // has_more decides paging. After a refresh it re-enables load-more and
                        // clears any earlier no-more state; after a load-more it either finishes
                        // normally or marks the end of data.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (data.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (data.has_more)
                                refreshLayout.finishLoadmore();
                            else
                                refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so any later dialog request sees it.
        isDestroyed = true;
        super.onDestroy();
    }
}
