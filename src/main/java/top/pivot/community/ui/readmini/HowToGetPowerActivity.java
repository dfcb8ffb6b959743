/*
 * Shows the daily task list for earning POWER and, when the shared config allows it, plays a
 * rewarded video ad on request. initViews loads the task list. It creates the rewarded video
 * instance, with this activity as its listener, only when ad_info has task_ad set, task_ad_type
 * equal to 1 and a non-empty task_ad_id. A ShowAdEvent stores reach_max and starts loading the ad,
 * and the loaded callback shows it. onRewarded asks the server for the reward only when reach_max
 * was false, and a successful reward reloads the task list. The lifecycle overrides pass resume,
 * pause and destroy to the ad instance whenever it exists.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.readmini.ReadMiniApi;
import top.pivot.community.api.readmini.ReadMiniService;
import top.pivot.community.event.ShowAdEvent;
import top.pivot.community.json.readmini.PdoJson;
import top.pivot.community.json.readmini.PdoTaskDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.LogUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.SDProgressHUD;

public class HowToGetPowerActivity extends BaseActivity implements RewardedVideoAdListener {

    /**
     * Starts this screen from any context; no extras are passed.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, HowToGetPowerActivity.class));
    }

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.layout_refresh)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private HowToGetPowerAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    /**
     * Used only for the task list request in fetchTask; the reward request goes through HttpEngine
     * directly.
     */
    private ReadMiniApi readMiniApi =  new ReadMiniApi();

    @Override
    protected void initViews() {

        tv_title.setText(R.string.power_daily_tasks);

        // Pull-to-refresh and load-more are both off, so the list is only filled here, by the
        // empty view's retry, and after each successful reward.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.getRecyclerView().addItemDecoration(new BHItemDecoration());

        adapter = new HowToGetPowerAdapter(this);
        refreshLayout.setAdapter(adapter);

        fetchTask();
        // All of these conditions must hold before an ad instance exists; otherwise
        // mRewardedVideoAd and adId stay null and showAd does nothing.
        if (AppInstances.configJson.ad_info != null && AppInstances.configJson.ad_info.task_ad && AppInstances.configJson.ad_info.task_ad_type == 1) {
            if (!TextUtils.isEmpty(AppInstances.configJson.ad_info.task_ad_id)) {
                adId = AppInstances.configJson.ad_info.task_ad_id;
                // Use an activity context to get the rewarded video instance.
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                mRewardedVideoAd.setRewardedVideoAdListener(this);
            }
        }
    }

    /**
     * Runs on the main thread. The progress HUD shown here is dismissed by onRewardedVideoAdLoaded
     * or onRewardedVideoAdFailedToLoad. reach_max is saved now because onRewarded fires later and
     * needs it to decide whether to call the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAd(ShowAdEvent event) {
        if (!TextUtils.isEmpty(adId) && mRewardedVideoAd != null) {
            SDProgressHUD.showProgressHUB(this);
            reach_max = event.reach_max;
            ReportManager.getInstance().reportEvent("RewardADRequest");
            mRewardedVideoAd.loadAd(adId, new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the HUD and requests the task list; both onError and onNext dismiss it. An error shows
     * a retry view that calls this method again, a null or empty task list shows the empty state,
     * and any other result fills the adapter and hides the empty view.
     */
    private void fetchTask() {
        SDProgressHUD.showProgressHUB(this);
        readMiniApi.rmMyPdoTask()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PdoTaskDataJson>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        SDProgressHUD.dismiss(HowToGetPowerActivity.this);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.showError(new EmptyView.OnErrorClickListener() {
                            @Override public void onErrorClick() {
                                fetchTask();
                            }
                        });
                    }

                    @Override public void onNext(PdoTaskDataJson json) {
                        SDProgressHUD.dismiss(HowToGetPowerActivity.this);
                        if (json == null || json.tasks == null || json.tasks.isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty();
                        } else {
                            empty_view.setVisibility(View.GONE);
                            adapter.setData(json.tasks);
                        }
                    }
                });
    }

    /**
     * Handles the back view; any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Null unless initViews met the ad config conditions; every use in this class checks for null
     * first.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Copied from the last ShowAdEvent; when true, a finished video grants nothing from the
     * server.
     */
    private boolean reach_max;
    private String adId;

    @Override
    public void onResume() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Posts an empty JSON body to the ad reward endpoint. On success it shows a toast with the
     * returned pdo, e.g. a pdo of 5 shows "5 POWER received", then reloads the task list. On
     * failure it shows only the error message.
     */
    private void reward() {
        HttpEngine.createAPI(ReadMiniService.class).rmAdReward(new JSONObject())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PdoJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(PdoJson pdoJson) {
                        ToastUtil.show(pdoJson.pdo + " POWER received");
                        fetchTask();
                    }
                });
    }

    /**
     * Always reports the reward event, but calls reward() only when the event that started this
     * load did not set reach_max.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        ReportManager.getInstance().reportEvent("RewardADReward");
        if (!reach_max)
            reward();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        LogUtils.d("googleAd","onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        LogUtils.d("googleAd","onRewardedVideoAdClosed");
    }

    /**
     * Dismisses the HUD that showAd opened, then shows the raw error code to the user and sends it
     * to analytics.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        SDProgressHUD.dismiss(this);
        ToastUtil.showLENGTH_LONG("errorCode  " + errorCode);
        ReportManager.getInstance().adMobError(errorCode);
        LogUtils.d("googleAd", "onRewardedVideoAdFailedToLoad---" + errorCode);
    }

    /**
     * Shows the ad as soon as it loads, so each ShowAdEvent loads and plays in one step; the
     * isLoaded check guards show().
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
        ReportManager.getInstance().reportEvent("RewardADReceive");
        SDProgressHUD.dismiss(this);
    }

    /**
     * Reports the same event name as onRewardedVideoStarted.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        ReportManager.getInstance().reportEvent("RewardADPlay");
        LogUtils.d("googleAd","onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        ReportManager.getInstance().reportEvent("RewardADPlay");
        LogUtils.d("googleAd","onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        ReportManager.getInstance().reportEvent("RewardADPlayComplete");
        LogUtils.d("googleAd","onRewardedVideoCompleted");
    }
}
