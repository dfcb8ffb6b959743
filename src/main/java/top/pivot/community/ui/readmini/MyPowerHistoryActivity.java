/*
 * Shows the user's POWER history as a paged list with pull-to-refresh and load-more driven by a
 * cursor. Each onResume and each pull-to-refresh reloads the first page. Load-more is enabled only
 * after a first page reports has_more, and it then appends pages using the cursor the server
 * returned last.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.readmini.ReadMiniApi;
import top.pivot.community.json.readmini.PdoWalletDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.EmptyView;

public class MyPowerHistoryActivity extends BaseActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, MyPowerHistoryActivity.class));
    }

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.layout_refresh)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private MyPowerHistoryAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    /**
     * Paging token from the last response; it is reset to null on refresh so the request asks for
     * the first page.
     */
    private String cursor;
    private ReadMiniApi readMiniApi;

    @Override
    protected void initViews() {

        tv_title.setText(R.string.power_history);
        readMiniApi =  new ReadMiniApi();

        adapter = new MyPowerHistoryAdapter(this);
        refreshLayout.getRecyclerView().addItemDecoration(new BHItemDecoration());
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off and is switched on in fetchMyPowerHistory when a refresh response
        // has has_more.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchMyPowerHistory(true);
            }

            @Override
            public void onLoadMore() {
                fetchMyPowerHistory(false);
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Reloads the first page on every resume, which is also the initial load, because initViews
     * sends no request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchMyPowerHistory(true);
    }

    /**
     * Fetches one page. A refresh clears the cursor and replaces the adapter data, and a load-more
     * sends the saved cursor and appends. Results and errors are handled on the main thread.
     */
    private void fetchMyPowerHistory(boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
        }
        readMiniApi.rmMyPdoWalletHistory(cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PdoWalletDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());

                        // After a failed refresh, the error view with its retry appears only when
                        // no rows are shown. A failed load-more only marks the footer as failed.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (adapter.getData().isEmpty()) {
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showError(new EmptyView.OnErrorClickListener() {
                                    @Override
                                    public void onErrorClick() {
                                        fetchMyPowerHistory(true);
                                    }
                                });
                            }
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(PdoWalletDataJson json) {
                        // A null body counts as an empty first page on refresh and as a failed
                        // load-more otherwise; the cursor keeps its old value.
                        if (json == null) {
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showEmpty();
                            } else {
                                refreshLayout.finishLoadmoreWithError();
                            }
                            return;
                        }
                        cursor = json.cursor;

                        if (isRefresh) {
                            // The adapter gets the new list before the empty check, so an empty
                            // page replaces rows from an earlier load instead of leaving them.
                            adapter.setData(json.list);

                            if (json.list == null || json.list.isEmpty()) {
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showEmpty();
                            } else {
                                empty_view.setVisibility(View.GONE);
                            }
                        } else {
                            adapter.addData(json.list);
                        }

                        // After a refresh, has_more either enables load-more and clears an earlier
                        // no-more state, or disables load-more. After a load-more it either
                        // finishes the footer or marks the end of data.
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
