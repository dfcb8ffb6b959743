/*
 * Shows the user's wallet as one paged list. initViews wires a RewardWalletAdapter into a refresh
 * layout with pull-to-refresh off, then calls fetcData(true) for the first page; each load-more
 * calls fetcData(false) for the next page. The first page is rebuilt into a summary header row, an
 * optional margin row and the records, and it replaces the adapter data; later pages are appended.
 * cursor is the only state shared between calls, and a first-page load clears it, so the error
 * view's retry starts over from page one.
 */
package top.pivot.community.ui.my.reward;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;
import com.android.support.statusbar.StatusBarCompat;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardService;
import top.pivot.community.json.reward.RewardWalletDataJson;
import top.pivot.community.json.reward.RewardWalletJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

/**
 * 我的pvt界面
 */
public class MyPvtActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.nav_layout)
    View nav_layout;
    /**
     * Paging token from the last successful response. When it is null or empty, the request is
     * sent without a "cursor" key.
     */
    private String cursor;
    private RewardWalletAdapter adapter;

    public static void open(Context context) {
        Intent intent = new Intent(context, MyPvtActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.CC_7));
        adapter = new RewardWalletAdapter(this);
        refreshLayout.setAdapter(adapter);
        // With refresh disabled and onRefresh empty, the only first-page loads are the call at the
        // end of initViews and the error view's retry.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                fetcData(false);
            }
        });
        fetcData(true);
    }

    @OnClick({R.id.back, R.id.iv_mark})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.iv_mark: {
                // Opens PostDetailActivity with a fixed post id literal and false.
                // MyRewardGetActivity passes the same id.
                PostDetailActivity.open(this, "5b7c0e5e6c20cd5a933ae3ba", false);
                break;
            }
            default: {

            }
        }
    }

    /**
     * isRefresh true loads the first page and replaces the list; false appends the page after
     * cursor. Example: after a first page returns cursor "c1", a load-more sends {"cursor":"c1"},
     * while fetcData(true) sends {} again.
     */
    private void fetcData(final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
        }
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(cursor)) {
            jsonObject.put("cursor", cursor);
        }
        // observeOn moves the callbacks to the main thread, because every branch below touches
        // views.
        HttpEngine.getInstance().create(RewardService.class).rewardWallet(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RewardWalletDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // A first-page failure leaves nothing to show, so the empty view takes
                        // over with a retry. A failed load-more only marks the footer and keeps
                        // the rows already loaded.
                        if (isRefresh) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetcData(true);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(RewardWalletDataJson walletDataJson) {
                        // A null body changes neither the cursor nor the list; a load-more's footer ends with an error.
                        if (walletDataJson == null) {
                            if (!isRefresh) refreshLayout.finishLoadmoreWithError();
                            return;
                        }
                        // The cursor is stored before branching, so the next load-more continues
                        // from this page whichever path ran.
                        cursor = walletDataJson.cursor;
                        if (!isRefresh) {
                            // For a load-more, has_more picks the footer's end state: ready for
                            // another page, or no more data.
                            if (walletDataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                            adapter.addData(walletDataJson.list);
                        } else {
                            // On the first page, a response without more data turns load-more off
                            // entirely.
                            if (!walletDataJson.has_more) {
                                refreshLayout.setEnableLoadmore(false);
                            }
                            // A null list is replaced by an empty one so the header rows can still
                            // be inserted.
                            if (walletDataJson.list == null) {
                                walletDataJson.list = new ArrayList<>();
                            }
                            // Only the summary figures are copied into a fresh object, which is
                            // carried by the header row.
                            RewardWalletDataJson dataJson = new RewardWalletDataJson();
                            dataJson.pvt_num = walletDataJson.pvt_num;
                            dataJson.wait_pvt = walletDataJson.wait_pvt;
                            dataJson.received_pvt = walletDataJson.received_pvt;
                            dataJson.total_rewards_pvt = walletDataJson.total_rewards_pvt;
                            RewardWalletJson margin = new RewardWalletJson();
                            margin.type = RewardWalletAdapter.ITEM_VIEW_TYPE_MARGIN;
                            // The margin goes to index 0 first and the header then goes in front
                            // of it, giving [top, margin, records...]. Example: 3 records become 5
                            // rows; 0 records become only the header, with no margin.
                            if (!walletDataJson.list.isEmpty()) {
                                walletDataJson.list.add(0, margin);
                            }
                            RewardWalletJson rewardWalletJson = new RewardWalletJson();
                            rewardWalletJson.type = RewardWalletAdapter.ITEM_VIEW_TYPE_TOP;
                            rewardWalletJson.dataJson = dataJson;
                            walletDataJson.list.add(0, rewardWalletJson);
                            adapter.setData(walletDataJson.list);
                            // Hides an error view left by an earlier failed first-page attempt.
                            empty_view.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_pvt;
    }
}
