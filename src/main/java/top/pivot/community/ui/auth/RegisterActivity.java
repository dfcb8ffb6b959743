/*
 * An Android screen for creating an account or resetting a password with an email, password,
 * emailed code and region. Text watchers copy each input into a field and re-check whether the
 * done button may be enabled. The send-code button either runs a captcha dialog or calls
 * AccountManager.sendCode directly, depending on a stored preference. On success a 60-second
 * countdown takes over that button's label until it finishes. The done button validates the
 * inputs, then calls register or resetPwd, and on success either opens MainActivity or posts
 * events and finishes, depending on the "from" extra.
 */
package top.pivot.community.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.ServerHelper;
import top.pivot.community.api.account.AccountService;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.picker.RegionPicker;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.StringUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.Util;
import top.pivot.community.webview.WebActivity;
import top.pivot.community.widget.SDProgressHUD;

/**
 * Mode and origin come only from intent extras set by open, so the screen should be started
 * through that method.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Key of the extra holding the screen mode; the origin code travels under the literal key
     * "from" instead.
     */
    private final static String KEY_TYPE = "type";

    public static final int TYPE_REGISTER = 1; //注册
    public static final int TYPE_FORGET_PWD = 2; //忘记密码
    /**
     * Same title and the same reset call as TYPE_FORGET_PWD; on success it differs only in not
     * posting the login events.
     */
    public static final int TYPE_UPDATE_PWD = 3; //修改密码

    /**
     * Request code for the region picker, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_REGION = 0X2C0; // 地区选择


    /**
     * This class never assigns these views, yet initViews uses them at once, so they must be set
     * before initViews runs or it throws NullPointerException.
     */
    public EditText verify_edit;
    public TextView tv_title;

    public TextView verify_send;
    public TextView tv_done;
    public TextView tv_tip;
    public TextView tv_region;
    public EditText et_email;
    public EditText et_password;

    /**
     * email, pwd and code hold the latest raw text of the inputs, written by the watchers and read
     * only by the enable checks; submission re-reads and trims the EditTexts instead, so a value
     * of only spaces still enables the button.
     */
    String email;
    String pwd;
    String invite;
    String code;

    /**
     * Read from the type extra with default 0; 0 matches no TYPE_ constant, so the done button
     * never enables and its click branch does nothing.
     */
    private int mType;
    /**
     * The "from" extra; the value 1 makes a successful submit open MainActivity instead of posting
     * events.
     */
    private int mCode;

    /**
     * Created in initViews; gtInit needs it, so the send button must not be clicked before
     * initViews has run.
     */
    private GT3GeetestUtilsBind gt3GeetestUtils;

    /**
     * JSON text of the captcha init response, saved in gt3FirstResult and parsed again as the base
     * object for gt3SecondResult and gt3GetDialogResult.
     */
    private String firstResult = "";

    /**
     * Set on each countdown tick and cleared when the timer finishes or is reset.
     */
    private boolean isCounter = false;
    /**
     * One 60000 ms timer for the activity's whole life, started after each successful code send
     * and cancelled in onDestroy.
     */
    private SMSCountDownTimer mCountDownTimer = new SMSCountDownTimer(60 * 1000);

    public static void open(Context context, int type, int code) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra("from", code);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        // The input colors are chosen once here, from the skin's night or day palette.
        if (SkinUtils.isNightMode()) {
            et_password.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
            et_email.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
            verify_edit.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
        } else {
            et_password.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            et_email.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            verify_edit.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        }
        gt3GeetestUtils = new GT3GeetestUtilsBind(this);

        // 强制弹出输键盘
        et_email.postDelayed(new Runnable() {
            public void run() {
                // Deferred 300 ms, so it runs after initViews returns; at that moment it also
                // disables the send button again, whatever the email field holds.
                Util.showSoftInput(et_email, RegisterActivity.this);
                verify_send.setEnabled(false);
            }
        }, 300);
        mCode = getIntent().getIntExtra("from", 0);
        mType = getIntent().getIntExtra(KEY_TYPE, 0);

        // Only registration shows the terms text; both other branches are identical, and type 0
        // falls into the last one.
        if (mType == TYPE_REGISTER) {
            tv_title.setText("Create an account");
            initTip();
        } else if (mType == TYPE_UPDATE_PWD) {
            tv_title.setText("Forgot password");
            tv_tip.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setText("Forgot password");
            tv_tip.setVisibility(View.INVISIBLE);
        }

        // The button stays off until isEnable finds all three inputs non-empty.
        tv_done.setEnabled(false);
        //输入变化时更新按钮可用状态
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button follows only whether the email is empty; it ignores the
                // countdown, so editing the email while the timer runs re-enables the button while
                // its label still shows seconds.
                if (s.toString().length() == 0) {
                    verify_send.setEnabled(false);
                } else {
                    verify_send.setEnabled(true);
                }
                email = s.toString();
                isEnable();
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pwd = s.toString();
                isEnable();
            }
        });
        verify_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString();
                isEnable();
            }
        });
        // The watchers fire only on change, so the initially empty email needs this explicit
        // disable.
        verify_send.setEnabled(false);
    }

    /**
     * Builds the registration consent text with three clickable ranges at hard-coded character
     * offsets. Changing any wording means recomputing them. Example: the prefix "By signing up you
     * agree to our " has 31 characters, so "Terms" spans 31 to 36. "Privacy Policy" spans 64 to
     * 78, and "Content Policy" runs from 83 to the end, 97.
     */
    private void initTip() {
        String strTips = "By signing up you agree to our " +
                "Terms" + " and that you have read our " +
                "Privacy Policy" + " and " +
                "Content Policy";

        SpannableString spannableString = new SpannableString(strTips);


        ClickableSpan span1 = new ContentClickableSpan();
        spannableString.setSpan(span1, 31, 36, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan span2 = new ContentClickableSpan();
        spannableString.setSpan(span2, 64, 78, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan span3 = new ContentClickableSpan();
        spannableString.setSpan(span3, 83, strTips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps; a highlight color
        // of 0 keeps the tapped range from being tinted.
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
        tv_tip.setHighlightColor(0);
        tv_tip.setText(spannableString);
        if (SkinUtils.isNightMode()) {
            tv_tip.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3_night));
        } else {
            tv_tip.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is used; an empty "kRegionCode" extra leaves the current
        // region text untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REGION) {
            String region = data.getStringExtra("kRegionCode");
            if (!TextUtils.isEmpty(region)) {
                tv_region.setText(region);
            }
        }
    }

    /**
     * Both selected and enabled are toggled together so the button's look matches its state. All
     * three known modes apply the same three-field check, and any other mType value disables the
     * button.
     */
    private void isEnable() {
        if (mType == TYPE_REGISTER && isRegiestNextEnable()) {
            tv_done.setSelected(true);
            tv_done.setEnabled(true);
        } else if (mType == TYPE_FORGET_PWD && isPwdNextEnable()) {
            tv_done.setSelected(true);
            tv_done.setEnabled(true);
        } else if (mType == TYPE_UPDATE_PWD && isPwdNextEnable()) {
            tv_done.setSelected(true);
            tv_done.setEnabled(true);
        } else {
            tv_done.setSelected(false);
            tv_done.setEnabled(false);
        }
    }

    //是否可以点击下一步 注册页面
    private boolean isRegiestNextEnable() {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(code)) {
            //邮箱、密码或验证码为空
            return false;
        }
        return true;
    }

    //是否可以点击下一步 密码页面
    private boolean isPwdNextEnable() {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(code)) {
            return false;
        }
        return true;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The back control just closes the screen.
            case R.id.back:
                finish();
                break;
            case R.id.tv_region:
                startActivityForResult(new Intent(this, RegionPicker.class), REQUEST_CODE_REGION);
                break;
            case R.id.verify_send:
                // The region must be non-empty before any code request, because every request path
                // strips its first character.
                if (checkRegion()) {
                    // The "key_geetest" preference defaults to true, so the captcha path is taken
                    // unless it was stored as false.
                    if (AppInstances.getCommonPreference().getBoolean("key_geetest", true)) {
                        //先请求geetest id，然后验证
                        gtInit();
                    } else {
                        // The progress HUD shown here is dismissed in both of sendCode's
                        // callbacks.
                        SDProgressHUD.showProgressHUB(this);
                        sendCode();
                    }
                }
                break;

            case R.id.tv_done:
                // The && chain stops at the first failing check, so only that check's toast
                // appears; the order is code, then password format, then region.
                if (checkCode() && checkPassWord() && checkRegion()) {
                    SDProgressHUD.showProgressHUB(this);
                    if (mType == TYPE_REGISTER) {
                        // substring(1) drops the first character of the region label, e.g. "+44"
                        // becomes "44". checkRegion guarantees at least one character, so this
                        // cannot throw.
                        AccountManager.getInstance().register(et_email.getText().toString().trim(),
                                et_password.getText().toString().trim(),
                                verify_edit.getText().toString().trim(),
                                "",
                                tv_region.getText().toString().trim().substring(1),
                                new AccountManager.AccountCallback() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        SDProgressHUD.dismiss(RegisterActivity.this);
                                        // An origin of 1 goes straight to MainActivity and sets
                                        // the "key_is_guide_follow" flag; any other origin posts
                                        // the two events and just closes this screen.
                                        if (mCode == 1) {
                                            MainActivity.open(RegisterActivity.this);
                                            AppInstances.getCommonPreference().edit().putBoolean("key_is_guide_follow", true).apply();
                                            finish();
                                        } else {
                                            EventBus.getDefault().post(new FinishLoginEvent());
                                            EventBus.getDefault().post(new LoginStateChangeEvent());
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        SDProgressHUD.dismiss(RegisterActivity.this);
                                        ToastUtil.showLENGTH_SHORT(msg);
                                    }
                                });
                    } else if (mType == TYPE_FORGET_PWD || mType == TYPE_UPDATE_PWD) {
                        AccountManager.getInstance().resetPwd(et_email.getText().toString().trim(),
                                et_password.getText().toString().trim(),
                                verify_edit.getText().toString().trim(),
                                tv_region.getText().toString().trim().substring(1),
                                new AccountManager.AccountCallback() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        SDProgressHUD.dismiss(RegisterActivity.this);
                                        if (mCode == 1) {
                                            MainActivity.open(RegisterActivity.this);
                                            AppInstances.getCommonPreference().edit().putBoolean("key_is_guide_follow", true).apply();
                                            finish();
                                        } else {
                                            ToastUtil.showLENGTH_SHORT("修改成功");
                                            // Only the forgot-password mode posts the login
                                            // events; the update mode just shows the toast and
                                            // closes.
                                            if (mType == TYPE_FORGET_PWD) {
                                                EventBus.getDefault().post(new FinishLoginEvent());
                                                EventBus.getDefault().post(new LoginStateChangeEvent());
                                            }
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        SDProgressHUD.dismiss(RegisterActivity.this);
                                        ToastUtil.showLENGTH_SHORT(msg);
                                    }
                                });

                    }

                }
                break;
        }
    }


    /**
     * Shows the SDK loading dialog, then starts the captcha with the server's gt_init and
     * gt_validate URLs. The listener stores the init response in firstResult and supplies email
     * and region in two shapes. In gt3GetDialogResult(String) it merges the solved challenge into
     * firstResult and posts it to kGTValidate, starting the countdown when that request succeeds.
     */
    private void gtInit() {
        gt3GeetestUtils.showLoadingDialog(
                this,
                null);
        gt3GeetestUtils.getGeetest(this,
                ServerHelper.getSCHEME() + ServerHelper.serverAddress() + "/api/account/gt_init",
                ServerHelper.getSCHEME() + ServerHelper.serverAddress() + "/api/account/gt_validate",
                null,
                new GT3GeetestBindListener() {

                    @Override
                    public void gt3CloseDialog(int i) {
                        super.gt3CloseDialog(i);
                    }

                    @Override
                    public void gt3DialogReady() {
                        super.gt3DialogReady();
                    }

                    @Override
                    public void gt3FirstResult(JSONObject jsonObject) {
                        // A null response aborts with a toast and closes the dialog, leaving
                        // firstResult at its previous value.
                        if (jsonObject == null) {
                            ToastUtil.showLENGTH_SHORT("网络不给力哦~");
                            gt3GeetestUtils.gt3Dismiss();
                            return;
                        }
                        firstResult = jsonObject.toString();
                        super.gt3FirstResult(jsonObject);
                    }

                    @Override
                    public Map<String, String> gt3CaptchaApi1() {
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("name", et_email.getText().toString().trim());
                        jsonObject.put("region", tv_region.getText().toString().trim().substring(1));
                        // Round-trips through JSON text to hand the SDK a plain map of name and
                        // region.
                        return JSON.parseObject(jsonObject.toJSONString(), Map.class);
                    }

                    @Override
                    public boolean gt3SetIsCustom() {
                        return super.gt3SetIsCustom();
                    }

                    @Override
                    public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
                        super.gt3GeetestStatisticsJson(jsonObject);
                    }

                    @Override
                    public void gt3GetDialogResult(String s) {
                        // The dialog result s is parsed three times, once per field. Any parse
                        // error lands in the catch block, which toasts and closes the dialog; a
                        // missing key is stored as null rather than failing.
                        try {
                            com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(firstResult);
                            result.put("geetest_challenge", com.alibaba.fastjson.JSONObject.parseObject(s).getString("geetest_challenge"));
                            result.put("geetest_validate", com.alibaba.fastjson.JSONObject.parseObject(s).getString("geetest_validate"));
                            result.put("geetest_seccode", com.alibaba.fastjson.JSONObject.parseObject(s).getString("geetest_seccode"));
                            HttpEngine.getInstance().create(AccountService.class)
                                    .kGTValidate(result)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failed validation closes the dialog and shows the
                                            // exception's message; the send button keeps its
                                            // state.
                                            gt3GeetestUtils.gt3Dismiss();
                                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                                        }

                                        @Override
                                        public void onNext(String response) {
                                            // Any response value counts as success here: the
                                            // dialog closes, the countdown starts and the send
                                            // button is locked.
                                            gt3GeetestUtils.gt3Dismiss();
                                            mCountDownTimer.start();
                                            verify_send.setEnabled(false);
                                        }
                                    });
                        } catch (Exception e) {
                            ToastUtil.showLENGTH_SHORT("网络不给力哦~");
                            gt3GeetestUtils.gt3Dismiss();
                        }

                    }

                    @Override
                    public void gt3GetDialogResult(boolean status, String s) {
                        super.gt3GetDialogResult(status, s);
                    }

                    @Override
                    public Map<String, String> gt3SecondResult() {
                        // Wraps firstResult plus name and region under a "data" key. On a parse
                        // failure it closes the dialog and returns an empty map instead of
                        // throwing.
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(firstResult);
                            jsonObject.put("name", et_email.getText().toString().trim());
                            jsonObject.put("region", tv_region.getText().toString().trim().substring(1));
                            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                            result.put("data", jsonObject);
                            return JSON.parseObject(result.toJSONString(), Map.class);
                        } catch (Exception e) {
                            gt3GeetestUtils.gt3Dismiss();
                        }
                        return new HashMap<>();
                    }

                    @Override
                    public void gt3DialogSuccessResult(String s) {
                        super.gt3DialogSuccessResult(s);
                    }

                    @Override
                    public void gt3DialogOnError(String s) {
                        super.gt3DialogOnError(s);
                    }
                });
    }

    /**
     * Unlike the other requests, the email is sent untrimmed here.
     */
    private void sendCode() {
        AccountManager.getInstance().sendCode(et_email.getText().toString(),
                tv_region.getText().toString().trim().substring(1),
                new AccountManager.AccountCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // The countdown starts only after the server accepted the request; on
                        // error the button stays enabled so the user can retry.
                        mCountDownTimer.start();
                        verify_send.setEnabled(false);
                        SDProgressHUD.dismiss(RegisterActivity.this);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showLENGTH_SHORT(msg);
                        SDProgressHUD.dismiss(RegisterActivity.this);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching this activity's views after it is
        // destroyed.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Restores the send button's label and enables it; called when the countdown ends or is reset.
     */
    private void resetCodeAction() {
        verify_send.setText("获取验证码");
        verify_send.setEnabled(true);
    }

    public boolean checkPassWord() {
        // The password rule lives in StringUtil.checkPassword and is applied to the trimmed text.
        boolean isok = StringUtil.checkPassword(et_password.getText().toString().trim());
        if (isok) {
            return true;
        }
        ToastUtil.showLENGTH_SHORT("密码格式错误");
        return false;
    }

    public boolean checkCode() {
        // Only emptiness is checked here; the code's format is left to the server.
        if (verify_edit.getText().toString().trim().length() > 0) {
            return true;
        }
        ToastUtil.showLENGTH_SHORT("验证码不能为空");
        return false;
    }

    /**
     * Empty after trimming counts as missing; this check also protects every substring(1) on the
     * region text.
     */
    public boolean checkRegion() {
        if (TextUtils.isEmpty(tv_region.getText().toString().trim())) {
            ToastUtil.showLENGTH_SHORT("地区错误");
            return false;
        }
        return true;
    }

    /**
     * Drives the resend countdown on the send button.
     */
    private class SMSCountDownTimer extends CountDownTimer {

        private SMSCountDownTimer(long totalMilliseconds) {
            // Ticks every 990 ms rather than every 1000.
            super(totalMilliseconds, 990);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCounter = true;
            if (verify_send != null) {
                // The +15 rounds a slightly early tick up. Example: with 58995 ms left, (58995 +
                // 15) / 1000 = 59, so the label reads "59s" instead of "58s". The locale only
                // fixes how the digits are formatted.
                verify_send.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%ds", (millisUntilFinished + 15) / 1000));
            }
        }

        @Override
        public void onFinish() {
            isCounter = false;
            if (verify_send != null) {
                // runOnUiThread runs the reset at once when already on the main thread and posts
                // it otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetCodeAction();
                    }
                });
            }
        }

        /**
         * Stops the countdown early and restores the button without waiting for onFinish.
         */
        public void reset() {
            isCounter = false;
            cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetCodeAction();
                }
            });
        }
    }

    /**
     * All three consent ranges open the same license page.
     */
    private class ContentClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            WebActivity.open(RegisterActivity.this, ServerHelper.getWebAddress("/h5/license"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The default link styling is drawn first, then the underline is removed and the color
            // is replaced with the skin's CC_1 color.
            super.updateDrawState(ds);
            int amountColor = SkinCompatResources.getInstance().getColor(R.color.CC_1);
            ds.setUnderlineText(false);
            ds.setColor(amountColor);
        }
    }
}
