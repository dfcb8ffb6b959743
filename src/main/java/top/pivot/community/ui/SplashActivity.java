/*
 * Shows the launch screen, asks for phone-state and storage permissions, then either registers a
 * guest account when no token is stored or shows a cached open-screen ad, and finally opens
 * MainActivity. Guest registration is retried every 800 ms by guestRegisterRunnable, while
 * fetchData uses isRegistering to skip overlapping requests and isRegisterSuccess to stop the
 * retries. Leaving the splash happens in handleSplashOver, reached through the kSplashOver message
 * on mHandler or directly from the ad countdown and clicks. onDestroy removes the pending message
 * and both posted runnables so none fires after the activity is gone.
 */
package top.pivot.community.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.aop.permission.CheckPermission;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.aop.permission.PermissionListener;
import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.account.AccountApi;
import top.pivot.community.api.config.BaseService;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.account.GuestAccountJson;
import top.pivot.community.json.config.OpenAdJson;
import top.pivot.community.manager.PathManager;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.utils.StringUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;

public class SplashActivity extends BaseActivity {

    View iv_lunch;
    ImageView iv_open_ad;
    TextView tv_open_ad;
    /**
     * Message code that MyHandler turns into handleSplashOver; the non-ad paths send it with a
     * 1000 ms delay.
     */
    private static final int kSplashOver = 27;

    /**
     * True while a guest registration request is pending, so fetchData ignores calls made in that
     * time.
     */
    private boolean isRegistering;
    /**
     * Set once registration returns a user; guestRegisterRunnable stops rescheduling itself when
     * it sees this.
     */
    private boolean isRegisterSuccess;
    /**
     * Makes clicks on the ad image act only once.
     */
    private boolean isClickAd;
    /**
     * Seconds left in the ad countdown; runnable lowers it once per second, so the label goes 3,
     * 2, 1, 0 and the splash ends about three seconds after the ad appears.
     */
    private int show_time_seconds = 3;

    private AccountApi accountApi = new AccountApi();
    private Handler mHandler = new MyHandler(this);

    /**
     * Holds the activity weakly so a delayed kSplashOver does not keep it alive; if the activity
     * has been collected, the message is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<SplashActivity> mActivity;

        MyHandler(SplashActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            if (msg.what == kSplashOver) {
                activity.handleSplashOver();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    /**
     * Retry loop: each run calls fetchData and reposts itself 800 ms later until registration
     * succeeds; because fetchData returns early while a request is pending, a slow request is
     * polled again rather than sent twice.
     */
    private Runnable guestRegisterRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRegisterSuccess) {
                //没注册成功尝试注册
                fetchData();
                iv_lunch.postDelayed(guestRegisterRunnable, 800);
            }
        }
    };

    @Override
    protected void initViews() {
        PermissionItem item = new PermissionItem("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
                .deniedMessage("Pivot needs following permissions to run：")
                .needGotoSetting(true)
                .rationalButton("Confirm")
                .rationalMessage("Those permissions will not leak your private information")
                .runIgnorePermission(true)
                .settingText("Go");
        CheckPermission.instance(this).check(item, new PermissionListener() {
            @Override
            public void permissionGranted() {
                // An empty token starts guest registration; a stored token means an account
                // exists, so only the push id is refreshed and the ad is considered.
                try {
                    if (TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
                        iv_lunch.post(guestRegisterRunnable);
                    } else {
                        updatePushId();
                        showOpenAd();
                    }
                } catch (Exception e) {
                    // Any exception in the token or ad handling still ends the splash after one
                    // second instead of leaving the screen stuck.
                    updatePushId();
                    mHandler.sendEmptyMessageDelayed(kSplashOver, 1000);
                }
            }

            @Override
            public void permissionDenied() {
                // Denial closes the splash without opening the main screen.
                finish();
            }
        });
        //加载缓存
        PostReadUtil.getInstance().loadCache();
    }

    private void updatePushId() {
        // With no Firebase token yet there is nothing to send, so the request is skipped; the
        // server's reply and any error are ignored.
        final String push_id = FirebaseInstanceId.getInstance().getToken();
        if (TextUtils.isEmpty(push_id)) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("push_id", push_id);
        HttpEngine.getInstance().create(BaseService.class).pushId(data).subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(EmptyJson pushIdJson) {

            }
        });
    }


    private void fetchData() {
        if (isRegistering) {
            return;
        }
        isRegistering = true;
        // Network work runs on the io scheduler and results arrive on the main thread, so the
        // flags, the toast and mHandler are touched only from the main thread.
        accountApi.guestRegister().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<GuestAccountJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isRegistering = false;
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(GuestAccountJson guestAccountJson) {
                        // Only a response with a user counts as success; an empty one leaves
                        // isRegisterSuccess false, so the retry loop keeps going.
                        if (guestAccountJson != null && guestAccountJson.user != null) {
                            isRegisterSuccess = true;
                            AccountManager.getInstance().saveToPreference(guestAccountJson.user);
                            // The guest path goes straight to the main screen after one second and
                            // never shows the open ad.
                            mHandler.sendEmptyMessageDelayed(kSplashOver, 1000);
                            updatePushId();
                        }
                        // Cleared after both success and an empty response so the next retry can
                        // send again; onError clears it too.
                        isRegistering = false;
                    }
                });
    }

    private void handleSplashOver() {
        // 判断是否是第三方唤醒
        Uri uri = getIntent().getData();
        // Three cases: a link with the "pivotop" scheme is passed whole to MainActivity; an intent
        // with an "action" extra has every extra copied into JSON (extras action=x and id=5 become
        // {"action":"x","id":5}); anything else opens MainActivity plainly.
        if (uri != null && "pivotop".equals(uri.getScheme())) {
            MainActivity.open(this, uri.toString());
        } else if (getIntent().hasExtra("action")) {
            Set<String> keys = getIntent().getExtras().keySet();
            JSONObject data = new JSONObject();
            for (String key : keys) {
                data.put(key, getIntent().getExtras().get(key));
            }
            MainActivity.notifyOpen(this, JSON.toJSONString(data));
        } else {
            MainActivity.open(this);
        }
        // The splash always finishes after handing off, so back navigation does not return to it.
        finish();
    }

    private void showOpenAd() {
        // Each check below that fails falls back to ending the splash after one second.
        String json = AppInstances.getCommonPreference().getString("key_open_ad", "");
        if (TextUtils.isEmpty(json)) {//没有开屏广告时的处理
            mHandler.sendEmptyMessageDelayed(kSplashOver, 1000);
            return;
        }
        final OpenAdJson model = com.alibaba.fastjson.JSON.parseObject(json, OpenAdJson.class);
        // Both image URLs are required, even though only one is shown.
        if (model == null || TextUtils.isEmpty(model.img_short) || TextUtils.isEmpty(model.img_long)) {
            mHandler.sendEmptyMessageDelayed(kSplashOver, 1000);
            return;
        }
        // Current time in epoch seconds; the ad shows only when start_ts <= now <= end_ts, both
        // ends inclusive.
        int currentTs = (int) (System.currentTimeMillis() / 1000);
        if (currentTs < model.start_ts || currentTs > model.end_ts) {
            mHandler.sendEmptyMessageDelayed(kSplashOver, 1000);
            return;
        }

        String savePath = null;
        String sUrl = model.img_short;
        int screenHeight = UIUtils.getScreenHeight();
        int screenWidth = UIUtils.getScreenWidth();
        // Ratio check: a 2160x1080 screen gives 2.0 > 1.78 and uses img_long, while 1920x1080
        // equals 16/9 exactly, is not greater, and keeps img_short.
        if (((float) screenHeight) / screenWidth > (16.0f / 9.0f)) {
            // 长图
            sUrl = model.img_long;
        }
        // The suffix includes the dot; a URL with no dot makes substring(-1) throw, which the
        // catch in initViews turns into the one-second fallback.
        String suffix = sUrl.substring(sUrl.lastIndexOf("."));
        // The image is looked up in the picture save directory under the MD5 hex of its URL plus
        // that suffix.
        savePath = PathManager.instance().getSavePicDir() + StringUtil.toMD5Hex(sUrl) + suffix;
        File file = new File(savePath);
        if (!file.exists()) {//文件不存在
            mHandler.sendEmptyMessageDelayed(kSplashOver, 1000);
            return;
        }
        // 校验文件大小
        long tmpSize = AppInstances.getCommonPreference().getLong("key_open_ad_size", 0);
        // The file length must equal the stored "key_open_ad_size"; on a mismatch the file is
        // deleted and the ad is skipped.
        if (tmpSize != file.length()) {
            mHandler.sendEmptyMessageDelayed(kSplashOver, 1000);
            file.delete();
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(savePath);
        iv_open_ad.setImageBitmap(bitmap);
        tv_open_ad.setVisibility(View.VISIBLE);
        // The label shows the full count at once, and the first tick comes one second later.
        tv_open_ad.postDelayed(runnable, 1000);
        tv_open_ad.setText(String.format(getResources().getString(R.string.splash_open_ad_skip),
                show_time_seconds));
        tv_open_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending tick keeps the countdown from calling handleSplashOver a
                // second time.
                tv_open_ad.removeCallbacks(runnable);
                handleSplashOver();
            }
        });

        iv_open_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickAd) return;
                isClickAd = true;
                if (!TextUtils.isEmpty(model.scheme)) {
                    Uri uri = Uri.parse(model.scheme);
                    // Only "pivotop" links open inside the app; this branch finishes directly, so
                    // any link or extras on the launching intent are not used.
                    if (uri != null && TextUtils.equals(uri.getScheme(), "pivotop")) {
                        MainActivity.open(SplashActivity.this, uri.toString());
                        tv_open_ad.removeCallbacks(runnable);// 点击跳转，则需要移除 runnable
                        finish();
                    } else {
                        // 广告外链无效
                        tv_open_ad.removeCallbacks(runnable);
                        // A link with another scheme, or a scheme string that cannot be read, ends
                        // the splash as if skipped.
                        handleSplashOver();
                    }
                } else {
                    // 无广告跳转
                    tv_open_ad.removeCallbacks(runnable);
                    handleSplashOver();
                }
            }
        });
    }

    /*倒计时线程*/
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decremented before the label is updated, so the first tick shows 2 when starting
            // from 3.
            show_time_seconds--;
            tv_open_ad.setText(String.format(getResources().getString(R.string.splash_open_ad_skip),
                    show_time_seconds));
            // At zero the splash ends and no further tick is posted.
            if (show_time_seconds == 0) {
                handleSplashOver();
            } else {
                tv_open_ad.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one after permission denial, plays the slide transition.
        overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // no null point
        if (null != iv_lunch) {
            // iv_lunch and tv_open_ad are null-checked because their callbacks may never have been
            // posted, or the views may not be bound.
            iv_lunch.removeCallbacks(guestRegisterRunnable);
        }
        // Drops any pending kSplashOver so MyHandler cannot open the main screen after the
        // activity is destroyed.
        mHandler.removeMessages(kSplashOver);
        if (null != tv_open_ad) {
            tv_open_ad.removeCallbacks(runnable);
        }
    }

}
