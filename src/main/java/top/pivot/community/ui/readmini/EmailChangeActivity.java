/*
 * Shows the account's current security email and, when asked, sends a code to it through
 * AccountApi.sendVc with the number 2, then opens EmailCodeActivity with that address and number.
 * The help line ends with Constants.EMAIL_OFFICIAL as a tappable span that copies the address. The
 * screen posts FinishEmailEvent on resume, here built with true, and finishes itself when an event
 * arrives while it is not resumed. open(context, true) makes resumes show a success toast.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.account.AccountApi;
import top.pivot.community.common.Constants;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.SDProgressHUD;

public class EmailChangeActivity extends BaseActivity {

    TextView tv_email;
    TextView tv_change;
    TextView tv_help;
    View view_line;

    private AccountApi accountApi;
    private boolean needToast;

    public static void open(Context context) {
        context.startActivity(new Intent(context, EmailChangeActivity.class));
    }

    public static void open(Context context, boolean needToast) {
        Intent intent = new Intent(context, EmailChangeActivity.class);
        intent.putExtra("needToast", needToast);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_email_change;
    }

    @Override
    protected void initViews() {
        // needToast defaults to false, so the one-argument open() never shows the success toast.
        needToast = getIntent().getBooleanExtra("needToast", false);
        view_line.setVisibility(View.GONE);
        // The change button starts selected; onClick treats a deselected button as busy.
        tv_change.setSelected(true);
        tv_email.setText(AccountManager.getInstance().getAccount().getSecurityMail());
        String mt = getResources().getString(R.string.security_link_email_detail_help);
        // The trailing space separates the help text from the address, and mt.length() then marks
        // where the span starts. For a 20-character help string plus the space, the span runs from
        // index 21 to 21 plus the address length.
        mt += " ";
        SpannableString spannableString = new SpannableString(mt + Constants.EMAIL_OFFICIAL);
        spannableString.setSpan(new ContentClickableSpan(), mt.length(), mt.length() + Constants.EMAIL_OFFICIAL.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // colour hides the press tint.
        tv_help.setMovementMethod(LinkMovementMethod.getInstance());
        tv_help.setHighlightColor(Color.TRANSPARENT);
        tv_help.setText(spannableString);
    }


    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new FinishEmailEvent(true));
        // needToast is never cleared, so the toast repeats on every resume of this instance.
        if (needToast)
            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.success));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(FinishEmailEvent event) {
        if (event != null && !isResume) {
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_change:
                if (!tv_change.isSelected()) {
                    return;
                }
                final String email = AccountManager.getInstance().getAccount().getSecurityMail();
                // Without a stored security email there is nothing to send to, so the click is
                // ignored and the button stays selected.
                if (TextUtils.isEmpty(email)) {
                    return;
                }
                // The button stays deselected until the request ends; both callbacks select it
                // again.
                tv_change.setSelected(false);
                if (accountApi == null) {
                    accountApi = new AccountApi();
                }
                SDProgressHUD.showProgressHUB(this);
                accountApi.sendVc(2, email)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SDProgressHUD.dismiss(EmailChangeActivity.this);
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                                tv_change.setSelected(true);
                            }

                            @Override
                            public void onNext(EmptyJson emptyJson) {
                                SDProgressHUD.dismiss(EmailChangeActivity.this);
                                EmailCodeActivity.open(EmailChangeActivity.this, email, 2);
                                tv_change.setSelected(true);
                            }
                        });
                break;
        }
    }

    /**
     * Draws the address in the CC_1 skin colour without an underline; a tap copies the address and
     * confirms with a toast.
     */
    private class ContentClickableSpan extends ClickableSpan {


        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(SkinCompatResources.getInstance().getColor(R.color.CC_1));
        }

        @Override
        public void onClick(View widget) {
            BHUtils.copyTxt(Constants.EMAIL_OFFICIAL);
            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.copied));
        }
    }
}
