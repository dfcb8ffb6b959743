/*
 * Shows the PVTP coin wallet for the currency code ccode. A header holds the balance, help,
 * exchange and game entries, and a paged list of wallet records follows it. ccode comes from the
 * intent extra, or from the scheme's JSON args when the extra is empty. Each onResume and each
 * pull-to-refresh reloads the first page through fetchCoinWallet, while load-more follows the
 * server cursor. The isLoading flag makes overlapping calls return early. Each response also sets
 * help_pid, which the help icon needs before it can open a post.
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

import butterknife.BindView;

import com.android.support.statusbar.StatusBarCompat;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardApi;
import top.pivot.community.json.reward.CoinWalletDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHBottomItemDecoration;
import top.pivot.community.widget.EmptyView;

public class MyPVTPActivity extends BaseActivity {


    /**
     * ccode selects which coin's wallet is fetched; the header labels are filled with "PVTP"
     * whatever the code is.
     */
    public static void open(Context context, String ccode) {
        Intent intent = new Intent(context, MyPVTPActivity.class);
        intent.putExtra("ccode", ccode);
        context.startActivity(intent);
    }

    @BindView(R.id.layout_refresh)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private CoinWalletAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_pvtp;
    }

    private RewardApi rewardApi = new RewardApi();

    /**
     * Post id for the help icon, set by each successful wallet response; a click on the icon does
     * nothing while this is empty.
     */
    private String help_pid;
    private String ccode;
    /**
     * Set before each request and cleared in both onNext and onError; while it is set,
     * fetchCoinWallet returns without sending a request.
     */
    private boolean isLoading;
    /**
     * Paging token from the last response; null asks for the first page.
     */
    private String cursor;
    private View ll_header_root;
    private EmptyView header_empty_view;
    private TextView tv_pvtp_asset;
    private View pvtp_red_dot_in_wallet;

    @Override
    protected void initViews() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.CC_7));

        ccode = getIntent().getStringExtra("ccode");

        // Fallback for launches through a scheme link, where the code comes from the link's JSON
        // args instead of the extra.
        if (TextUtils.isEmpty(ccode)) {
            ccode = (String) parseJsonArgsFromScheme("ccode");
        }
        adapter = new CoinWalletAdapter(this);
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());
        // Refresh is on from the start; load-more stays off until a first-page response reports
        // has_more.
        refreshLayout.setEnableRefresh(true);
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

        // The header is inflated against the RecyclerView without attaching it, so it gets
        // RecyclerView layout params, which the fetch callbacks cast and resize. It carries its
        // own empty view because the header is the first item of the list.
        View header_root = LayoutInflater.from(this).inflate(R.layout.layout_coin_wallet_header, refreshLayout.getRecyclerView(), false);
        ll_header_root = header_root.findViewById(R.id.ll_header_root);
        header_empty_view = header_root.findViewById(R.id.header_empty_view);
        tv_pvtp_asset = header_root.findViewById(R.id.tv_coin_asset);
        pvtp_red_dot_in_wallet = header_root.findViewById(R.id.coin_red_dot_in_wallet);
        // Prediction game
        header_root.findViewById(R.id.ll_predict).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenActivityUtils.handleUri(MyPVTPActivity.this, Uri.parse("pivotop://pivot.top?action=openWindow&url=https://www.game-portal.example/app/game"), false);
            }
        });
        TextView tv_coin_wallet_title = header_root.findViewById(R.id.tv_coin_wallet_title);
        TextView tv_coin_wallet_detail = header_root.findViewById(R.id.tv_coin_wallet_detail);
        // Both labels fill a format placeholder in the string resource with the fixed coin name
        // PVTP.
        tv_coin_wallet_title.setText(getResources().getString(R.string.wallet_balance_coin, "PVTP"));
        tv_coin_wallet_detail.setText(getResources().getString(R.string.wallet_details_coin, "PVTP"));
        pvtp_red_dot_in_wallet = header_root.findViewById(R.id.coin_red_dot_in_wallet);
        adapter.addHeaderView(header_root);
        ReportManager.getInstance().walletPVTPView();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Exchange and redemption open the same screen with the two code arguments swapped, so
            // each works in the reverse direction of the other.
            case R.id.ll_exchange:
                PVTPExchangeActivity.open(this, "100030", "100004");
                ReportManager.getInstance().walletPVTPExchangeClick();
                break;
            case R.id.ll_redemption:
                PVTPExchangeActivity.open(MyPVTPActivity.this, "100004", "100030");
                ReportManager.getInstance().walletPVTPRedemptionClick();
                break;
            case R.id.iv_mark:
                if (!TextUtils.isEmpty(help_pid)) {
                    PostDetailActivity.open(this, help_pid, false);
                    ReportManager.getInstance().walletPVTPHelpClick();
                }
                break;
        }
    }

    /**
     * Reloads the first page on every resume, which is also the first load, because initViews
     * sends no request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchCoinWallet(true);
    }

    /**
     * A refresh clears cursor to get the first page, and a load-more sends the saved cursor. If a
     * request is already running, a refresh only stops its spinner and a load-more is dropped.
     */
    private void fetchCoinWallet(boolean isRefresh) {
        if (isLoading) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        isLoading = true;

        if (isRefresh) {
            cursor = null;
        }
        rewardApi.coinWallet(ccode, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoinWalletDataJson>() {

                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        isLoading = false;

                        ToastUtil.showLENGTH_SHORT(e.getMessage());

                        // When a failed refresh leaves no rows, the header is stretched to full
                        // height so its empty view fills the screen with a retry that starts a new
                        // refresh. Rows already shown stay as they are.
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
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override public void onNext(CoinWalletDataJson json) {
                        isLoading = false;

                        // The balance arrives as a string and is parsed as a double before BHUtils
                        // formats it.
                        tv_pvtp_asset.setText(BHUtils.getTwoDecimalCommaMoney(Double.parseDouble(json.coin_num)));

                        cursor = json.cursor;
                        help_pid = json.help_pid;

                        adapter.name = json.cname;

                        // A refresh with rows replaces the adapter data and shrinks the header
                        // back to wrap content. An empty first page instead expands the header to
                        // full height and shows its empty state. A load-more appends and leaves
                        // the header alone.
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

                        // has_more controls paging. After a refresh it either enables load-more
                        // and clears any earlier no-more state, or disables load-more. After a
                        // load-more it either finishes the footer normally or marks the end of
                        // data.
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
}
