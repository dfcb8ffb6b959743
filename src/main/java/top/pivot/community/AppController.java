/*
 * Application subclass that, on creation, brings up skins, analytics, HTTP and upload engines,
 * image loading, downloads, ads and leak detection in a fixed order, and then serves as a
 * process-wide holder of cached values. onCreate stores the singleton before init runs, so
 * getInstance and the static getUserPreference work only after that point. The device ID, package
 * channel, free space, coin unit and read-mining flag are each read once, from preferences or the
 * system, and kept in fields. The setters and updateDeviceID write through to preferences, while
 * the dialog flags and powerHeight live only in memory.
 */
package top.pivot.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.melsania.base.BaseApplication;
import cn.galbelor.appbase.network.HttpEngine;
import cn.galbelor.appbase.network.UploadEngine;
import cn.galbelor.soloader.SoLoader;

import com.alibaba.fastjson.JSON;
import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.meituan.android.walle.WalleChannelReader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.squareup.leakcanary.LeakCanary;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.commons.io.Charsets;
import org.json.JSONObject;

import skin.support.SkinCompatManager;

import top.pivot.SkinUtils;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.ServerHelper;
import top.pivot.community.common.fresco.FrescoHelper;
import top.pivot.community.common.uudid.UUDidHelper;
import top.pivot.community.json.config.ConfigJson;
import top.pivot.community.network.HttpRequestFilter;
import top.pivot.community.network.RequestErrorHandler;
import top.pivot.community.network.filedownload.FileDownloadManager;
import top.pivot.community.network.interceptor.ResponseInterceptor;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.ForegroundCallbacks;
import top.pivot.community.utils.SettingManager;
import top.pivot.community.utils.UIUtils;

public class AppController extends BaseApplication {

    public static final Charset kDataCacheCharsetUTF8 = Charsets.UTF_8;
    /**
     * Assigned in onCreate; getInstance returns null before then.
     */
    private static AppController instance;
    private static final String kCommonPreference = "common";
    /**
     * Preference key holding a device ID override; when it is absent, deviceID falls back to
     * UUDidHelper.getDid.
     */
    private static final String KEY_UPDATED_DEVICE_ID = "updated_device_id_v2";

    private String mDeviceID;
    /**
     * Free external storage in MB; zero means not yet computed.
     */
    private long mFreeSize;

    final String   SA_SERVER_URL = "http://analytics.example/sa?project=xproject";

    /**
     * Null until packageChannel resolves it once; afterwards it is never re-read.
     */
    private String _packageChannel; // cache

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede init, since code reached from init may call getInstance or
        // getUserPreference.
        instance = this;

        init();
    }

    public void init() {
        FirebaseApp.initializeApp(this);

        // 加载皮肤
        SkinCompatManager.withoutActivity(this).loadSkin();

        // 首次启动，设为默认夜间模式
        if (!SkinUtils.isNightMode() && AppInstances.getCommonPreference().getBoolean("key_is_first_init", true)) {
            AppInstances.getCommonPreference().edit().putBoolean("key_is_first_init", false).apply();
            SkinCompatManager.getInstance().loadSkin("night", null, 1);
        }

        // Flurry with logging enabled.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.DEBUG)
                .build(this, "YOUR_FLURRY_API_KEY");

        // 初始化SO加载器
        SoLoader.initialize(this);


        // 初始HTTP引擎
        HttpEngine.initialize(ServerHelper.getSCHEME() + ServerHelper.serverAddress(), this.buildHttpClient(),
                new HttpRequestFilter(),
                new RequestErrorHandler());
        UploadEngine.initialize(ServerHelper.getSCHEME() + ServerHelper.serverAddress(), this.buildHttpClient(),
                new HttpRequestFilter(),
                new RequestErrorHandler());

        FrescoHelper.initFresco(instance, this.buildHttpClient());

        UIUtils.initialize(this);

        initSdk();

        // 初始化下载功能
        FileDownloadManager.init(this);

        // 设置前后台状态监听
        ForegroundCallbacks.init(this);

        SettingManager.getInstance();

        // Must run before the ad setup below, which reads AppInstances.configJson.
        initConfig();

        AudienceNetworkAds.initialize(this);
        // The configured app ID is used only when task ads are on, the type is 1 and the ID is
        // non-empty. The default ID is used only when ad_info is absent. Any other ad_info skips
        // MobileAds initialization.
        if (AppInstances.configJson.ad_info != null && AppInstances.configJson.ad_info.task_ad && AppInstances.configJson.ad_info.task_ad_type == 1 && !TextUtils.isEmpty(AppInstances.configJson.ad_info.task_app_id)) {
            MobileAds.initialize(this, AppInstances.configJson.ad_info.task_app_id);
        } else if (AppInstances.configJson.ad_info == null) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        }

        //内存泄露检测
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // In the analyzer process, everything above has already run; only the LeakCanary
            // install is skipped.
            return;
        }
        LeakCanary.install(this);
    }

    private void initConfig() {
        // A cached config JSON from an earlier session. An empty or missing value, or a parse that
        // yields null, keeps whatever AppInstances.configJson already holds.
        String json = AppInstances.getCommonPreference().getString("key_config", "");
        if (!TextUtils.isEmpty(json)) {
            ConfigJson configJson = JSON.parseObject(json, ConfigJson.class);
            if (configJson != null) {
                AppInstances.configJson = configJson;
            }
        }

    }

    private void initSdk() {
        initSensors();
    }

    /**
     * Umeng Setting
     */
    private void initUmengConfig() {

    }

    /**
     * 初始化神策统计
     */
    private void initSensors() {
        // A stored report URL overrides SA_SERVER_URL; a null or empty value falls back to it.
        String url = AppInstances.getCommonPreference().getString("key_sensors_data_report_url", null);
        SensorsDataAPI.sharedInstance(this, TextUtils.isEmpty(url) ?
                SA_SERVER_URL : url, SensorsDataAPI.DebugMode.DEBUG_OFF); // 初始化 SDK
        // 打开自动采集, 并指定追踪哪些 AutoTrack 事件
        try {
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            // Only app start and app end are auto-tracked. Failures are printed and swallowed so
            // that setting the channel property still runs.
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject properties = new JSONObject();
            // Registers the package channel as a super property, so the SDK attaches h_ch to each
            // later event.
            properties.put("h_ch", packageChannel());
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 包渠道
     */
    public String packageChannel() {
        if (_packageChannel != null) {
            return _packageChannel;
        }
        try {
            // Any exception from reading the channel is ignored and treated like a null result.
            _packageChannel = WalleChannelReader.getChannel(getAppContext());
        } catch (Exception e) {}
        if (_packageChannel == null) {
            // The fallback "none" is cached too, so a failed read is not retried.
            _packageChannel = "none";
        }
        return _packageChannel;
    }

    public OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // This interceptor is the only difference from buildCommonHttpClient; both use 10 s
        // connect and 15 s read and write timeouts.
        builder.addInterceptor(new ResponseInterceptor());
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        return builder.build();
    }

    public OkHttpClient buildCommonHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        return builder.build();
    }

    public SharedPreferences getCommonSharedPref() {
        return getSharedPreferences(kCommonPreference, Context.MODE_PRIVATE);
    }

    public String deviceID() {
        if (!TextUtils.isEmpty(mDeviceID)) {
            return mDeviceID;
        }
        // Lookup order: memory, then the stored override, then UUDidHelper.getDid. The last result
        // is cached in memory but not persisted.
        mDeviceID = getCommonSharedPref().getString(KEY_UPDATED_DEVICE_ID, null);
        if (!TextUtils.isEmpty(mDeviceID)) {
            return mDeviceID;
        }

        mDeviceID = UUDidHelper.getDid(this);
        return mDeviceID;
    }

    public long freeSize() {
        // A result of 0 MB is not cached, so it is recomputed on every call.
        if (mFreeSize != 0) {
            return mFreeSize;
        }
        // Bytes are divided twice by 1024 using integer division; for example, 5,368,709,120 bytes
        // gives 5120.
        mFreeSize = Environment.getExternalStorageDirectory()
                .getFreeSpace()/1024/1024;
        return mFreeSize;
    }

    public boolean deviceIDUpdated() {
        return !TextUtils.isEmpty(getCommonSharedPref().getString(KEY_UPDATED_DEVICE_ID, null));
    }

    public void updateDeviceID(String type){
        // type must be non-null. An unrecognised type keeps the current mDeviceID, which is then
        // stored as the override if it is non-empty.
        if(type.equals("did")){
            mDeviceID = UUDidHelper.getDid(this);
        }else if(type.equals("uuid")){
            mDeviceID = UUDidHelper.getUUDid(this);
        }else if(type.equals("remove")){
            mDeviceID = null;
        }
        SharedPreferences.Editor editor = getCommonSharedPref().edit();
        if (TextUtils.isEmpty(mDeviceID)) {
            // An empty ID, for example after "remove", clears the stored override and falls back
            // to getDid without persisting it.
            editor.remove(KEY_UPDATED_DEVICE_ID);
            mDeviceID = UUDidHelper.getDid(this);
        } else {
            editor.putString(KEY_UPDATED_DEVICE_ID, mDeviceID);
        }
        editor.apply();
    }

    public static SharedPreferences getUserPreference() {
        String id = AccountManager.getInstance().getId();
        // One preference file per account, named "spref" plus the account ID.
        return instance.getSharedPreferences("spref" + id, Context.MODE_PRIVATE);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Image memory caches are trimmed together with the system's trim requests.
        FrescoHelper.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FrescoHelper.clearAllMemoryCaches();
    }

    // loaded lazily from preferences on first access
    private String marketCoinUnit;

    public String getMarketCoinUnit() {
        // An empty cached value triggers a re-read, with "USD" as the default when nothing is
        // stored.
        if (TextUtils.isEmpty(marketCoinUnit)) {
            marketCoinUnit = AppInstances.getCommonPreference().getString("key_setting_coin_unit", "USD");
        }
        return marketCoinUnit;
    }

    public void setMarketCoinUnit(String marketCoinUnit) {
        this.marketCoinUnit = marketCoinUnit;
        // Updates memory and preferences together, so later getters agree without a re-read.
        AppInstances.getCommonPreference().edit().putString("key_setting_coin_unit", marketCoinUnit).apply();
    }

    private boolean read_mining;
    /**
     * Distinguishes "not loaded yet" from a loaded false value.
     */
    private boolean isReadMiniInited;

    public boolean getReadMining() {
        if (isReadMiniInited) {
            return read_mining;
        }
        read_mining = AppInstances.getCommonPreference().getBoolean("key_read_mining", false);
        isReadMiniInited = true;
        return read_mining;
    }

    public void resetInitReadMining() {
        // After this, the next getReadMining re-reads key_read_mining, so a value written after
        // the first read is seen only after this reset.
        isReadMiniInited = false;
    }

    /**
     * The dialog-showing flags are kept only in memory and reset when the process restarts.
     */
    private boolean isCollectBonusDialogShowing;

    public boolean isCollectBonusDialogShowing() {
        return isCollectBonusDialogShowing;
    }

    public void setCollectBonusDialogShowing(boolean collectBonusDialogShowing) {
        isCollectBonusDialogShowing = collectBonusDialogShowing;
    }

    private boolean isCommonNoticeDialogShowing;

    public boolean isCommonNoticeDialogShowing() {
        return isCommonNoticeDialogShowing;
    }

    public void setCommonNoticeDialogShowing(boolean commonNoticeDialogShowing) {
        isCommonNoticeDialogShowing = commonNoticeDialogShowing;
    }

    private boolean isGameCouponDialogShowing;

    public boolean isGameCouponDialogShowing() {
        return isGameCouponDialogShowing;
    }

    public void setGameCouponDialogShowing(boolean gameCouponDialogShowing) {
        isGameCouponDialogShowing = gameCouponDialogShowing;
    }

    private int powerHeight;

    public void setPowerHeight(int powerHeight) {
        this.powerHeight = powerHeight;
    }

    public int getPowerHeight() {
        return powerHeight;
    }
}
