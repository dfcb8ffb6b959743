/*
 * Lets the user request a withdrawal of a coin balance for the item whose id arrives as the "wid"
 * extra. initViews fetches the withdraw info, and show() fills the labels and builds one chip per
 * withdrawal chain. Text watchers on the amount and address fields keep the apply button's
 * selected state and the net-amount preview in step. Tapping apply checks the amount against the
 * fetched minimum and balance and shows a confirmation dialog. Confirming sends an email code and
 * hands the details to EmailCodeActivity, whose OK result closes this screen; mWithdrawInfoJson,
 * chain_code, chain_name and input carry state between these steps.
 */
package top.pivot.community.ui.readmini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.account.AccountApi;
import top.pivot.community.api.airdrop.AirDropApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.airdrop.WithdrawInfoJson;
import top.pivot.community.json.readmini.ChainJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.TypeFaceInstances;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.FlowLayout;
import top.pivot.community.widget.SDProgressHUD;

public class CoinPowerWithdrawApplyActivity extends BaseActivity {


    EditText et_address;
    ScrollView scroll_view;
    TextView tv_transfer_count;
    View fl_del_count;
    TextView tv_apply;
    EditText et_count;
    TextView tv_unit;
    TextView tv_use_count;
    TextView tv_charge;
    TextView tv_withdraw_all;
    TextView tv_tip1;
    TextView tv_tip2;
    TextView tv_tip3;
    TextView tv_withdraw_too_much;
    FlowLayout fl_chain;
    TextView tv_title;
    View tv_chain;
    EditText et_address_other;
    private AlertDialog alertDialog;
    private AirDropApi airDropApi;
    private WithdrawInfoJson mWithdrawInfoJson;
    private String verifyCode;
    private String wid;
    private AccountApi accountApi;
    private String chain_code;
    private String chain_name;

    /**
     * Starts this screen with the given wid, which initViews reads back from the intent and every
     * request then sends.
     */
    public static void open(Context context, String wid) {
        Intent intent = new Intent(context, CoinPowerWithdrawApplyActivity.class);
        intent.putExtra("wid", wid);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coin_power_withdraw_apply;
    }

    /**
     * Holds the amount parsed on the last apply tap; getSecurityVerifyCode reads it later to pass
     * to EmailCodeActivity, so it is only meaningful after the apply branch has parsed it.
     */
    double input = 0;

    @Override
    protected void initViews() {
        wid = getIntent().getStringExtra("wid");
        // The amount field stays disabled until show() enables it, so nothing can be typed before
        // the balance, minimum and fee are known.
        et_count.setEnabled(false);
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The apply button uses its selected state, not its enabled state, as the gate: it
                // is selected only when both the address and the amount are non-empty after
                // trimming, and the amount watcher below repeats the same check.
                if (editable.toString().trim().length() > 0 && et_count.getText().toString().trim().length() > 0) {
                    tv_apply.setSelected(true);
                } else {
                    tv_apply.setSelected(false);
                }
            }
        });
        et_count.setTypeface(TypeFaceInstances.getInstances().getTypeface(3));
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0 && et_address.getText().toString().trim().length() > 0) {
                    tv_apply.setSelected(true);
                } else {
                    tv_apply.setSelected(false);
                }

                if (editable.toString().trim().length() > 0) {
                    fl_del_count.setVisibility(View.VISIBLE);
                    try {

                        // Parsing can throw on input such as "." or "1.2.3", which lands in the
                        // catch and shows an error toast instead of updating the preview.
                        double v = Double.parseDouble(editable.toString());
                        if (mWithdrawInfoJson != null) {
                            // With a balance of 50, typing 60 hides the balance label, shows the
                            // too-much warning and returns early, so the net-amount preview is not
                            // recomputed for that value.
                            if (v > mWithdrawInfoJson.coin_num_f) {
                                tv_use_count.setVisibility(View.GONE);
                                tv_withdraw_too_much.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                tv_use_count.setVisibility(View.VISIBLE);
                                tv_withdraw_too_much.setVisibility(View.GONE);
                            }
                            // Preview of what arrives after the service fee: typing 10 with a fee
                            // of 0.5 shows 9.5 plus the coin name, formatted to
                            // coin_num_precision; typing 0.3 against that fee gives a negative
                            // result, so a plain "0" is shown.
                            double v1 = v - mWithdrawInfoJson.withdraw_service_coin_num_f;
                            if (v1 < 0) {
                                tv_transfer_count.setText(String.valueOf(0));
                            } else {
                                tv_transfer_count.setText(BHUtils.getCoin(v - mWithdrawInfoJson.withdraw_service_coin_num_f, mWithdrawInfoJson.coin_num_precision) + " " + mWithdrawInfoJson.cname);
                            }
                        }


                    } catch (Exception e) {
                        ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.power_withdraw_text_error));
                    }
                } else {
                    // The field was emptied, including by setText("") from a chain chip or the
                    // delete button, so the delete button, warning and preview are reset to their
                    // idle state.
                    fl_del_count.setVisibility(View.GONE);
                    tv_use_count.setVisibility(View.VISIBLE);
                    tv_withdraw_all.setVisibility(View.VISIBLE);
                    tv_withdraw_too_much.setVisibility(View.GONE);
                    tv_transfer_count.setText("");
                }
            }
        });
        // A null code asks for the withdraw info without naming a chain; the chain the response
        // marks as used becomes the selection in show().
        getWithdraw(null);

        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(CoinPowerWithdrawApplyActivity.this);
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // while the keyboard is hidden.
                return false;
            }
        });
        // The address field colours are chosen once here from the night-mode flag.
        if (SkinUtils.isNightMode()) {
            et_address.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
            et_address_other.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
            et_address.setHintTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3_night));
            et_address_other.setHintTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3_night));
        } else {
            et_address.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            et_address_other.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            et_address.setHintTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
            et_address_other.setHintTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
        }
    }

    /**
     * Each call shows the progress HUD and replaces airDropApi with a new instance; the HUD is
     * dismissed in both onNext and onError, and only onNext stores the response and redraws
     * through show().
     */
    private void getWithdraw(String code) {
        SDProgressHUD.showProgressHUB(this);
        airDropApi = new AirDropApi();
        airDropApi.getWithdrawInfo(wid, code).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WithdrawInfoJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDProgressHUD.dismiss(CoinPowerWithdrawApplyActivity.this);
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(WithdrawInfoJson json) {
                SDProgressHUD.dismiss(CoinPowerWithdrawApplyActivity.this);
                mWithdrawInfoJson = json;
                show();
            }
        });
    }

    private void show() {
        // Chips are rebuilt from scratch on every response; without clearing, each chain switch
        // would add a second set.
        fl_chain.removeAllViews();

        for (ChainJson chainJson : mWithdrawInfoJson.withdraw_chains) {
            TextView inflate = (TextView) LayoutInflater.from(this).inflate(R.layout.view_chain, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dpToPx(88), UIUtils.dpToPx(36));
            layoutParams.setMargins(0, 0, UIUtils.dpToPx(8), 0);
            inflate.setLayoutParams(layoutParams);
            inflate.setText(chainJson.chain_name);
            // Clearing the three fields fires their watchers, which resets the preview and
            // deselects apply, and the refetch with this chip's chain code makes show() rebuild
            // the chips with the new selection.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoinPowerWithdrawApplyActivity.this.et_address.setText("");
                    CoinPowerWithdrawApplyActivity.this.et_address_other.setText("");
                    CoinPowerWithdrawApplyActivity.this.et_count.setText("");
                    getWithdraw(chainJson.chain_code);
                }
            });
            // chain_code and chain_name are taken from the chip the response marks as used; they
            // later feed the confirmation dialog and EmailCodeActivity.
            if (chainJson.used) {
                inflate.setSelected(true);
                chain_code = chainJson.chain_code;
                chain_name=chainJson.chain_name;
            }

            fl_chain.addView(inflate);
        }
        // The chain row is only ever made visible here; nothing in this class hides it again.
        if (mWithdrawInfoJson.show_withdraw_chains) {
            fl_chain.setVisibility(View.VISIBLE);
            tv_chain.setVisibility(View.VISIBLE);
        }
        tv_title.setText(getResources().getString(R.string.power_coin_withdraw_title, mWithdrawInfoJson.cname));
        et_count.setHint(getResources().getString(R.string.power_withdraw_count_tip, BHUtils.getCoin(mWithdrawInfoJson.withdraw_min_coin_num_f, mWithdrawInfoJson.coin_num_precision)));
        tv_unit.setText(mWithdrawInfoJson.cname);
        tv_use_count.setText(getResources().getString(R.string.power_use_count, BHUtils.getCoin(mWithdrawInfoJson.coin_num_f, mWithdrawInfoJson.coin_num_precision)));
        tv_charge.setText(BHUtils.getCoin(mWithdrawInfoJson.withdraw_service_coin_num_f, mWithdrawInfoJson.coin_num_precision) + " " + mWithdrawInfoJson.cname);
        et_count.setEnabled(true);
        tv_tip1.setText(getResources().getString(R.string.power_withdraw_unit, BHUtils.getCoin(mWithdrawInfoJson.withdraw_min_coin_num_f, mWithdrawInfoJson.coin_num_precision) + mWithdrawInfoJson.cname));
        // The HTML text is preferred, and the plain info text is used only when info_h5 is empty.
        if (!TextUtils.isEmpty(mWithdrawInfoJson.info_h5)) {
            tv_tip2.setText(Html.fromHtml(mWithdrawInfoJson.info_h5));
        } else {
            tv_tip2.setText(mWithdrawInfoJson.info);
        }
        tv_tip3.setText(mWithdrawInfoJson.withdraw_tips);
        // The withdraw tips double as the hint of the second address field, but only when they are
        // non-empty, so an empty value keeps the layout's hint.
        if (!TextUtils.isEmpty(mWithdrawInfoJson.withdraw_tips)){
            et_address_other.setHint(mWithdrawInfoJson.withdraw_tips);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fl_del_count:
                et_count.setText("");
                fl_del_count.setVisibility(View.GONE);
                break;
            case R.id.tv_withdraw_all:
                if (mWithdrawInfoJson != null) {
                    // Fills the whole balance, formatted to the coin precision, and moves the
                    // cursor to the end; the amount watcher then recomputes the net preview from
                    // it.
                    et_count.setText(BHUtils.getCoin(mWithdrawInfoJson.coin_num_f, mWithdrawInfoJson.coin_num_precision));
                    et_count.setSelection(et_count.getText().length());
                }
                break;
            case R.id.tv_apply:
                // Taps are ignored until both fields are filled, as tracked by the watchers.
                if (!tv_apply.isSelected()) {
                    return;
                }
                try {
                    input = Double.parseDouble(et_count.getText().toString().trim());
                    if (mWithdrawInfoJson != null) {
                        // With a minimum of 1 and a balance of 50, an amount of 0.5 fails with the
                        // first toast, 60 fails with the second, and 10 goes on to the
                        // confirmation dialog.
                        if (mWithdrawInfoJson.withdraw_min_coin_num_f > input) {
                            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.power_withdraw_failed));
                            return;
                        }
                        if (mWithdrawInfoJson.coin_num_f < input) {
                            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.power_withdraw_failed1));
                            return;
                        }
                    }

                    // The verify code is cleared before each new confirmation.
                    verifyCode = "";
                    View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_withdraw_view, null);
                    alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.white_color_bg);

                    alertDialog.setView(v);
                    TextView tv_chain_name = v.findViewById(R.id.tv_chain_name);
                    TextView tv_chain_title = v.findViewById(R.id.tv_chain_title);
                    TextView tv_amount = v.findViewById(R.id.tv_amount);
                    TextView tv_address = v.findViewById(R.id.tv_address);
                    TextView dialog_cancel = v.findViewById(R.id.dialog_cancel);
                    TextView dialog_confirm = v.findViewById(R.id.dialog_confirm);
                    tv_chain_name.setText(chain_name);
                    // Same fee deduction as the live preview: 10 minus a fee of 0.5 shows 9.5, and
                    // anything below the fee shows 0.
                    double amount = input - mWithdrawInfoJson.withdraw_service_coin_num_f;
                    if (amount < 0) {
                        tv_amount.setText(String.valueOf(0));
                    } else {
                        tv_amount.setText(BHUtils.getCoin(input - mWithdrawInfoJson.withdraw_service_coin_num_f, mWithdrawInfoJson.coin_num_precision) + " " + mWithdrawInfoJson.cname);
                    }
                    // Chain details are shown in the dialog only when the response asks for chains
                    // to be shown.
                    if (!mWithdrawInfoJson.show_withdraw_chains) {
                        tv_chain_title.setVisibility(View.GONE);
                        tv_chain_name.setVisibility(View.GONE);
                    }
                    tv_address.setText(et_address.getText().toString().trim());
                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    dialog_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming starts the email-code step and closes the dialog while
                            // that request runs.
                            getSecurityVerifyCode();
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    // The width is set after show() so that the dialog's own window layout does
                    // not override it; it is the screen width less 40 dp.
                    alertDialog.getWindow().setLayout(UIUtils.getScreenWidth() - UIUtils.dpToPx(40), LinearLayout.LayoutParams.WRAP_CONTENT);

                } catch (Exception e) {
                    ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.power_withdraw_text_error));
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EmailCodeActivity is started with REQUEST_CODE, and an OK result from it means the
        // withdrawal flow is done, so this screen closes.
        if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void apply(double count,String pwd) {

        SDProgressHUD.showProgressHUB(this);
        tv_apply.setEnabled(false);
        airDropApi.airDropWithdrawApply(wid,
                count,
                et_address.getText().toString().trim(),
                pwd,
                et_address_other.getText().toString().trim(),
                verifyCode,
                chain_code).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
                SDProgressHUD.dismiss(CoinPowerWithdrawApplyActivity.this);
                tv_apply.setEnabled(true);

            }

            @Override
            public void onNext(EmptyJson emptyJson) {
                SDProgressHUD.dismiss(CoinPowerWithdrawApplyActivity.this);
                tv_apply.setEnabled(true);
                AppInstances.getCommonPreference().edit().putString("key_withdraw_pwd", pwd).apply();
                new BHAlertDialog.Builder(CoinPowerWithdrawApplyActivity.this)
                        .setCanceledOnTouchOutside(false)
                        .setConfirm(getString(R.string.confirm_upper), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CoinPowerWithdrawApplyActivity.this.finish();
                            }
                        }).setTitle("Thank you for your patience")
                        .setMessage("Withdrawal will be processed within 3 working days.")
                        .setHideCancelButton(true)
                        .setDisableKeyBack(true)
                        .show();
                ReportManager.getInstance().clickWithdrawApply(wid);
            }
        });
    }

    /**
     * The AccountApi is created lazily on first use. Without a security email the method stops
     * with a toast. Otherwise it sends a type-3 code to that email, disabling apply and showing
     * the HUD until the request ends. On success it opens EmailCodeActivity with the email, the
     * same type, REQUEST_CODE, wid, the parsed input, both address fields and chain_code, with
     * null in the position between the two addresses.
     */
    private void getSecurityVerifyCode() {
        if (accountApi == null) {
            accountApi = new AccountApi();
        }
        String s = AccountManager.getInstance().getAccount().getSecurityMail();
        if (TextUtils.isEmpty(s)) {
            ToastUtil.showLENGTH_SHORT("Please set up a security email first");
            return;
        }
        SDProgressHUD.showProgressHUB(this);
        tv_apply.setEnabled(false);
        accountApi.sendVc(3, s).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDProgressHUD.dismiss(CoinPowerWithdrawApplyActivity.this);
                tv_apply.setEnabled(true);
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(EmptyJson emptyJson) {
                SDProgressHUD.dismiss(CoinPowerWithdrawApplyActivity.this);
                tv_apply.setEnabled(true);
                EmailCodeActivity.open(CoinPowerWithdrawApplyActivity.this, s, 3, REQUEST_CODE, CoinPowerWithdrawApplyActivity.this.wid, input, et_address.getText().toString().trim(), null, et_address_other.getText().toString().trim(), CoinPowerWithdrawApplyActivity.this.chain_code);

            }
        });
    }

    /**
     * Links the EmailCodeActivity launch in getSecurityVerifyCode to the check in
     * onActivityResult; both read this one value.
     */
    private final int REQUEST_CODE = 100;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
