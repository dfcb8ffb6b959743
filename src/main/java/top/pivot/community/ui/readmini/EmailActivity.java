/*
 * Collects an email address, checks it against a pattern, and asks AccountApi.sendVc with the
 * number 1 to send a code. On success it opens EmailCodeActivity with the same address and number.
 * The confirm button's selected state serves both as its enabled flag and as a guard against
 * double submits. On resume the screen posts FinishEmailEvent, and its handler finishes the screen
 * when an event is delivered while it is not resumed.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.account.AccountApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.SDProgressHUD;

public class EmailActivity extends BaseActivity {

    EditText et_email;
    TextView tv_title;
    TextView tv_confirm;
    TextView tv_error_msg;
    View view_line;

    private AccountApi accountApi;
    private final String email_pattern = "[\\w-.]+@[\\w-]+(.[\\w_-]+)+";

    public static void open(Context context) {
        context.startActivity(new Intent(context, EmailActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_email;
    }

    @Override
    protected void initViews() {
        view_line.setVisibility(View.GONE);
        // Posting with a 300 ms delay runs the keyboard request after initViews has returned
        // rather than during it.
        et_email.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(et_email, EmailActivity.this);
            }
        }, 300);
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is selected only while the trimmed text is non-empty; onClick treats an
                // unselected button as disabled.
                tv_confirm.setSelected(s.toString().trim().length() > 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new FinishEmailEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(FinishEmailEvent event) {
        // Null events are ignored. An instance finishes only if its isResume flag is false when
        // the event arrives.
        if (event != null && !isResume) {
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_confirm:
                if (!tv_confirm.isSelected()) {
                    return;
                }
                // Deselecting before the request blocks repeat taps; onNext and onError both
                // select it again.
                tv_confirm.setSelected(false);
                final String email = et_email.getText().toString().trim();
                // String.matches requires the whole trimmed address to fit email_pattern, so text
                // with inner spaces or no @ part is rejected with a toast.
                if (!email.matches(email_pattern)) {
                    ToastUtil.showLENGTH_SHORT("Incorrect email format");
                    return;
                }
                if (accountApi == null) {
                    accountApi = new AccountApi();
                }
                SDProgressHUD.showProgressHUB(this);
                // The same number 1 is handed to EmailCodeActivity.open in onNext along with the
                // address.
                accountApi.sendVc(1, email)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SDProgressHUD.dismiss(EmailActivity.this);
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                                tv_confirm.setSelected(true);
                            }

                            @Override
                            public void onNext(EmptyJson emptyJson) {
                                SDProgressHUD.dismiss(EmailActivity.this);
                                tv_confirm.setSelected(true);
                                EmailCodeActivity.open(EmailActivity.this, email, 1);
                            }
                        });
                break;
        }
    }
}
