/*
 * Shows the settings screen and keeps four switches in step with stored state: the notification
 * and keep-screen-on switches read and write common preferences, the night mode switch swaps
 * skins, and the auto exchange switch mirrors a server-side flag. onResume reads the current
 * values, checks each switch and attaches its listener. The auto exchange listener calls
 * autoExchange, which posts the new value and, on success, writes it into the cached member JSON
 * under key_user_data. The cache size label is filled during setup and filled again after the
 * clean-cache dialog clears the cache, while onClick routes the back, security and cache rows.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.support.statusbar.StatusBarCompat;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.SkinCompatManager;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.config.BaseService;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.readmini.EmailChangeActivity;
import top.pivot.community.ui.security.SecurityActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.CacheUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;

public class SettingActivity extends BaseActivity {

    SwitchCompat switch_compat_notification, switch_compat_auto_exchange, switch_compat_screen_on, switch_compat_night_mode;
    TextView tvCacleSize;
    TextView tv_title;
    /**
     * Auto exchange flag, taken once from the launch extra or otherwise from the cached member,
     * and changed only after the server accepts a new value.
     */
    private boolean mAutoExchange;
    /**
     * Whether the system lets this app post notifications, read again on each resume; the
     * notification listener uses it to decide whether to open the permission screen.
     */
    private boolean hasNotificationSetting;
    /**
     * Set while the code itself checks or unchecks the auto exchange switch, so the listener skips
     * the network call for that change.
     */
    private boolean mReverting;

    /**
     * Member parsed from key_user_data; it stays null when the activity was opened with the extra,
     * until a successful autoExchange loads it.
     */
    private MemberJson memberJson = null;

    /**
     * The extra is read and removed on the first onResume, so later resumes fall back to the
     * cached member value.
     */
    public static void open(Context context, boolean autoExchange) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("auto_exchange", autoExchange);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        tv_title.setText("Setting");
        setCacleSize();
        // Before Lollipop the notification switch thumb gets a plain tint list built from the CM
        // colour.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.CM));
            switch_compat_notification.setThumbTintList(colorStateList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // App-level notification preference, true when it was never set.
        boolean hasNotification = AppInstances.getCommonPreference().getBoolean("key_has_notification", true);
        if (getIntent().hasExtra("auto_exchange")) {
            mAutoExchange = getIntent().getBooleanExtra("auto_exchange",false);
            // Removing the extra makes it a one-shot value: after returning from another screen,
            // the cached member is read instead.
            getIntent().removeExtra("auto_exchange");
        }else {
            String member = AppInstances.getCommonPreference().getString("key_user_data", null);
            if (!TextUtils.isEmpty(member)){
                try {
                    memberJson = JSON.parseObject(member, MemberJson.class);
                }catch (Exception e){
                    AppInstances.getCommonPreference().edit().putString("key_user_data", "").apply();
                }
                if (null != memberJson){
                    mAutoExchange = memberJson.auto_transfer_pvtp;
                }
            }
        }
        hasNotificationSetting = BHUtils.isNotificationEnabled(this);
        // Shown as on only when both the app preference and the system setting allow
        // notifications; for example, preference true with the system setting off shows off.
        switch_compat_notification.setChecked(hasNotification && hasNotificationSetting);
        // Listeners are attached again on every resume. The preference is written on every toggle,
        // and turning the switch on while the system blocks notifications opens the permission
        // screen.
        switch_compat_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppInstances.getCommonPreference().edit().putBoolean("key_has_notification", isChecked).apply();
                if (!hasNotificationSetting && isChecked) {
                    BHUtils.openNotificationPermission(SettingActivity.this);
                }
            }
        });

        // On a later resume the listener from the previous resume is still attached, so without
        // this flag setChecked would post the value back to the server.
        mReverting = true;
        switch_compat_auto_exchange.setChecked(mAutoExchange);
        mReverting = false;
        switch_compat_auto_exchange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mReverting) autoExchange(isChecked);
            }
        });

        // Keep-screen-on preference, true when it was never set; this screen only stores it.
        boolean isScreenOn = AppInstances.getCommonPreference().getBoolean("key_screen_on", true);
        switch_compat_screen_on.setChecked(isScreenOn);
        switch_compat_screen_on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppInstances.getCommonPreference().edit().putBoolean("key_screen_on", isChecked).apply();
            }
        });

        // Night mode state comes from SkinUtils, and toggling changes the loaded skin and the
        // status bar style together.
        switch_compat_night_mode.setChecked(SkinUtils.isNightMode());
        switch_compat_night_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SkinCompatManager.getInstance().loadSkin("night",
                            null,
                            1);
                    StatusBarCompat.setLightStatusBar(getWindow(),false);
                }else {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                    StatusBarCompat.setLightStatusBar(getWindow(),true);
                }
            }
        });
    }

    /**
     * Posts {"auto_transfer_pvtp": auto} and handles the reply on the main thread. For example,
     * turning the switch on with no network shows the error, sets the switch back to off under
     * mReverting, and leaves mAutoExchange and the cache unchanged.
     */
    private void autoExchange(final boolean auto) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("auto_transfer_pvtp", auto);
        HttpEngine.createAPI(BaseService.class)
                .setAutoExchange(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // Puts the auto exchange switch back without sending the old value again.
                        mReverting = true;
                        switch_compat_auto_exchange.setChecked(!auto);
                        mReverting = false;
                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        //缓存member
                        mAutoExchange = auto;
                        // memberJson is still null when the screen was opened with the extra or
                        // the cache was empty, so it is loaded here before being updated.
                        if (null == memberJson){
                            String member = AppInstances.getCommonPreference().getString("key_user_data", null);
                            if (null != member && !TextUtils.isEmpty(member)) {
                                try {
                                    memberJson = JSON.parseObject(member, MemberJson.class);
                                }catch (Exception e){
                                    AppInstances.getCommonPreference().edit().putString("key_user_data", "").apply();
                                }
                            }
                        }

                        // With no cached member nothing is written, but mAutoExchange still holds
                        // the new value for this screen.
                        if (null != memberJson) {
                            memberJson.auto_transfer_pvtp = auto;
                            AppInstances.getCommonPreference().edit().putString("key_user_data", JSON.toJSONString(memberJson)).apply();
                        }
                    }
                });
    }

    /**
     * Subscribes without a scheduler of its own; errors are ignored and the label keeps its last
     * text.
     */
    private void setCacleSize() {
        CacheUtils.getTotalCacheSize().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                tvCacleSize.setText(s);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_security:
                // Guests are sent to login instead, and the report call runs only for signed-in
                // users.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(this, 5);
                } else {
                    // Without a security mail the user sets one up; with one, the change-email
                    // screen opens.
                    if (TextUtils.isEmpty(AccountManager.getInstance().getAccount().getSecurityMail())){
                        SecurityActivity.open(this);
                    }else {
                        EmailChangeActivity.open(this);
                    }
                    ReportManager.getInstance().mineSecurityMainView();
                }
                break;
            case R.id.ll_clean_cache:
                // Clearing runs only after confirm. The size label is refreshed only when the
                // clear emits a result, and errors are ignored.
                new BHAlertDialog.Builder(this)
                        .setCancel(getResources().getString(R.string.cancel_upper), null)
                        .setConfirm(getResources().getString(R.string.confirm_upper), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CacheUtils.clearAllCache().subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        setCacleSize();
                                    }
                                });
                            }
                        })
                        .setMessage("Clear cache")
                        .show();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

}
