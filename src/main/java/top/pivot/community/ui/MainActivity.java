/*
 * Hosts the app's four-tab main screen: a TabLayout whose custom tab views switch between four
 * fragments that stay added to the container and are shown or hidden by index, with the chosen
 * index saved in the common preferences so the same tab comes back on the next start or
 * recreation. On creation it subscribes to push topics, builds the tabs and fragments, and routes
 * any uri extra carried by the launching intent. initViews and every return to the foreground run
 * a batch of independent network requests (reward, config, read-mining detail, common notice and a
 * CDN probe limited to once per 24 hours), whose results are written to preferences or posted as
 * EventBus events. A Runnable reposted on the container every minute polls the badge endpoint, and
 * the resulting BadgeJson drives the red circles on the tabs and the rings inside each fragment,
 * while @Subscribe methods let other screens clear circles, switch tabs or change the Me tab
 * avatar.
 */
package top.pivot.community.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.SkinUtils;
import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.api.config.BaseService;
import top.pivot.community.api.readmini.ReadMiniApi;
import top.pivot.community.api.reward.RewardService;
import top.pivot.community.event.BonusToastEvent;
import top.pivot.community.event.RedPacketEvent;
import top.pivot.community.event.CommonNoticeEvent;
import top.pivot.community.event.ConfigRefreshJson;
import top.pivot.community.event.GameCouponEvent;
import top.pivot.community.event.PowerToastEvent;
import top.pivot.community.event.UpdateEvent;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.config.CommonNoticeDataJson;
import top.pivot.community.json.config.ConfigJson;
import top.pivot.community.json.config.OpenAdJson;
import top.pivot.community.json.config.UpdateJson;
import top.pivot.community.json.my.BadgeJson;
import top.pivot.community.json.readmini.ReadMiniBonusJson;
import top.pivot.community.json.readmini.ReadMiniJson;
import top.pivot.community.json.reward.RewardDataJson;
import top.pivot.community.manager.PathManager;
import top.pivot.community.socket.ConnectionManager;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.home.HomeFragment;
import top.pivot.community.ui.market.MarketFragment;
import top.pivot.community.ui.my.MeFragment;
import top.pivot.community.ui.my.event.RefreshBadgeEvent;
import top.pivot.community.ui.my.event.RefreshRingEvent;
import top.pivot.community.ui.post.event.ClearRedCircleEvent;
import top.pivot.community.ui.post.event.HomeRefreshEvent;
import top.pivot.community.ui.post.event.MarketRefreshEvent;
import top.pivot.community.ui.post.event.TagRefreshEvent;
import top.pivot.community.ui.readmini.UpdateTabIndexEvent;
import top.pivot.community.ui.tag.TagFeatureFragment;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.ForegroundCallbacks;
import top.pivot.community.utils.LogUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.StringUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.utils.analytics.FlurryReportManager;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.StrokeImageView;
import top.pivot.community.widget.WebImageView;

/**
 * Registers itself as the TabLayout listener in initTabs, so tab taps reach onTabSelected,
 * onTabUnselected and onTabReselected here.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    TabLayout tabLayout;
    FrameLayout container;
    /**
     * homeCircle is the view_circle of tab 0 and meCircle the view_circle of the tab at tabIndex
     * in initTabs; both stay null until initTabs has run, and refreshBadge checks meCircle for
     * null before using it.
     */
    private View homeCircle, meCircle;
    /**
     * True when the last UpdateMeTabIconEvent carried a non-empty uri; resetMeTabIcon reads it to
     * choose between the 22dp avatar and the 25dp default icon, and a switch to a guest account
     * sets it back to false.
     */
    private boolean hasMeTabIcon;

    /**
     * Tab labels; the tabs, fragmentTags, imgs, imgsNight and mFragments all share this order. Its
     * length of 4 bounds the tab loop in initTabs, length - 1 (3) is the Me tab in resetMeTabIcon,
     * and updateTabIndex ignores any index of 4 or more.
     */
    private String[] tabsCommon = {"Pivot", "market", "Community", "Me"};

    /**
     * Tags under which initFragments adds each fragment, so that after a recreation onCreate can
     * find the fragments the FragmentManager restored instead of creating new ones.
     */
    private String[] fragmentTags = {"home", "market", "tag", "me"};

    /**
     * Day-mode tab icon selectors indexed by tab position; initTabs and applySkin pick this array
     * or imgsNight according to SkinUtils.isNightMode().
     */
    private int[] imgs = {R.drawable.tab_selector_home, R.drawable.tab_selector_market
            ,R.drawable.tab_selector_feature
            ,R.drawable.tab_selector_me};

    private int[] imgsNight = {R.drawable.tab_selector_home_night, R.drawable.tab_selector_market_night
            ,R.drawable.tab_selector_feature_night
            ,R.drawable.tab_selector_me_night};

    /**
     * Time in ms of the back press that last showed the exit toast; starting at 0 makes the first
     * press fall outside the 3000 ms window, so it shows the toast rather than finishing.
     */
    private long lastBackPress = 0;
    /**
     * Set when a second back press finishes the activity; that path has already ended the session
     * timer, so onDestroy and onBecameBackground check this flag and skip a second report.
     */
    private boolean isPressTwoBack;
    /**
     * Also created on demand by fetchBadge and getCommonNotice when still null; readMiniApi is
     * created on the first readMiniMyDetail call that gets past the read-mining check.
     */
    private BaseApi baseApi;
    private ReadMiniApi readMiniApi;

    /**
     * Indices 0 to 3 hold the home, market, tag feature and me fragments; callers cast through
     * instanceof checks, so an entry of another type is simply skipped.
     */
    private Fragment[] mFragments = new Fragment[4];

    /**
     * Last successful badge response, null until the first fetch returns; setRing returns early
     * while it is null, and clearRedCircle and loginStateChange change its counts locally until
     * the next fetch replaces it.
     */
    public BadgeJson badgeJson;
    /**
     * Starts true, but onCreate sets it to false before initTabs reads it, so tabIndex in initTabs
     * works out to 3.
     */
    private boolean isHasAirdrop = true;

    /**
     * Extra keys read and then removed by dispatchIntent: INTENT_URI goes to
     * OpenActivityUtils.handleUri, INTENT_NOTIFY to OpenActivityUtils.openActivity.
     */
    public static final String INTENT_URI = "uri";
    public static final String INTENT_NOTIFY = "notify";

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task so this activity becomes its only
     * root, and NEW_TASK also lets a non-Activity context start it.
     */
    public static void open(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    /**
     * Same relaunch as open(Context), carrying an in-app uri that dispatchIntent routes once the
     * screen exists.
     */
    public static void open(Context context, String uri) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        starter.putExtra(MainActivity.INTENT_URI, uri);
        context.startActivity(starter);
    }

    /**
     * Same relaunch, carrying a push notification uri under INTENT_NOTIFY instead.
     */
    public static void notifyOpen(Context context, String uri) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        starter.putExtra(MainActivity.INTENT_NOTIFY, uri);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getToken may return null before a token is available; topics are subscribed only when a
        // non-empty token is present.
        String token = FirebaseInstanceId.getInstance().getToken();
        LogUtils.d("firebaseToken", "Refreshed token: " + token);

        if (!TextUtils.isEmpty(token)) {
            FirebaseMessaging.getInstance().subscribeToTopic("news");
            FirebaseMessaging.getInstance().subscribeToTopic("Android");
            // Subscribes to a topic named after the installed app version name.
            FirebaseMessaging.getInstance().subscribeToTopic(Util.getAppVersionName(AppController.getInstance()));
            try{
                // Language and country codes with spaces stripped become topic names; any
                // exception from these two calls is swallowed so that onCreate carries on.
                FirebaseMessaging.getInstance().subscribeToTopic(Locale.getDefault().getLanguage().replace(" ",""));
                FirebaseMessaging.getInstance().subscribeToTopic(Locale.getDefault().getCountry().replace(" ",""));
            }catch (Exception e) {}

        }


        // Must be set before initTabs, which reads it to decide which tab gets meCircle.
        isHasAirdrop = false;

        // Tabs are built before any fragment work because setTab, called from both branches below,
        // looks tabs up by index.
        initTabs();
        // On recreation the FragmentManager has already re-added the four fragments, so only the
        // references are fetched by tag and the saved index is shown and selected again.
        if (savedInstanceState != null) {
            mFragments[0] = getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
            mFragments[1] = getSupportFragmentManager().findFragmentByTag(fragmentTags[1]);
            mFragments[2] = getSupportFragmentManager().findFragmentByTag(fragmentTags[2]);
            mFragments[3] = getSupportFragmentManager().findFragmentByTag(fragmentTags[3]);
            int index = AppInstances.getCommonPreference().getInt("key_tab_index", 0);
            showFragment(index);
            setTab(index);
        } else {
            initFragments();
        }

        // Skipped on recreation so a saved-state restart does not route the same uri a second
        // time.
        if (savedInstanceState == null) {
            dispatchIntent();
        }

        baseApi = new BaseApi();
        // Starts the one-minute badge polling loop through initBadge.
        initBadge();
    }

    /**
     * Marks the tab's text and icon selected and clears the fl_iv frame, then select() reaches
     * onTabSelected, which shows the fragment and saves the index; an index of 4 or more gets no
     * tab here, so updateTabIndex rejects it first.
     */
    private void setTab(int index) {
        tabLayout.getTabAt(index).getCustomView().findViewById(R.id.fl_iv).setSelected(false);
        ((TextView) tabLayout.getTabAt(index).getCustomView().findViewById(R.id.tv_text)).setSelected(true);
        ((ImageView) tabLayout.getTabAt(index).getCustomView().findViewById(R.id.iv_tab)).setSelected(true);
        tabLayout.getTabAt(index).select();
    }

    private void initBadge() {
        // Fetches once right away, then posts runnable after badgeRefreshTime (60000 ms); runnable
        // reposts itself after every fetch.
        fetchBadge();
        container.postDelayed(runnable, badgeRefreshTime);
    }


    private void fetchBadge() {
        // Last-seen post and flash times come from preferences in seconds; a key that was never
        // written falls back to the current time in seconds.
        long postTs = AppInstances.getCommonPreference().getLong("key_last_post", System.currentTimeMillis() / 1000);
        long flashTs = AppInstances.getCommonPreference().getLong("key_last_flash", System.currentTimeMillis() / 1000);
        if(baseApi == null) {
            baseApi = new BaseApi();
        }
        // The response is handled on the main thread and errors are ignored, so a failed poll
        // leaves the current circles alone until the next one a minute later.
        baseApi.badge(postTs, flashTs)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BadgeJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BadgeJson badgeJson) {

                        // wallet_changed is stored as key_me_count before RefreshBadgeEvent is
                        // posted, so refreshBadge and any other subscriber read the new count when
                        // they handle the event.
                        AppInstances.getCommonPreference().edit().putInt("key_me_count", badgeJson.wallet_changed).apply();

                        EventBus.getDefault().post(new RefreshBadgeEvent());
                        // The field is assigned before setRing runs, because setRing reads the
                        // field rather than its parameter.
                        MainActivity.this.badgeJson = badgeJson;

                        setFragmentRing(badgeJson);
                        setRing(MainActivity.this.badgeJson);
                    }
                });
    }

    /**
     * Both the null check and the visibility tests use the field MainActivity.this.badgeJson, so
     * the result always follows the last stored badge response.
     */
    private void setRing(BadgeJson badgeJson) {
        if(MainActivity.this.badgeJson == null) {
            return;
        }

        // A new_rec_post of 3, for example, shows the home tab circle; 0 makes it INVISIBLE, which
        // keeps its layout space.
        if(MainActivity.this.badgeJson.new_rec_post > 0) {
            homeCircle.setVisibility(View.VISIBLE);
        } else {
            homeCircle.setVisibility(View.INVISIBLE);
        }

        // Mirrors the same count into HomeFragment's own badge.
        if(MainActivity.this.badgeJson.new_rec_post > 0) {
            if (mFragments[0] instanceof HomeFragment) {
                ((HomeFragment) mFragments[0]).showBadge();
            }
        } else {
            if (mFragments[0] instanceof HomeFragment) {
                ((HomeFragment) mFragments[0]).hideBadge();
            }
        }
    }

    /**
     * setIntent replaces the stored intent so that dispatchIntent, which reads getIntent(), sees
     * the extras of the new launch rather than the old ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dispatchIntent();
    }

    private void dispatchIntent() {
        // app 内部跳转
        String uri = getIntent().getStringExtra(INTENT_URI);
        if (!TextUtils.isEmpty(uri)) {
            // The extra is removed before routing, so a later dispatchIntent on the same Intent
            // object does not open the target again.
            getIntent().removeExtra(INTENT_URI);
            OpenActivityUtils.handleUri(this, Uri.parse(uri), true);
        }
        // 推送 Notify
        String notifyUri = getIntent().getStringExtra(INTENT_NOTIFY);
        // Both extras are checked in one pass, so an intent carrying both routes the in-app uri
        // first and then the notification uri.
        if (!TextUtils.isEmpty(notifyUri)) {
            getIntent().removeExtra(INTENT_NOTIFY);
            OpenActivityUtils.openActivity(this, notifyUri,true,false);
        }
    }

    @Override
    protected void initViews() {
    	// Starts the session timer that uploadRecSessionDuration ends with the user id attached.
    	FlurryReportManager.getInstance().trackTimerBegin("RecSessionDuration");

        // The update data cached from an earlier config response is posted 200 ms later as an
        // UpdateEvent, so an update prompt can appear before the new config arrives; fetchConfig
        // posts the fresh update data once it returns.
        String data = AppInstances.getCommonPreference().getString("key_update_data", null);
        if (!TextUtils.isEmpty(data)) {
            final UpdateJson json = JSON.parseObject(data, UpdateJson.class);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UpdateEvent(json));

                }
            }, 200);
        }


        initData();

        // Every return to the foreground re-runs initData, restarts the session timer and restarts
        // badge polling; removeCallbacks before postDelayed keeps only one pending runnable. Going
        // to the background ends the timer unless a double back already did, and stops polling.
        // onDestroy clears these listeners.
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                initData();
                FlurryReportManager.getInstance().trackTimerBegin("RecSessionDuration");

                if(container != null) {
                    container.removeCallbacks(runnable);
                    container.postDelayed(runnable, badgeRefreshTime);
                }

            }

            @Override
            public void onBecameBackground() {
                if(!isPressTwoBack) {
                    uploadRecSessionDuration();
                }

                if(container != null) {
                    container.removeCallbacks(runnable);
                }
            }
        });
    }

    /**
     * Ends the session timer with the current user id; a JSONException can only come from put and
     * is printed.
     */
    private void uploadRecSessionDuration() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", AccountManager.getInstance().getAccount().getUserId());
            FlurryReportManager.getInstance().trackTimerEnd("RecSessionDuration", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires five independent requests with no order among their responses; testCDN returns early
     * unless 24 hours have passed since its last run.
     */
    private void initData() {
        reward();
        fetchConfig();
        readMiniMyDetail();
        getCommonNotice();
        testCDN();
    }

    private void fetchConfig() {
        // Timed until the response or error, and reported with success set to 1 or 0.
        ReportManager.getInstance().trackTimerBegin("ConfigRequestDuration");
        HttpEngine.getInstance().create(BaseService.class).config()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ConfigJson>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("success", 0);
                        } catch (JSONException e1) {

                        }
                        ReportManager.getInstance().trackTimerEnd("ConfigRequestDuration", jsonObject);
                    }

                    @Override
                    public void onNext(final ConfigJson configJson) {


                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("success", 1);
                        } catch (JSONException e1) {

                        }
                        ReportManager.getInstance().trackTimerEnd("ConfigRequestDuration", jsonObject);

                        // Persists every config field in one editor and one apply; nested objects
                        // are stored as fastjson strings, and the whole response is also kept
                        // under key_config.
                        AppInstances.getCommonPreference().edit()
                                .putString("key_never_favor_data", JSON.toJSONString(configJson.never_favor_uids))
                                .putLong("key_rec_refresh_time", configJson.refreshTime)
                                .putLong("key_flash_refresh_time", configJson.flash_flush_period)
                                .putString("key_domain_api", JSON.toJSONString(configJson.domain.api))
                                .putString("key_domain_web", JSON.toJSONString(configJson.domain.web))
                                .putString("key_update_data", JSON.toJSONString(configJson.update))
                                .putString("key_sensors_data_report_url", configJson.sensors_data_report_url)
                                .putString("key_invite_url", configJson.invite_url)
                                .putString("key_report_post", configJson.report_post_reasons)
                                .putString("key_report_user", configJson.report_user_reasons)
                                .putString("key_report_comment", configJson.report_comment_reasons)
                                .putString("key_tag_share", JSON.toJSONString(configJson.tag_share_info))
                                .putString("key_flash_share", JSON.toJSONString(configJson.flash_share_info))
                                .putString("key_comment_share", JSON.toJSONString(configJson.comment_share_info))
                                .putString("key_community", configJson.community_url)
                                .putBoolean("key_geetest", configJson.geetest)
                                .putString("key_airdrop", JSON.toJSONString(configJson.mission))
                                .putBoolean("key_airdrop_geetest", configJson.mission_geetest)
                                .putString("key_open_ad", JSON.toJSONString(configJson.open_ad))
                                .putBoolean("key_read_mining", configJson.read_mining)
                                .putBoolean("key_withdraw_coin", configJson.withdraw_coin)
                                .putString("key_share_image", configJson.share_image)
                                .putString("key_share_title_head", configJson.share_title_head)
                                .putString("key_share_title_tail", configJson.share_title_tail)
                                .putBoolean("key_third_source_coinbase", configJson.third_source_coinbase)
                                .putBoolean("key_third_source_google", configJson.third_source_google)
                                .putString("key_invite_ad", configJson.invite_ad)
                                .putString("key_config", JSON.toJSONString(configJson))
                                .apply();

                        // The in-memory copy in AppInstances.configJson serves readers that do not
                        // go through preferences, and ConfigRefreshJson tells subscribers that new
                        // config is in place.
                        AppInstances.configJson = configJson;

                        EventBus.getDefault().post(new ConfigRefreshJson(configJson));
                        AppController.getInstance().resetInitReadMining();

                        // The socket connection is started only when the config carries a ws
                        // section with enable set.
                        if(configJson.ws != null && configJson.ws.enable) {
                            ConnectionManager.instance().start();
                        }

                        // Posts the fresh update data 300 ms later, the same way initViews posts
                        // the cached copy.
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new UpdateEvent(configJson.update));
                            }
                        }, 300);

                        // Prefetches the splash ad image and the share image named in the new
                        // config.
                        downloadOpenAd(configJson.open_ad);
                        ShareUtil.downloadImage(configJson.share_image, null);
                    }
                });
    }

    private void testCDN(){
        long testCDNTimeMillis = AppInstances.getCommonPreference().getLong("key_test_cdn_time", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // 24 * 3600 * 1000 is 86,400,000 ms; if the last probe was 10 hours ago the offset is
        // 36,000,000, so the method returns, and the default of 0 lets the first run through.
        long offset = currentTimeMillis - testCDNTimeMillis;
        if (offset < 24* 3600* 1000){
            //24 hours
            return;
        }
        // The timestamp is written before the request, so a failed probe is not repeated until the
        // next 24-hour window.
        AppInstances.getCommonPreference().edit().putLong("key_test_cdn_time", currentTimeMillis).apply();
        ReportManager.getInstance().trackTimerBegin("CDNRequestDuration");
        String savePath = PathManager.instance().imgDir() + "logo.png";
        // The download runs on the IO scheduler, and with no observeOn the report callbacks below
        // also run on that IO thread.
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                File file = new File(savePath);
                Request request = new Request.Builder().url("http://cdn-app.community.example/yy/26d3079fc8a83a092a8c3da0c0f0577b.png").build();
                OkHttpClient client = new OkHttpClient();
                try {
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        subscriber.onError(new Exception());
                    }

                    if (response != null && response.isSuccessful()) {
                        response.body().contentLength();
                        // The file is opened in append mode and synced to disk before onNext, so
                        // the timer covers the full write.
                        FileOutputStream output = new FileOutputStream(file, true);
                        InputStream input = response.body().byteStream();
                        byte[] buf = new byte[16384];
                        int len;
                        while ((len = input.read(buf)) != -1) {
                            output.write(buf, 0, len);
                        }

                        output.getFD().sync();
                        output.close();
                        input.close();
                        subscriber.onNext(new Object());
                    }
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("success", 0);
                } catch (JSONException e1) {

                }
                ReportManager.getInstance().trackTimerEnd("CDNRequestDuration", jsonObject);
            }

            @Override
            public void onNext(Object o) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("success", 1);
                } catch (JSONException e1) {

                }
                ReportManager.getInstance().trackTimerEnd("CDNRequestDuration", jsonObject);
            }
        });
    }

    private void reward() {
        // Sends an empty JSON body to the reward endpoint.
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        HttpEngine.getInstance().create(RewardService.class).rewardReceive(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RewardDataJson>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Guests get no error toast; signed-in users see the error message.
                        if (AccountManager.getInstance().getAccount().isGuest()) {
                            return;
                        }
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(RewardDataJson data) {
                        // Bonus toast and red packet are checked separately, so one response may
                        // post both events.
                        if (data.bonus_toast != null) {
                            EventBus.getDefault().post(new BonusToastEvent(data.bonus_toast.pvt, null));
                        }
                        if (data.red_bag != null) {
                            EventBus.getDefault().post(new RedPacketEvent(data.red_bag));
                        }
                    }
                });
    }

    private void readMiniMyDetail() {
        // Does nothing unless read mining is enabled in AppController.
        if (!AppController.getInstance().getReadMining()) {
            return;
        }

        if(readMiniApi == null) {
            readMiniApi = new ReadMiniApi();
        }

        readMiniApi.rmMyDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ReadMiniJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (AccountManager.getInstance().getAccount().isGuest()) {
                            return;
                        }

                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(ReadMiniJson data) {
                        if (data == null) {
                            return;
                        }
                        List<ReadMiniBonusJson> bonuses = data.wait_receive_bonus;
                        // A PowerToastEvent is posted only when at least one bonus is waiting to
                        // be received.
                        if (bonuses == null || bonuses.isEmpty()) {
                            return;
                        }

                        EventBus.getDefault().post(new PowerToastEvent(2, bonuses));
                    }
                });
    }

    private void getCommonNotice() {
        if(baseApi == null) {
            baseApi = new BaseApi();
        }
        // check airdrop || coupon notice
        baseApi.getCommonNotice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonNoticeDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonNoticeDataJson data) {
                        if (data == null) {
                            return;
                        }
                        // A coupon notice takes priority: when both are present only
                        // GameCouponEvent is posted.
                        if (data.notice_coupon != null) {
                            EventBus.getDefault().post(new GameCouponEvent(data.notice_coupon));
                        } else if (data.notice != null) {
                            EventBus.getDefault().post(new CommonNoticeEvent(data.notice));
                        }
                    }
                });
    }


    /**
     * Posted on the container view, so it runs on the main thread; it fetches and reposts itself,
     * and is removed when the app goes to the background and in onDestroy.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            fetchBadge();
            container.postDelayed(runnable, badgeRefreshTime);
        }
    };

    /**
     * 1 * 60 * 1000 = 60,000 ms, one minute between badge polls; runnable reads it at run time, so
     * declaring it after runnable does not matter.
     */
    private int badgeRefreshTime = 1 * 60 * 1000;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearRedCircle(ClearRedCircleEvent event) {
        // Only the home tab (index 0) has a circle to clear here; new_rec_post is set to 0 so a
        // later setRing keeps it hidden until a fetch returns a non-zero count.
        if(event.index == 0) {
            if (mFragments[0] instanceof HomeFragment) {
                ((HomeFragment) mFragments[0]).hideBadge();
            }
            if (badgeJson != null) {
                badgeJson.new_rec_post = 0;
            }
            homeCircle.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBadge(RefreshBadgeEvent event) {
        // Shows the Me tab circle when the stored wallet count is above zero; this activity's own
        // fetchBadge posts the event that triggers it.
        int meCount = AppInstances.getCommonPreference().getInt("key_me_count", 0);
        if (meCircle != null) {
            if (meCount > 0) {
                meCircle.setVisibility(View.VISIBLE);
            } else {
                meCircle.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRing(RefreshRingEvent event) {

        // setRing reads the stored field, so this re-applies the last fetched badge whenever the
        // event carries a non-null badge.
        if(event.badgeJson != null) {
            setRing(event.badgeJson);
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStateChange(LoginStateChangeEvent loginStateChangeEvent) {
        // For a guest the personal counters are zeroed locally, the home circle follows
        // new_rec_post (GONE here rather than INVISIBLE), fragments get the changed counts and the
        // Me tab falls back to its default icon; a signed-in user gets a fresh badge fetch. Both
        // cases re-send the push token.
        if (AccountManager.getInstance().getAccount().isGuest()) {
            if(badgeJson != null) {
                badgeJson.new_likes_to_me = 0;
                badgeJson.new_cmt_to_me = 0;
                badgeJson.new_notices_to_me = 0;
                if(badgeJson.new_rec_post > 0) {
                    homeCircle.setVisibility(View.VISIBLE);
                } else {
                    homeCircle.setVisibility(View.GONE);
                }
                setFragmentRing(badgeJson);
            }

            hasMeTabIcon = false;
            resetMeTabIcon("");
        } else {
            fetchBadge();
        }
        updatePushId();
    }

    private void updatePushId() {
        // Sends nothing when no token is available; the response and any error are ignored.
        String token = FirebaseInstanceId.getInstance().getToken();
        if(TextUtils.isEmpty(token)) {
            return;
        }
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("push_id", token);
        HttpEngine.getInstance().create(BaseService.class).pushId(object)
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {

                    }
                });

    }

    /**
     * Hands the same badge to each fragment, with instanceof guards so an entry of another type is
     * skipped.
     */
    private void setFragmentRing(BadgeJson badgeJson) {
        if (mFragments[0] instanceof HomeFragment) {
            ((HomeFragment) mFragments[0]).setRing(badgeJson);
        }

        if (mFragments[1] instanceof MarketFragment) {
            ((MarketFragment) mFragments[1]).setRing(badgeJson);
        }

        if (mFragments[2] instanceof TagFeatureFragment) {
            ((TagFeatureFragment) mFragments[2]).setRing(badgeJson);
        }

        if (mFragments[3] instanceof MeFragment) {
            ((MeFragment) mFragments[3]).setRing(badgeJson);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMeTabIcon(UpdateMeTabIconEvent event) {
        // An empty uri sets hasMeTabIcon to false, so resetMeTabIcon falls back to the default
        // icon.
        if (event != null) {
            hasMeTabIcon = !TextUtils.isEmpty(event.uri);
            resetMeTabIcon(event.uri);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTabIndex(UpdateTabIndexEvent e) {
        // Indexes of 4 or more are ignored, since getTabAt would return null for them.
        if (e == null || e.index >= tabsCommon.length) {
            return;
        }
        setTab(e.index);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Each add runs in its own transaction; commitAllowingStateLoss does not throw when state has
     * already been saved.
     */
    private void initFragments() {

        mFragments[0] = HomeFragment.newInstance();
        mFragments[1] = MarketFragment.newInstance();
        mFragments[2] = TagFeatureFragment.newInstance();
        mFragments[3] = MeFragment.newInstance();

        getSupportFragmentManager().beginTransaction().add(R.id.container, mFragments[0], fragmentTags[0]).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.container, mFragments[1], fragmentTags[1]).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.container, mFragments[2], fragmentTags[2]).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.container, mFragments[3], fragmentTags[3]).commitAllowingStateLoss();

        int index = AppInstances.getCommonPreference().getInt("key_tab_index", 0);
        // All four are hidden, then only the saved index is shown; a saved index of 1, for
        // example, shows the market fragment and selects tab 1. showFragment is called directly
        // because select() on tab 0, already selected when it was added, goes to onTabReselected
        // rather than onTabSelected.
        getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3]).commitAllowingStateLoss();
        showFragment(index);
        setTab(index);
    }

    private void initTabs() {
        // Read once here to set the starting state of the Me circle.
        int meCount = AppInstances.getCommonPreference().getInt("key_me_count", 0);

        for (int i = 0; i < tabsCommon.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.tab_item, tabLayout, false);
            TextView tvText = (TextView) view.findViewById(R.id.tv_text);
            ImageView ivTab = (ImageView) view.findViewById(R.id.iv_tab);
            tvText.setText(tabsCommon[i]);

            if(SkinUtils.isNightMode()) {
                ivTab.setImageResource(imgsNight[i]);
            } else {
                ivTab.setImageResource(imgs[i]);
            }

            // With isHasAirdrop false this is 3, the last tab, so meCircle is the Me tab's circle;
            // it starts GONE when the stored count is 0.
            int tabIndex = isHasAirdrop ? 4 : 3;

            if (i == 0) {
                homeCircle = view.findViewById(R.id.view_circle);
            }

            if (i == tabIndex) {
                meCircle = view.findViewById(R.id.view_circle);
                if (meCount > 0) {
                    meCircle.setVisibility(View.VISIBLE);
                } else {
                    meCircle.setVisibility(View.GONE);
                }
            }

            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
        // The listener is added after all tabs exist, so the automatic selection of the first
        // added tab does not reach onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.getCustomView().findViewById(R.id.fl_iv).setSelected(false);
        ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setSelected(true);
        ((ImageView) tab.getCustomView().findViewById(R.id.iv_tab)).setSelected(true);
        // Re-applies the Me tab icon state for the new selection without loading an image, since
        // the uri is empty.
        resetMeTabIcon("");
        onTabSelect(tab.getPosition());
        // Saves the position so onCreate and initFragments open this tab next time.
        AppInstances.getCommonPreference().edit().putInt("key_tab_index", tab.getPosition()).apply();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setSelected(false);
        ((ImageView) tab.getCustomView().findViewById(R.id.iv_tab)).setSelected(false);
        tab.getCustomView().findViewById(R.id.fl_iv).setSelected(false);
        // Also refreshes the Me icon, so its selected state and frame follow the tab leaving
        // selection.
        resetMeTabIcon("");
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the current tab asks that screen to refresh; the Me tab (position 3) posts
        // nothing.
        if (tab.getPosition() == 0) {
            EventBus.getDefault().post(new HomeRefreshEvent());
        }
        if (tab.getPosition() == 1) {
            EventBus.getDefault().post(new MarketRefreshEvent());
        }

        if (tab.getPosition() == 2) {
            EventBus.getDefault().post(new TagRefreshEvent());
        }
    }

    private WebImageView.OnLoadListener meTabIconLoadListener = new WebImageView.OnLoadListener() {
        @Override
        public void onSuccess(WebImageView view, int w, int h) {

        }

        @Override
        public void onFailure(WebImageView view, Throwable t) {
            // A failed avatar load falls back to the default Me icon at 25dp.
            resetMeTabIconDefault(view);
        }
    };

    private void resetMeTabIcon(String uri) {
        // Works on the last tab (index 3); the icon's selected state follows whether that tab is
        // the selected one.
        StrokeImageView view = (StrokeImageView) tabLayout.getTabAt(tabsCommon.length - 1).getCustomView().findViewById(R.id.iv_tab);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        View fl_iv = tabLayout.getTabAt(tabsCommon.length - 1).getCustomView().findViewById(R.id.fl_iv);
        if ((tabLayout.getSelectedTabPosition() == tabsCommon.length - 1)) {
            view.setSelected(true);
            // Without an avatar the default icon is restored; with one, the icon is 22dp and the
            // fl_iv frame is selected only while the Me tab is selected. An empty uri keeps the
            // current image and only resizes it.
            if (!hasMeTabIcon) {
                resetMeTabIconDefault(view);
            } else {
                lp.width = UIUtils.dpToPx(22);
                lp.height = UIUtils.dpToPx(22);
                fl_iv.setSelected(true);
                if (!TextUtils.isEmpty(uri)) {
                    view.setImageURI(uri, meTabIconLoadListener);
                }
            }
        } else {
            view.setSelected(false);
            if (!hasMeTabIcon) {
                resetMeTabIconDefault(view);
            } else {
                lp.width = UIUtils.dpToPx(22);
                lp.height = UIUtils.dpToPx(22);
                fl_iv.setSelected(false);
                if (!TextUtils.isEmpty(uri)) {
                    view.setImageURI(uri, meTabIconLoadListener);
                }
            }
        }
        // Applies the size chosen above; in the default branch resetMeTabIconDefault has already
        // applied its own 25dp size.
        view.setLayoutParams(lp);
    }

    /**
     * Clears the fl_iv frame, sizes the icon to 25dp and sets the imgs entry, the day-mode
     * selector, for the last tab.
     */
    private void resetMeTabIconDefault(ImageView view) {
        tabLayout.getTabAt(tabsCommon.length - 1).getCustomView().findViewById(R.id.fl_iv).setSelected(false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = UIUtils.dpToPx(25);
        lp.height = UIUtils.dpToPx(25);
        view.setLayoutParams(lp);
        view.setImageResource(imgs[tabsCommon.length - 1]);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onTabSelect(int index) {
        // Index 1 is the market tab, whose clicks are also reported.
        showFragment(index);
        if (index == 1) {
            ReportManager.getInstance().clickMarketTab();
        }

    }

    /**
     * One transaction per fragment shows the matching index and hides the rest; an index outside 0
     * to 3 hides all four.
     */
    private void showFragment(int index) {
        for (int i = 0; i < mFragments.length; i++) {
            if (index == i) {
                getSupportFragmentManager().beginTransaction().show(mFragments[i]).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mFragments[i]).commitAllowingStateLoss();
            }
        }
    }

    private void downloadOpenAd(OpenAdJson json) {
        // Both image urls are required, and nothing is downloaded outside the ad's active window.
        if (json == null || TextUtils.isEmpty(json.img_short) || TextUtils.isEmpty(json.img_long)) {
            return;
        }

        int curTs = (int) (System.currentTimeMillis() / 1000);
        // Times are in seconds and both ends count as inside, so curTs equal to start_ts or end_ts
        // still downloads.
        if (curTs < json.start_ts || curTs > json.end_ts) {
            return;
        }

        String url = json.img_short;
        // The long image is used for screens taller than 16:9, e.g. 1080x2160 gives 2.0; 1080x1920
        // gives exactly 16/9, which is not greater, so it keeps the short image.
        float ratio = (float) UIUtils.getScreenHeight() / UIUtils.getScreenWidth();
        if (ratio > 16f / 9.0f) {
            url = json.img_long;
        }
        // The suffix includes the dot, e.g. ".jpg", and the file name is the MD5 hex of the url
        // plus that suffix, so each url maps to one file.
        String suffix = url.substring(url.lastIndexOf("."));
        final String filename = PathManager.instance().getSavePicDir() + StringUtil.toMD5Hex(url) + suffix;
        final File file = new File(filename);
        // An existing file is kept only when its length equals the size recorded for the last
        // download; otherwise it is deleted and fetched again.
        if (file.exists()) {
            if (AppInstances.getCommonPreference().getLong("key_open_ad_size", 0) == file.length()) {
                return;
            }

            file.delete();
        }

        final String finalUrl = url;
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Request request = new Request.Builder().url(finalUrl).build();
                OkHttpClient client = new OkHttpClient();
                try {
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        subscriber.onError(new Exception());
                    }

                    if (response != null && response.isSuccessful()) {

                        // The Content-Length is recorded before writing; OkHttp gives -1 when it
                        // is unknown, and onNext below then deletes the file because no length
                        // equals -1.
                        AppInstances.getCommonPreference().edit().putLong("key_open_ad_size", response.body().contentLength()).apply();
                        FileOutputStream output = new FileOutputStream(file, true);
                        InputStream input = response.body().byteStream();
                        byte[] buf = new byte[16384];
                        int len;
                        while ((len = input.read(buf)) != -1) {
                            output.write(buf, 0, len);
                        }

                        output.getFD().sync();
                        output.close();
                        input.close();
                        subscriber.onNext(new Object());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any failure deletes the partial file, so the next config response tries again.
                file.delete();
            }

            @Override
            public void onNext(Object o) {
                // A file whose written length differs from the recorded size is removed rather
                // than kept as a valid ad.
                if (AppInstances.getCommonPreference().getLong("key_open_ad_size", 0) != file.length()) {
                    file.delete();
                }
            }
        });
    }

    @Override
    public boolean enableSwipeBack() {
        // The main screen cannot be closed by a swipe gesture.
        return false;
    }


    @Override
    public void onBackPressed() {
        // An open dialog takes the first back press.
        if (dismissDialogIfNeeded()) return;
        long curPress = System.currentTimeMillis();
        // Presses at t and t + 2500 ms finish the activity; a second press at t + 3500 ms shows
        // the toast again and restarts the window.
        if (curPress - lastBackPress < 3000) {
            isPressTwoBack = true;
            // The session is reported here and isPressTwoBack is set, so onDestroy does not report
            // it again.
            uploadRecSessionDuration();
             finish();
        } else {
            ToastUtil.show("Press the return key again to quit");
            lastBackPress = curPress;
        }
        overridePendingTransition(0, R.anim.activity_out);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the read-post cache whenever state is saved, not only in onDestroy.
        PostReadUtil.getInstance().saveCache();
    }

    @Override
    protected void onDestroy() {
        // Reports the session unless a double back already did, stops badge polling and saves the
        // read-post cache before the activity goes away.
        if(!isPressTwoBack) {
            uploadRecSessionDuration();
        }

        if(container != null) {
            container.removeCallbacks(runnable);
        }
        PostReadUtil.getInstance().saveCache();
        super.onDestroy();

        // Removes the foreground listener added in initViews after super.onDestroy returns.
        ForegroundCallbacks.get().clearListener();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if(tabLayout != null) {
            // Swaps every tab icon to the selector for the current mode, then forwards applySkin
            // to each fragment that is a BaseFragment.
            if(SkinUtils.isNightMode()) {

                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    ((ImageView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.iv_tab)).setImageResource(imgsNight[i]);
                }
            } else {

                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    ((ImageView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.iv_tab)).setImageResource(imgs[i]);
                }
            }
        }


        if (mFragments != null) {
            for (Fragment f : mFragments) {
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).applySkin();
                }
            }
        }
    }
}
