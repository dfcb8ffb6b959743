/*
 * Screen where the user enters an emailed verification code and then binds the security email,
 * unbinds it, or submits an airdrop withdrawal, chosen by code_type 1, 2 or 3 from the launching
 * intent. initViews reads the intent extras, sets the title and description, and makes confirm
 * selectable once a code is entered. It also starts a 60-second resend countdown. onClick sends
 * the matching request through AccountApi or AirDropApi, showing a progress HUD until the reply is
 * observed on the main thread. The resend link only works after the countdown ends, and a
 * successful resend restarts it. The screen can also be closed by a FinishEmailEvent delivered
 * over EventBus.
 */
package top.pivot.community.ui.readmini;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.account.AccountApi;
import top.pivot.community.api.airdrop.AirDropApi;
import top.pivot.community.common.Constants;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.security.SecurityActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.SDProgressHUD;
import top.pivot.community.widget.VerifyCodeView;

public class EmailCodeActivity extends BaseActivity {

    /**
     * Views assigned by EmailCodeActivity_ViewBinding from the layout and set back to null by its
     * unbind.
     */
    TextView tv_email_title;
    View view_line;
    TextView tv_desc;
    VerifyCodeView verify_code;
    TextView tv_error_msg;
    TextView tv_confirm;
    TextView tv_help;
    TextView tv_resend;

    /**
     * Length of the resend countdown in seconds; the runnable decrements before it displays, so
     * the label starts at 59s.
     */
    private static final int TIME_COUNTDOWN = 60;
    private String email;
    private AccountApi accountApi;

    /**
     * 提现请求的参数
     */
    private String wid; //票据id
    private double withdraw_coin_num_f; //提取数量
    private String remark;
    private String withdraw_passwd; //钱包密码
    private String withdraw_address;//提现地址

    /**
     * 1 binds the email, 2 unbinds it, 3 confirms a withdrawal; sendVc also passes it to the
     * server as the kind of code to send.
     */
    private int code_type;
    /**
     * Last value reported by the code view's completion listener; sent with whichever request
     * confirm starts.
     */
    private String verifyCode;
    private String chain_code;

    /**
     * Created lazily on the first withdrawal.
     */
    private AirDropApi airDropApi;

    /**
     * Launch for binding or unbinding: only email and code_type are passed, so the withdrawal
     * fields read in initViews stay null and the amount defaults to 0.
     */
    public static void open(Context context, String email, int code_type) {
        Intent intent = new Intent(context, EmailCodeActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("code_type", code_type);
        context.startActivity(intent);
    }

    /**
     * Launch for a withdrawal. The context must be an Activity because of the cast needed for
     * startActivityForResult, and the caller receives RESULT_OK under requestCode when the success
     * dialog is confirmed.
     */
    public static void open(Context context, String email, int code_type, int requestCode,
                            String wid, double withdraw_coin_num_f, String withdraw_address,
                            String withdraw_passwd, String remark, String chain_code) {
        Intent intent = new Intent(context, EmailCodeActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("code_type", code_type);
        intent.putExtra("wid", wid);
        intent.putExtra("withdraw_coin_num_f", withdraw_coin_num_f);
        intent.putExtra("withdraw_address", withdraw_address);
        intent.putExtra("withdraw_passwd", withdraw_passwd);
        intent.putExtra("remark", remark);
        intent.putExtra("chain_code", chain_code);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_email_code;
    }

    @Override
    protected void initViews() {
        // Missing extras come back as null, or as 0 for code_type and the amount; code_type 0
        // matches no branch in init or onClick.
        email = getIntent().getStringExtra("email");
        code_type = getIntent().getIntExtra("code_type", 0);
        wid = getIntent().getStringExtra("wid");
        withdraw_coin_num_f = getIntent().getDoubleExtra("withdraw_coin_num_f", 0);
        withdraw_address = getIntent().getStringExtra("withdraw_address");
        withdraw_passwd = getIntent().getStringExtra("withdraw_passwd");
        remark = getIntent().getStringExtra("remark");
        chain_code = getIntent().getStringExtra("chain_code");
        view_line.setVisibility(View.GONE);
        setTvHelp();
        init();

        // Confirm is gated by its selected state rather than its enabled state, and it is selected
        // only while the entered code is non-empty.
        verify_code.setOnCompleteListener(new VerifyCodeView.Listener() {
            @Override
            public void onComplete(String content) {
                tv_confirm.setSelected(!TextUtils.isEmpty(content));
                verifyCode = content;
            }
        });
        // Resend starts locked: tv_resend stays unselected until the countdown reaches zero.
        startCountdown();
    }

    private void init() {
        if (code_type == 1) {//绑定邮箱
            tv_email_title.setText(R.string.security_link_email_title);
        } else if (code_type == 2) {//解绑邮箱
            tv_email_title.setText(R.string.security_email_code_unbind_title);
        } else if (code_type == 3) {//提现确认
            tv_email_title.setText(R.string.security_email_code_withdraw_title);
        }
        // The email address fills the format argument of the description string.
        tv_desc.setText(getResources().getString(R.string.security_link_email_code_desc, email));
    }

    private void setTvHelp() {
        // The trailing space separates the help sentence from the address, and the length of this
        // prefix marks where the clickable span starts.
        String string1 = getResources().getString(R.string.security_link_email_detail_help) + " ";
        SpannableString spanStr = new SpannableString(string1 + Constants.EMAIL_OFFICIAL);
        // The span covers exactly the official address: with a 20-character prefix and a
        // 15-character address it spans indices 20 to 35. INCLUSIVE_EXCLUSIVE means text inserted
        // at index 20 would join the span.
        spanStr.setSpan(new ContentClickableSpan(), string1.length(), string1.length() + Constants.EMAIL_OFFICIAL.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight hides
        // the press background.
        tv_help.setMovementMethod(LinkMovementMethod.getInstance());
        tv_help.setHighlightColor(Color.TRANSPARENT);
        tv_help.setText(spanStr);
    }

    /**
     * Only toggles enabled; the selected state checked in onClick is set by the code view
     * listener.
     */
    private void setEnabled(boolean enabled) {
        tv_confirm.setEnabled(enabled);
    }

    /**
     * Delivered on the main thread by EventBus; closes this screen when a FinishEmailEvent is
     * posted, including by this screen's own unbind dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(FinishEmailEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Click handler wired to back, tv_confirm and tv_resend by EmailCodeActivity_ViewBinding.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_confirm:
                if (!tv_confirm.isSelected()) return;
                // Disabling confirm before the request blocks a second submission while one is in
                // flight; both the success and error paths of all three requests enable it again.
                setEnabled(false);
                if (accountApi == null) {
                    accountApi = new AccountApi();
                }
                if (code_type == 1) {
                    bindEmail();
                } else if (code_type == 2) {
                    unbindEmail();
                } else if (code_type == 3) {
                    withdraw();
                }
                break;
            case R.id.tv_resend:
                // Selected only after the countdown finishes, so taps during the countdown do
                // nothing.
                if (!tv_resend.isSelected()) return;
                sendVc();
                break;
        }
    }

    /**
     * Sends the code with the email. On success the cached account is given the new security email
     * before EmailChangeActivity is opened with true.
     */
    private void bindEmail() {
        SDProgressHUD.showProgressHUB(this);
        accountApi.bindSecurityMail(verifyCode, email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(EmailCodeActivity.this);
                        // Errors show the exception message as a toast and enable confirm again so
                        // the user can correct the code.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        setEnabled(true);
                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        SDProgressHUD.dismiss(EmailCodeActivity.this);
                        setEnabled(true);
                        AccountManager.getInstance().getAccount().setSecurityMail(email);
                        EmailChangeActivity.open(EmailCodeActivity.this, true);
                    }
                });
    }

    /**
     * Unbind request. On success it clears the cached security email to an empty string and shows
     * a dialog that cannot be dismissed by touching outside, offering to set a new email now or
     * later.
     */
    private void unbindEmail() {
        SDProgressHUD.showProgressHUB(this);
        accountApi.unbindSecurityMail(verifyCode, email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(EmailCodeActivity.this);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        setEnabled(true);
                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        SDProgressHUD.dismiss(EmailCodeActivity.this);
                        setEnabled(true);
                        AccountManager.getInstance().getAccount().setSecurityMail("");
                        new BHAlertDialog.Builder(EmailCodeActivity.this)
                                .setMessage(getResources().getString(R.string.security_email_unbind_dialog_msg))
                                .setTitle(getResources().getString(R.string.security_email_successful))
                                .setCanceledOnTouchOutside(false)
                                .setConfirm(getResources().getString(R.string.security_email_set_upper), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EmailActivity.open(EmailCodeActivity.this);
                                    }
                                })
                                .setCancel(getResources().getString(R.string.security_email_later_upper), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the security screen, then posts FinishEmailEvent
                                        // so this screen closes through its subscriber.
                                        SecurityActivity.open(EmailCodeActivity.this);
                                        EventBus.getDefault().post(new FinishEmailEvent());
                                    }
                                })
                                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        // Only the first back press is acted on, and key repeats
                                        // and other keys fall through. Returning true consumes the
                                        // key so the dialog's own back handling is skipped, and
                                        // the posted event closes the screen instead.
                                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                            EventBus.getDefault().post(new FinishEmailEvent());
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                })
                                .show();
                    }
                });
    }

    /**
     * Returns the entered code to the caller as the verify_code extra with RESULT_OK, hiding the
     * keyboard first so it does not stay open over the previous screen.
     */
    private void withdrawVerify() {
        UIUtils.hideSoftInput(this);
        setEnabled(true);
        Intent intent = new Intent();
        intent.putExtra("verify_code", verifyCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Submits the withdrawal with the parameters received in the intent plus the entered code and
     * chain_code.
     */
    private void withdraw() {
        if (airDropApi == null) {
            airDropApi = new AirDropApi();
        }
        SDProgressHUD.showProgressHUB(this);
        setEnabled(false);
        airDropApi.airDropWithdrawApply(wid, withdraw_coin_num_f, withdraw_address, withdraw_passwd, remark, verifyCode, chain_code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        setEnabled(true);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        SDProgressHUD.dismiss(EmailCodeActivity.this);
                    }

                    @Override
                    public void onNext(EmptyJson json) {
                        SDProgressHUD.dismiss(EmailCodeActivity.this);
                        setEnabled(true);
                        // The success dialog has no cancel button and ignores back, so confirm is
                        // the only way out; it returns RESULT_OK to the caller and closes.
                        new BHAlertDialog.Builder(EmailCodeActivity.this)
                                .setCanceledOnTouchOutside(false)
                                .setConfirm(getString(R.string.confirm_upper), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIUtils.hideSoftInput(EmailCodeActivity.this);
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                })
                                .setTitle("Thank you for your patience")
                                .setMessage("Withdrawal will be processed within 3 working days.")
                                .setHideCancelButton(true)
                                .setDisableKeyBack(true)
                                .show();
                        // Reports the withdrawal to analytics, keyed by wid, right after the
                        // dialog is shown.
                        ReportManager.getInstance().clickWithdrawApply(wid);
                    }
                });
    }

    /**
     * Asks the server to email a new code for the same code_type and address, with resend disabled
     * while the request runs.
     */
    private void sendVc() {
        if (accountApi == null) {
            accountApi = new AccountApi();
        }
        SDProgressHUD.showProgressHUB(this);
        tv_resend.setEnabled(false);
        accountApi.sendVc(code_type, email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(EmailCodeActivity.this);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // On failure the countdown is not restarted and tv_resend stays selected,
                        // so the user can retry at once.
                        tv_resend.setEnabled(true);
                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        SDProgressHUD.dismiss(EmailCodeActivity.this);
                        tv_resend.setEnabled(true);
                        // Only a successful send locks resend again for another countdown.
                        startCountdown();
                    }
                });
    }

    /**
     * Remaining countdown seconds, reset by startCountdown and decremented by the runnable.
     */
    private int seconds;

    private void startCountdown() {
        tv_resend.setSelected(false);
        seconds = TIME_COUNTDOWN;
        // Posting to tv_email_title's message queue runs the first tick on the main thread without
        // delay.
        tv_email_title.post(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: starting at 60, the first tick shows 59s and each later tick runs 1000 ms
            // after the previous one. The tick that reaches 0 shows 0s and at once replaces it
            // with the resend text, about 59 seconds after the start.
            seconds--;
            tv_resend.setText(seconds + "s");
            if (seconds > 0) {
                tv_email_title.postDelayed(runnable, 1000);
            } else {
                // Drops any pending copy before unlocking resend.
                tv_email_title.removeCallbacks(runnable);
                tv_resend.setSelected(true);
                tv_resend.setText(R.string.security_email_code_resend);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The runnable reschedules itself every second, so removing it stops ticks from touching
        // views after destruction; the null check covers a view that is not bound.
        if (tv_email_title != null) {
            tv_email_title.removeCallbacks(runnable);
        }
    }

    /**
     * 自定义span类实现点击事件
     */
    private class ContentClickableSpan extends ClickableSpan {
        /**
         * Tapping the address copies the official email to the clipboard and confirms with a
         * toast.
         */
        @Override
        public void onClick(View widget) {
            BHUtils.copyTxt(Constants.EMAIL_OFFICIAL);
            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.copied));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the base link styling but removes the underline and colors the address with
            // CC_1.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.CC_1));
        }
    }
}
