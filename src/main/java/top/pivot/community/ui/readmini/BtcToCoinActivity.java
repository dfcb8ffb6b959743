/*
 * Lets the user exchange a balance of one coin, given by from_ccode, into another, given by
 * to_ccode. initViews reads the two codes and calls coinWalletChange, whose reply fills
 * mWithdrawInfoJson and enables the amount field; until that reply arrives, the text watcher
 * updates no totals. Each edit runs the watcher, which derives cost_num = input / rate and lets
 * showDepositBtcBtn switch the secondary button between exchange-all and deposit. Tapping apply
 * goes through apply, which may show a top-up dialog or a one-time confirmation dialog, before
 * exchange posts cost_num and closes the screen on success.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardApi;
import top.pivot.community.event.DepositSuccessEvent;
import top.pivot.community.json.reward.CoinWalletChangeInfoJson;
import top.pivot.community.json.reward.ToastMsgJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.TypeFaceInstances;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.SDProgressHUD;

public class BtcToCoinActivity extends BaseActivity {
    /**
     * BtcToCoinActivity_ViewBinding assigns these view fields and nulls them in unbind, so they
     * must stay visible to that class under these exact names.
     */
    TextView tv_title;
    EditText et_count;
    TextView tv_unit;
    TextView tv_use_count;
    TextView tv_withdraw_all;
    TextView tv_withdraw_too_much;
    TextView tv_charge;
    TextView tv_cost_count;
    TextView tv_transfer_count;
    View ll_apply;
    TextView tv_apply;
    TextView tv_coin_to_coin;
    TextView tv_tip1;
    TextView tv_tip2;
    TextView tv_tip3;
    ScrollView scroll_view;
    View fl_del_count;
    View ll_simple_hint;
    View tv_coin_first_charge_guide;

    /**
     * Both codes are passed unchanged to both RewardApi calls; some reporting and event choices in
     * onClick and exchange compare them to fixed codes.
     */
    private String from_ccode, to_ccode;
    private RewardApi rewardApi = new RewardApi();
    /**
     * Stays null until the first info reply, so every reader except apply checks it for null
     * first.
     */
    private CoinWalletChangeInfoJson mWithdrawInfoJson;
    /**
     * Last amount that parsed, in the target coin; it is kept when later text fails to parse, and
     * it is what the apply button sends on to apply.
     */
    double input;
    private int unit = 1000;
    private boolean isShowDeposit;
    private String minimum_exchange_tip;
    /**
     * Cost of input in the source coin, parsed back from the formatted string so it matches what
     * is shown; it is reset to 0 whenever the field is cleared.
     */
    private double cost_num;

    /**
     * Both codes travel as intent extras and are read back in initViews.
     */
    public static void open(Context context, String from_ccode, String to_ccode) {
        Intent intent = new Intent(context, BtcToCoinActivity.class);
        intent.putExtra("from_ccode", from_ccode);
        intent.putExtra("to_ccode", to_ccode);

        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        from_ccode = getIntent().getStringExtra("from_ccode");
        to_ccode = getIntent().getStringExtra("to_ccode");
        // Scheme arguments are used only when both extras are empty, and their values are cast to
        // String.
        if (TextUtils.isEmpty(from_ccode) && TextUtils.isEmpty(to_ccode)) {
            from_ccode = (String) parseJsonArgsFromScheme("from_ccode");
            to_ccode = (String) parseJsonArgsFromScheme("to_ccode");
        }
        tv_title.setText(R.string.power_pvtp_exchange);
        minimum_exchange_tip = "Minimum exchange ";
        tv_withdraw_all.setText(R.string.power_pvtp_exchange_all);
        tv_apply.setText(R.string.power_pvtp_exchange_upper);
        ll_apply.setBackgroundResource(R.drawable.btn_create_cl_selector_night);
        // The field stays disabled until coinWalletChange's onNext enables it, so no amount can be
        // typed before a rate is known.
        et_count.setEnabled(false);
        et_count.addTextChangedListener(watcher);
        coinWalletChange();
        // Any touch on the scroll view hides the keyboard; returning false lets the scroll view
        // still handle the touch.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(BtcToCoinActivity.this);
                return false;
            }
        });
    }

    private void coinWalletChange() {
        rewardApi.coinWalletChangeInfo(from_ccode, to_ccode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoinWalletChangeInfoJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is toasted and the field stays disabled, so nothing
                        // can be typed.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(CoinWalletChangeInfoJson json) {
                        mWithdrawInfoJson = json;
                        tv_unit.setText(" " + mWithdrawInfoJson.to_cname);
                        // At this point the field has never been enabled, so cost_num is 0 and
                        // only the balance check in showDepositBtcBtn can select deposit mode.
                        showDepositBtcBtn();
                        et_count.setHint(mWithdrawInfoJson.mininum_toast);
                        tv_coin_to_coin.setText(getResources().getString(R.string.power_pvtp_coin_to_coin, mWithdrawInfoJson.cname, mWithdrawInfoJson.to_cname));
                        tv_use_count.setText(getResources().getString(R.string.power_use_count, BHUtils.getCoin(json.coin_num_f, json.coin_num_precision) + " " + mWithdrawInfoJson.cname));
                        tv_charge.setText(BHUtils.getCoin(json.service_coin_num_f, json.coin_num_precision) + " " + mWithdrawInfoJson.cname);
                        et_count.setEnabled(true);
                        tv_tip1.setVisibility(View.GONE);
                        tv_tip2.setText(json.intro);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a change to the config flag takes effect when the user returns
        // to this screen, for example from the deposit page.
        showFirstChargeGuide();
    }

    private void showFirstChargeGuide() {
        // The cast requires ll_simple_hint to sit inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_simple_hint.getLayoutParams();
        if (AppInstances.configJson.allow_deposit_guide) {
            tv_coin_first_charge_guide.setBackgroundResource(R.drawable.coin_first_charge_gradient_bg);
            tv_coin_first_charge_guide.setVisibility(View.VISIBLE);
            // The hint gets no bottom margin when the guide shows below it, and 24dp when the
            // guide is hidden.
            layoutParams.bottomMargin = 0;
        } else {
            tv_coin_first_charge_guide.setVisibility(View.GONE);
            layoutParams.bottomMargin = UIUtils.dpToPx(24);
        }
        ll_simple_hint.setLayoutParams(layoutParams);
    }

    private void showDepositBtcBtn() {
        if (mWithdrawInfoJson == null) {
            return;
        }
        // Offer a deposit when the balance cannot cover one unit or the requested cost
        if ((mWithdrawInfoJson.coin_num_f < 1.0 / mWithdrawInfoJson.rate)
                || cost_num > mWithdrawInfoJson.coin_num_f) {
            // Example with rate 100: a balance of 0.005 is below 1 / 100 = 0.01, so deposit mode
            // shows even with an empty field; a balance of 2 with cost_num 2.5 also selects it.
            isShowDeposit = true;
            tv_withdraw_all.setText(getResources().getString(R.string.power_pvtp_deposit_coin, mWithdrawInfoJson.cname));
            tv_withdraw_too_much.setVisibility(View.VISIBLE);
            tv_use_count.setVisibility(View.GONE);
        } else {
            // Restores the exchange-all label so the same button fills in the full amount again.
            isShowDeposit = false;
            tv_withdraw_all.setText(R.string.power_pvtp_exchange_all);
            tv_withdraw_too_much.setVisibility(View.GONE);
            tv_use_count.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The only place where the amount field updates input, cost_num and the shown totals.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The button is first selected for any non-blank text, then set again from input > 0
            // once the text parses. A parse failure deselects the button, while input, cost_num and
            // the shown totals keep the last valid values.
            int length = editable.toString().trim().length();
            if (length > 0) {
                setBtnApplySelect(true);
            } else {
                setBtnApplySelect(false);
            }
            if (editable.toString().trim().length() > 0) {
                fl_del_count.setVisibility(View.VISIBLE);
                try {
                    input = Double.parseDouble(editable.toString());
                    setBtnApplySelect(input > 0 ? true : false);
                    if (mWithdrawInfoJson != null) {
                        // The larger size and typeface apply only once info has loaded; the empty
                        // branch restores 17 and the normal style.
                        et_count.setTextSize(24);
                        et_count.setTypeface(TypeFaceInstances.getInstances().getTypeface(3));
                        // The received total shows "0" when input is below the service fee;
                        // otherwise it shows input itself, formatted to the target precision.
                        if (input - mWithdrawInfoJson.service_coin_num_f < 0) {
                            tv_transfer_count.setText("0");
                        } else {
                            tv_transfer_count.setText(BHUtils.getCoin(input, mWithdrawInfoJson.to_coin_num_precision) + " " + mWithdrawInfoJson.to_cname);
                        }
                        // Example: input 250 with rate 100 gives 250 / 100 = 2.5 of the source
                        // coin, formatted to coin_num_precision.
                        String cost_count = BHUtils.getCoin(input / mWithdrawInfoJson.rate, mWithdrawInfoJson.coin_num_precision);
                        cost_num = Double.parseDouble(cost_count);
                        tv_cost_count.setText(cost_count + " " + mWithdrawInfoJson.cname);
                        // Runs again with the new cost_num, so an amount above the balance
                        // switches the button to deposit.
                        showDepositBtcBtn();
                    }
                } catch (Exception e) {
                    setBtnApplySelect(false);
                }
            } else {
                // The empty-text branch resets the field style and totals, then rechecks deposit
                // mode with cost_num 0.
                fl_del_count.setVisibility(View.GONE);
                et_count.setTextSize(17);
                et_count.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_use_count.setVisibility(View.VISIBLE);
                tv_withdraw_all.setVisibility(View.VISIBLE);
                tv_transfer_count.setText("");
                tv_cost_count.setText("");
                cost_num = 0;
                tv_withdraw_too_much.setVisibility(View.GONE);
                showDepositBtcBtn();
            }
        }
    };

    /**
     * The selected state of ll_apply is the gate that onClick checks before applying.
     */
    private void setBtnApplySelect(boolean isSelect) {
        ll_apply.setSelected(isSelect);
        tv_apply.setSelected(isSelect);
        tv_coin_to_coin.setSelected(isSelect);
    }

    /**
     * Every click arrives here through the listeners that BtcToCoinActivity_ViewBinding attaches.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.tv_withdraw_all:
                // The same button either opens deposit or fills in the maximum amount, depending
                // on the last showDepositBtcBtn result.
                if (isShowDeposit) {
                    deposit();
                } else {
                    if (mWithdrawInfoJson != null) {
                        // The cast truncates: a balance of 2.759 at rate 100 gives 275.9, so 275
                        // is filled in; setText then triggers the watcher, which recomputes
                        // cost_num.
                        int num = (int) (mWithdrawInfoJson.coin_num_f * mWithdrawInfoJson.rate);
                        et_count.setText(String.valueOf(num));
                        // Moves the cursor to the end of the filled-in amount.
                        et_count.setSelection(et_count.getText().length());
                    }
                }
                break;
            case R.id.ll_apply:
                // An unselected button means the text is blank, unparsable or not above 0, so the
                // tap is ignored.
                if (!ll_apply.isSelected()) {
                    return;
                }
                // Any exception from reporting or from apply is caught here and dropped.
                try {
                    if (TextUtils.equals(to_ccode, "100004")){
                        ReportManager.getInstance().walletPVTPExPageExClick();
                    }
                    if (TextUtils.equals(from_ccode, "100004")) {
                        ReportManager.getInstance().walletPVTPRedemptionPageClick();
                    }
                    apply(input, null);
                } catch (Exception e) {
                }

                break;

            case R.id.fl_del_count:
                // Clearing the text also fires the watcher's empty branch, which resets these same
                // values and rechecks deposit mode.
                et_count.setText("");
                fl_del_count.setVisibility(View.GONE);
                tv_cost_count.setText("");
                tv_transfer_count.setText("");
                cost_num = 0;
                break;

            case R.id.tv_coin_first_charge_guide:
                PostDetailActivity.open(this, "5bf76ddd7d5fe72fd39dd316",false);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens when from_ccode is empty.
     */
    private void deposit() {
        if(!TextUtils.isEmpty(from_ccode)) {
            CoinDepositActivity.open(this, from_ccode);
            ReportManager.getInstance().walletPVTPExPageDepositClick();
        }
    }

    /**
     * Picks one of three paths: a top-up prompt when cost_num exceeds the balance, a confirmation
     * dialog until the user has confirmed once, or a direct exchange.
     */
    private void apply(final double input, final String remark) {
        // This branch only offers a deposit and never calls exchange; the dialog shows the
        // shortfall cost_num minus the balance.
        if(cost_num > mWithdrawInfoJson.coin_num_f){
            new BHAlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.wallet_coin_deposit_dialog_hint,
                            BHUtils.getCoin(cost_num - mWithdrawInfoJson.coin_num_f, mWithdrawInfoJson.coin_num_precision)))
                    .setConfirm(getResources().getString(R.string.power_pvtp_deposit_coin, mWithdrawInfoJson.cname), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deposit();
                        }
                    })
                    .setCancel(getResources().getString(R.string.cancel_upper), null)
                    .show();
            ReportManager.getInstance().walletPVTPExPagePopView();
        } else if (!AppInstances.getCommonPreference().getBoolean("key_is_confirm_coin", false)) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_coin_exchange, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.white_color_bg);
            dialog.setView(dialogView);
            final TextView tvAmount = dialogView.findViewById(R.id.tv_amount);
            final ImageView iv_terms = dialogView.findViewById(R.id.iv_terms);
            TextView dialogCancel = dialogView.findViewById(R.id.dialog_cancel);
            final TextView dialog_confirm = dialogView.findViewById(R.id.dialog_confirm);
            dialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // cost_num is recomputed from the input parameter here, the same way the watcher
            // computes it.
            String cost_count = BHUtils.getCoin(input / mWithdrawInfoJson.rate, mWithdrawInfoJson.coin_num_precision);
            cost_num = Double.parseDouble(cost_count);
            tvAmount.setText(cost_count + " " + mWithdrawInfoJson.cname + " To " + BHUtils.getCoin(input, mWithdrawInfoJson.to_coin_num_precision) + " " + mWithdrawInfoJson.to_cname);
            // The terms box starts checked, and each tap on it toggles the terms box and the
            // confirm button together.
            iv_terms.setSelected(true);
            dialog_confirm.setSelected(true);
            iv_terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iv_terms.isSelected()) {
                        iv_terms.setSelected(false);
                        dialog_confirm.setSelected(false);
                    } else {
                        iv_terms.setSelected(true);
                        dialog_confirm.setSelected(true);
                    }
                }
            });
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on confirm does nothing while the terms box is unchecked.
                    if (dialog_confirm.isSelected()) {
                        dialog.dismiss();
                        // The flag is saved before exchange runs, so the dialog is skipped next
                        // time even if this exchange fails.
                        AppInstances.getCommonPreference().edit().putBoolean("key_is_confirm_coin", true).apply();
                        exchange();
                    }
                }
            });
            dialog.show();
        } else {
            exchange();
        }
    }

    /**
     * Sends cost_num, the source-coin amount, rather than the target amount the user typed.
     */
    private void exchange() {
        // The progress HUD is dismissed in both onError and onNext.
        SDProgressHUD.showProgressHUB(this);
        rewardApi.coinWalletChange(from_ccode, to_ccode, cost_num)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ToastMsgJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(BtcToCoinActivity.this);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(ToastMsgJson json) {
                        SDProgressHUD.dismiss(BtcToCoinActivity.this);
                        ToastUtil.show(json.toast_msg);
                        // A DepositSuccessEvent is posted on EventBus only for this one source
                        // code.
                        if (TextUtils.equals(from_ccode, "100030")) {
                            EventBus.getDefault().post(new DepositSuccessEvent());
                        }
                        // The screen closes only on success; after an error it stays open so the
                        // user can retry.
                        finish();
                    }
                });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_btc_to_coin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
