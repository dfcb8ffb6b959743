/*
 * Runs the login screen. initViews restores the last region and enables the button only while both
 * fields have non-blank text. login sends the email, the password and the region digits to
 * AccountManager, and both a successful login and a FinishLoginEvent end in loginFinished. The
 * caller's callback is handed over through a static field between open and initViews, so the
 * screen the Intent starts must take it exactly once.
 */
package top.pivot.community.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.common.Constants;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.picker.RegionPicker;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.FlurryReportManager;
import top.pivot.community.widget.SDProgressHUD;

/**
 * Logs in with e-mail, password and region. Sign-up and forgotten password go to RegisterActivity
 * with the same "from"; its FinishLoginEvent closes this screen as a login does. On success the
 * account is already stored by AccountManager; the caller's LoginSuccessCallback runs,
 * LoginStateChangeEvent is posted and the screen closes. A "from" of 1 goes on to MainActivity.
 */
public class LoginActivity extends BaseActivity {
    private static final String KEY_FROM = "from";

    /**
     * The callback of the last open(); it cannot travel in the Intent, so the new screen takes it
     * from here in initViews.
     */
    private static LoginSuccessCallback sPendingCallback;

    TextView tv_title;
    TextView tv_region;
    EditText et_email;
    EditText et_password;
    TextView tv_done;

    /**
     * Taken from the Intent. It labels the analytics events, is passed on to RegisterActivity and
     * decides whether MainActivity opens afterwards.
     */
    private int mFrom;
    /**
     * Held until loginFinished, which clears it before calling it, so the callback runs at most
     * once.
     */
    private LoginSuccessCallback mCallback;

    public static void open(Context context, int from) {
        open(context, from, null);
    }

    public static void open(Context context, int from, LoginSuccessCallback callback) {
        sPendingCallback = callback;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_FROM, from);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // Defaults to 0 when the caller gave no "from", so the MainActivity step is skipped.
        mFrom = getIntent().getIntExtra(KEY_FROM, 0);
        mCallback = sPendingCallback;
        sPendingCallback = null;
        tv_title.setText(R.string.login);
        // The last region used to log in is offered again; otherwise the layout's default stays.
        String region = AppInstances.getCommonPreference().getString(Constants.REGION_CODE, null);
        if (!TextUtils.isEmpty(region)) {
            tv_region.setText(region);
        }
        // One watcher serves both fields, since an edit to either can change whether login is
        // allowed.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginEnable();
            }
        };
        et_email.addTextChangedListener(watcher);
        et_password.addTextChangedListener(watcher);
        // Run once now, so the button matches any text already restored into the fields.
        updateLoginEnable();
    }

    private void updateLoginEnable() {
        boolean enable = et_email.getText().toString().trim().length() > 0
                && et_password.getText().toString().trim().length() > 0;
        tv_done.setEnabled(enable);
        tv_done.setSelected(enable);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_region:
                startActivityForResult(new Intent(this, RegionPicker.class), RegisterActivity.REQUEST_CODE_REGION);
                break;
            case R.id.tv_register:
                RegisterActivity.open(this, RegisterActivity.TYPE_REGISTER, mFrom);
                break;
            case R.id.tv_forget_pwd:
                RegisterActivity.open(this, RegisterActivity.TYPE_FORGET_PWD, mFrom);
                break;
            case R.id.tv_done:
                login();
                break;
        }
    }

    private void login() {
        final String region = tv_region.getText().toString().trim();
        // The region label reads like "+1"; the server takes the code without the sign.
        if (region.length() < 2) {
            // Shown for an empty label or a lone sign, since either leaves no code once the first
            // character is dropped; "+44" goes on as "44".
            ToastUtil.showLENGTH_SHORT(getString(R.string.login_region_error));
            return;
        }
        // The event name carries the "from" value, e.g. ClickLogin_1 when the screen was opened
        // with 1.
        FlurryReportManager.getInstance().clickLoginEvent("ClickLogin_" + mFrom);
        SDProgressHUD.showProgressHUB(this);
        AccountManager.getInstance().login(et_email.getText().toString().trim(),
                et_password.getText().toString().trim(), region.substring(1),
                new AccountManager.AccountCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        SDProgressHUD.dismiss(LoginActivity.this);
                        // The label is saved with its sign, so initViews can show it next time
                        // exactly as it was chosen.
                        AppInstances.getCommonPreference().edit().putString(Constants.REGION_CODE, region).apply();
                        FlurryReportManager.getInstance().loginSuccessEvent("LoginSuccess_" + mFrom);
                        EventBus.getDefault().post(new LoginStateChangeEvent());
                        // The event goes out before the callback runs, so receivers already see
                        // the new account state.
                        loginFinished();
                    }

                    @Override
                    public void onError(String e) {
                        // The spinner is dismissed on failure too; the screen stays open for
                        // another try and shows the server's message.
                        SDProgressHUD.dismiss(LoginActivity.this);
                        ToastUtil.showLENGTH_SHORT(e);
                    }
                });
    }

    /**
     * The account is a member now: the caller's action goes on and the screen closes.
     */
    private void loginFinished() {
        LoginSuccessCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.loginSuccess();
        }
        // Only a "from" of 1 leads on to MainActivity; for any other caller, the screen simply
        // closes.
        if (mFrom == 1) {
            MainActivity.open(this);
        }
        finish();
    }

    /**
     * RegisterActivity signed the user up or reset the password (and posted LoginStateChangeEvent).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishLogin(FinishLoginEvent event) {
        loginFinished();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty code leaves the current label as it is.
        if (resultCode == RESULT_OK && requestCode == RegisterActivity.REQUEST_CODE_REGION && data != null) {
            String region = data.getStringExtra(Constants.REGION_CODE);
            if (!TextUtils.isEmpty(region)) {
                tv_region.setText(region);
            }
        }
    }
}
