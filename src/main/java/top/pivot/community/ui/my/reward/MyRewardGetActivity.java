/*
 * Shows the user's reward records as one paged list headed by a summary row. initViews attaches a
 * RewardGetAdapter with pull-to-refresh off and calls fetcData(true); each load-more calls
 * fetcData(false) with the saved cursor. A first-page response gets a header row holding the
 * waiting, received and total amounts and replaces the list, while later pages are appended.
 * cursor is the state shared between calls, and it is cleared on each first-page load.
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

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardService;
import top.pivot.community.json.reward.RewardGetDataJson;
import top.pivot.community.json.reward.RewardGetJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class MyRewardGetActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    /**
     * Paging token returned by the last successful response. A null or empty value sends the
     * request without a "cursor" key.
     */
    private String cursor;
    RewardGetAdapter adapter;

    public static void open(Context context) {
        Intent intent = new Intent(context, MyRewardGetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        adapter = new RewardGetAdapter(this);
        refreshLayout.setAdapter(adapter);
        // Refresh is off and onRefresh does nothing, so first-page loads come only from initViews
        // and the error view's retry.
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
                // Opens PostDetailActivity with the same fixed post id literal and false that
                // MyPvtActivity uses.
                PostDetailActivity.open(this, "5b7c0e5e6c20cd5a933ae3ba", false);
                break;
            }
            default: {

            }
        }
    }


    /**
     * true resets the cursor and replaces the list; false appends the page after the stored
     * cursor. Example: a first page returning cursor "c1" makes the next load-more send
     * {"cursor":"c1"}.
     */
    private void fetcData(final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
        }
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(cursor)) {
            jsonObject.put("cursor", cursor);
        }
        // Results are observed on the main thread because the callbacks update the empty view, the
        // footer and the adapter.
        HttpEngine.getInstance().create(RewardService.class).rewardGet(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RewardGetDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // A first-page failure shows the empty view with a retry that reloads from
                        // scratch. A load-more failure only ends the footer with an error and
                        // keeps the loaded rows.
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
                    public void onNext(RewardGetDataJson rewardGetDataJson) {
                        // A null body leaves cursor and list unchanged; a load-more's footer ends with an error.
                        if (rewardGetDataJson == null) {
                            if (!isRefresh) refreshLayout.finishLoadmoreWithError();
                            return;
                        }
                        // The cursor is saved before branching so the following load-more starts
                        // after this page.
                        cursor = rewardGetDataJson.cursor;
                        if (!isRefresh) {
                            if (rewardGetDataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                            adapter.addData(rewardGetDataJson.list);
                        } else {
                            // A first page that already reports no more data disables load-more
                            // rather than showing a no-more footer.
                            if (!rewardGetDataJson.has_more) {
                                refreshLayout.setEnableLoadmore(false);
                            }
                            // A null list becomes empty so the header can still be placed at index
                            // 0.
                            if (rewardGetDataJson.list == null) {
                                rewardGetDataJson.list = new ArrayList<>();
                            }
                            // The header carries a fresh object holding only the three summary
                            // figures. Example: 2 records become 3 rows, and an empty page becomes
                            // only the header.
                            RewardGetDataJson dataJson = new RewardGetDataJson();
                            dataJson.wait_pvt = rewardGetDataJson.wait_pvt;
                            dataJson.received_pvt = rewardGetDataJson.received_pvt;
                            dataJson.total_rewards_pvt = rewardGetDataJson.total_rewards_pvt;
                            RewardGetJson rewardGetJson = new RewardGetJson();
                            rewardGetJson.type = RewardGetAdapter.ITEM_VIEW_TYPE_TOP;
                            rewardGetJson.dataJson = dataJson;
                            rewardGetDataJson.list.add(0, rewardGetJson);
                            adapter.setData(rewardGetDataJson.list);
                            // Hides any error view left by an earlier failed first-page load.
                            empty_view.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reward_get;
    }
}
