/*
 * Shows the account security screen and sends a tap on the link-email entry to one of three email
 * screens, chosen by the account's stored security mail and login email. Clicks arrive through
 * onClick, which either closes the screen or calls setOwnedEmail. A FinishEmailEvent with
 * containSecurity set closes the screen on the main thread, so the email flows can dismiss it when
 * they finish. The AccountApi is created the first time the user confirms a bind and is kept for
 * later taps.
 */
package top.pivot.community.ui.security;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.account.AccountApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.readmini.EmailActivity;
import top.pivot.community.ui.readmini.EmailChangeActivity;
import top.pivot.community.ui.readmini.FinishEmailEvent;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;

public class SecurityActivity extends BaseActivity {

    /**
     * Stays null until the user confirms SET in the bind dialog, then is reused for later binds.
     */
    private AccountApi accountApi;
    TextView tv_title;

    View view_line;

    TextView tv_finger;

    TextView tv_link_email;

    View ll_finger;

    View ll_set_pwd;

    View ll_reset;

    /**
     * Starts the screen from any Context without extras.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, SecurityActivity.class));
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_security;
    }

    @Override
    protected void initViews() {
        view_line.setVisibility(View.GONE);
        tv_link_email.setSelected(true);
    }


    /**
     * Back closes the screen. The link-email entry runs the routing first and then logs the click,
     * so the report is sent even when the routing only opens a dialog.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_link_email:
                setOwnedEmail();
                ReportManager.getInstance().mineSecurityMainClickLink();
                break;
        }
    }

    /**
     * Null events and events whose containSecurity is false are ignored, so only flows that set
     * the flag close this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(FinishEmailEvent event) {
        if (event != null && event.containSecurity) {
            this.finish();
        }
    }

    /**
     * Reads the current account to pick the route. If a security mail is already set, it opens
     * EmailChangeActivity. If there is none but a login email exists, it offers a dialog. If there
     * is neither, it opens EmailActivity to enter an address. For example, an empty security mail
     * with a non-empty email shows the dialog.
     */
    private void setOwnedEmail() {
        String securityEmail = AccountManager.getInstance().getAccount().getSecurityMail();
        String email = AccountManager.getInstance().getAccount().getEmail();
        if (TextUtils.isEmpty(securityEmail)) {
            if (!TextUtils.isEmpty(email)) {
                new BHAlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.security_link_email_dialog_hint, email))
                        .setConfirm("SET", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first SET builds the client and later SETs reuse it.
                                if (accountApi == null) {
                                    accountApi = new AccountApi();
                                }
                                accountApi.bindSecurityMailDirectly(email)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<EmptyJson>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // A failure only shows the error's message and
                                                // leaves the stored account unchanged, so the next
                                                // tap shows the dialog again.
                                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                                            }

                                            @Override
                                            public void onNext(EmptyJson emptyJson) {
                                                // On success the local account copy takes the
                                                // address as its security mail, so the next tap on
                                                // the entry goes straight to EmailChangeActivity
                                                // instead of the dialog.
                                                EmailChangeActivity.open(SecurityActivity.this, true);
                                                AccountManager.getInstance().getAccount().setSecurityMail(email);
                                            }
                                        });
                                // Logged as soon as SET is tapped, before the bind request
                                // returns.
                                ReportManager.getInstance().mineSecurityMainPopSetClick();
                            }
                        })
                        .setCancel("CHANGE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EmailActivity.open(SecurityActivity.this);
                                ReportManager.getInstance().mineSecurityMainPopChangeClick();
                            }
                        })
                        .show();
                // The dialog-view report is sent right after show(), whichever button is later
                // chosen.
                ReportManager.getInstance().mineSecurityMainPopView();
            } else {
                EmailActivity.open(this);
            }
        } else {
            EmailChangeActivity.open(this);
        }

    }
}
