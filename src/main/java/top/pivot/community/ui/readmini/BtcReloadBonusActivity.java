/*
 * Shows a paged history of BTC reload bonus records below a header that displays amounts to
 * receive, received and total, with shortcuts to a help post and a predict page. Each onResume and
 * each pull-to-refresh reloads from the first page, and load-more continues from the stored
 * cursor; both go through fetchCoinWallet, which the isLoading flag keeps to one request at a
 * time. The response callbacks write to header views that initViews looks up, so initViews must
 * run before any request. Each response decides whether the header stretches to fill the list with
 * an empty or error view, or wraps its content so the list rows show.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardApi;
import top.pivot.community.json.readmini.ReloadBonusDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.AutoResizeFontTextView;
import top.pivot.community.widget.BHBottomItemDecoration;
import top.pivot.community.widget.EmptyView;

public class BtcReloadBonusActivity extends BaseActivity {

    private CoinWalletAdapter adapter;
    private EmptyView header_empty_view;
    private View ll_header_root;
    private AutoResizeFontTextView tv_btc_to_receive;
    private AutoResizeFontTextView tv_btc_received;
    private AutoResizeFontTextView tv_btc_total_bonus;
    /**
     * Paging token taken from the last response's next_cursor_info; null asks for the first page.
     */
    private String cursor;
    private RewardApi rewardApi = new RewardApi();
    /**
     * Set before each request and cleared only in onError or onNext, both on the main thread;
     * onCompleted leaves it alone.
     */
    private boolean isLoading;
    /**
     * Both come from the latest successful response and stay null until then, so taps on the mark
     * and predict views do nothing before the first load.
     */
    private String predict_scheme_url, help_pid;

    @BindView(R.id.refreshLayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    public static void open(Context context) {
        Intent intent = new Intent(context, BtcReloadBonusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_btc_reload_bonus;
    }

    @Override
    protected void initViews() {
        adapter = new CoinWalletAdapter(this, true);
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off and is switched on only after a refreshed first page reports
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

        // Passing the RecyclerView as parent without attaching gives the inflated root layout
        // params from that parent; the callbacks later cast ll_header_root's params to
        // RecyclerView.LayoutParams.
        View header_view = LayoutInflater.from(this).inflate(R.layout.layout_btc_reload_bonus_header, refreshLayout.getRecyclerView(), false);
        ll_header_root = header_view.findViewById(R.id.ll_header_root);
        header_empty_view = (EmptyView) header_view.findViewById(R.id.header_empty_view);
        tv_btc_to_receive = (AutoResizeFontTextView) header_view.findViewById(R.id.tv_btc_to_receive);
        tv_btc_received = (AutoResizeFontTextView) header_view.findViewById(R.id.tv_btc_received);
        tv_btc_total_bonus = (AutoResizeFontTextView) header_view.findViewById(R.id.tv_btc_total_bonus);
        // A floor of 6 for the auto-resize, so long amount strings can shrink to fit the header.
        tv_btc_to_receive.setMinTextSize(6);
        tv_btc_received.setMinTextSize(6);
        tv_btc_total_bonus.setMinTextSize(6);
        adapter.addHeaderView(header_view);
    }

    @OnClick({R.id.back, R.id.iv_mark, R.id.tv_predict})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_mark:
                if (!TextUtils.isEmpty(help_pid)) {
                    PostDetailActivity.open(this, help_pid, false);
                }
                break;
            case R.id.tv_predict:
                if (!TextUtils.isEmpty(predict_scheme_url)) {
                    OpenActivityUtils.handleUri(this, Uri.parse(predict_scheme_url), false);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen comes to the front, including the first
        // open; if a request is still in flight, this call is dropped by the guard.
        fetchCoinWallet(true);
    }

    /**
     * Only one request runs at a time. A call made while one is in flight is dropped, not queued,
     * so a pull-to-refresh during a load-more only ends its spinner.
     */
    private void fetchCoinWallet(final boolean isRefresh) {
        if (isLoading) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        isLoading = true;
        if (isRefresh) {
            // Clearing the cursor makes the request start from the first page and discards any
            // position reached by load-more.
            cursor = null;
        }
        // Results are observed on the main thread because every callback below touches views.
        rewardApi.getReloadDetail(cursor).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ReloadBonusDataJson>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                BtcReloadBonusActivity.this.isLoading = false;
                ToastUtil.showLENGTH_SHORT(e.getMessage());
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    // A failed refresh keeps any rows already shown; the full-screen error only
                    // replaces an empty list.
                    if (adapter.getData() == null || adapter.getData().isEmpty()) {
                        // With no data, the header fills the list to show the error view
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
            public void onNext(ReloadBonusDataJson data) {
                BtcReloadBonusActivity.this.isLoading = false;
                // A null body ends the spinner without changing the cursor or views, so the next
                // load-more asks for the same page again.
                if (data == null) {
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadmoreWithError();
                    }
                    return;
                }
                // Stored before rendering; for example, if the first page returns next_cursor_info
                // "c1", the next load-more sends "c1".
                cursor = data.next_cursor_info;
                help_pid = data.help_pid;
                predict_scheme_url = data.predict_scheme_url;

                // Empty amount strings are shown as "0" so the header never shows a blank value.
                tv_btc_to_receive.setText(TextUtils.isEmpty(data.to_receive) ? "0" : data.to_receive);
                tv_btc_received.setText(TextUtils.isEmpty(data.received) ? "0" : data.received);
                tv_btc_total_bonus.setText(TextUtils.isEmpty(data.total) ? "0" : data.total);
                if (isRefresh) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_header_root.getLayoutParams();
                    // On refresh, an empty history makes the header take the whole list height and
                    // show the empty view; otherwise the header wraps its content, the empty view
                    // hides, and the rows replace the old data.
                    if (data.reload_his == null || data.reload_his.isEmpty()) {
                        params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                        ll_header_root.setLayoutParams(params);
                        header_empty_view.setVisibility(View.VISIBLE);
                        header_empty_view.showEmpty();
                    } else {
                        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                        ll_header_root.setLayoutParams(params);
                        header_empty_view.setVisibility(View.GONE);
                        adapter.setData(data.reload_his);
                    }
                } else {
                    // Load-more pages are appended after the existing rows instead of replacing
                    // them.
                    adapter.addData(data.reload_his);
                }
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    if (data.has_more) {
                        // Clears a no-more-data state left by an earlier exhausted load-more, so
                        // paging can resume after the refresh.
                        refreshLayout.resetNoMoreData();
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    if (data.has_more) {
                        refreshLayout.finishLoadmore();
                    } else {
                        // Marks the list as exhausted; only a later refresh that reports has_more
                        // resets this.
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
            }
        });
    }
}
