/*
 * Converts an amount of one wallet coin into another, with the source and target coin codes coming
 * from the launching intent or scheme. initViews picks the labels and the direction flag, then
 * keeps the amount field disabled until coinWalletChange loads rates, balance and fee into
 * mWithdrawInfoJson. Each edit runs the TextWatcher, which turns the text into input and cost_num
 * and previews cost and received amounts. The apply button checks those values and submits
 * cost_num, then closes the screen on success. The state shared between these steps is
 * mWithdrawInfoJson, input, cost_num and isShowDeposit.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;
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

public class PVTPExchangeActivity extends BaseActivity {

    /**
     * Views bound by ButterKnife from activity_pvtp_exchange; the watcher and the server callback
     * update them in place.
     */
    @BindView(R.id.tv_coin_to_coin)
    TextView tv_coin_to_coin;
    @BindView(R.id.tv_cost_count)
    TextView tv_cost_count;
    @BindView(R.id.tv_use_count)
    TextView tv_use_count;
    @BindView(R.id.tv_transfer_count)
    TextView tv_transfer_count;
    @BindView(R.id.tv_charge)
    TextView tv_charge;
    @BindView(R.id.et_count)
    EditText et_count;
    @BindView(R.id.tv_tip1)
    TextView tv_tip1;
    @BindView(R.id.tv_tip2)
    TextView tv_tip2;
    @BindView(R.id.tv_tip3)
    TextView tv_tip3;
    @BindView(R.id.tv_apply)
    TextView tv_apply;
    @BindView(R.id.tv_withdraw_all)
    TextView tv_withdraw_all;
    @BindView(R.id.tv_unit)
    TextView tv_unit;
    @BindView(R.id.ll_apply)
    View ll_apply;
    @BindView(R.id.fl_del_count)
    View fl_del_count;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_coin_first_charge_guide)
    View tv_coin_first_charge_guide;
    @BindView(R.id.ll_simple_hint)
    View ll_simple_hint;
    @BindView(R.id.tv_withdraw_too_much)
    TextView tv_withdraw_too_much;

    private RewardApi rewardApi = new RewardApi();
    /**
     * Stays null until the server reply arrives; the watcher's preview and the fill-all button
     * skip their work while it is null.
     */
    private CoinWalletChangeInfoJson mWithdrawInfoJson;
    private String from_ccode;
    private String to_ccode;
    private String minimum_exchange_tip;
    /**
     * Set only by showDepositBtcBtn; while true, tv_withdraw_all opens the deposit screen instead
     * of filling the field.
     */
    private boolean isShowDeposit;
    //是否BTC转换成PvtP
    private boolean isBtcToPvtp;
    /**
     * Source-coin amount that apply sends to the server; the watcher recomputes it on every edit,
     * and clearing the field resets it to 0.
     */
    private double cost_num;

    @OnClick({R.id.back, R.id.ll_apply, R.id.fl_del_count, R.id.tv_withdraw_all, R.id.tv_coin_first_charge_guide})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Clears the field and both previews and zeroes cost_num, so a later apply cannot
            // reuse an old amount.
            case R.id.fl_del_count:
                et_count.setText("");
                fl_del_count.setVisibility(View.GONE);
                tv_cost_count.setText("");
                tv_transfer_count.setText("");
                cost_num = 0;
                break;
            case R.id.ll_apply:
                // ll_apply is selected only when the watcher's last parse found a positive amount
                // and, in the non-isBtcToPvtp direction, one within the balance.
                if (!ll_apply.isSelected()) return;
                try {
                    //上报界面需求
                    if (TextUtils.equals(to_ccode, "100004")) {
                        ReportManager.getInstance().walletPVTPExPageExClick();
                    }
                    if (TextUtils.equals(from_ccode, "100004")) {
                        ReportManager.getInstance().walletPVTPRedemptionPageClick();
                    }
                    // Exceptions from the report calls or from apply are caught below, so the tap
                    // then does nothing.
                    apply(input, null);
                } catch (Exception e) {
                }
                break;
            case R.id.tv_coin_first_charge_guide:
                PostDetailActivity.open(this, "5bf76ddd7d5fe72fd39dd316", false);
                break;
            case R.id.tv_withdraw_all:
                if (isShowDeposit) {
                    deposit();
                    return;
                }
                if (mWithdrawInfoJson != null) {
                    double number = mWithdrawInfoJson.coin_num_f;
                    // In isBtcToPvtp mode the field holds a target amount, so the balance is
                    // converted at rate and truncated; for example a balance of 0.05 at rate 1000
                    // gives 50.
                    if (isBtcToPvtp) {
                        number = (number * mWithdrawInfoJson.rate);
                        int num = (int) number;
                        et_count.setText(String.valueOf(num));
                        et_count.setSelection(et_count.getText().length());
                    } else {
                        // Otherwise the field counts in steps of unit, so the balance is divided
                        // and truncated; 12345 gives "12", which is 12000 and stays within
                        // balance.
                        String str = String.valueOf((int) (number / unit));
                        et_count.setText(str);
                        et_count.setSelection(et_count.getText().length());
                    }
                }
                break;
        }
    }

    private void deposit() {
        if (!TextUtils.isEmpty(from_ccode)) {
            CoinDepositActivity.open(this, from_ccode);

            ReportManager.getInstance().walletPVTPExPageDepositClick();
        }
    }


    /**
     * The extras set here are read back by initViews.
     */
    public static void open(Context context, String from_ccode, String to_ccode) {
        Intent intent = new Intent(context, PVTPExchangeActivity.class);
        intent.putExtra("from_ccode", from_ccode);
        intent.putExtra("to_ccode", to_ccode);
        context.startActivity(intent);
    }

    /**
     * In the non-isBtcToPvtp direction each typed number counts this many source coins, so typing
     * 5 gives an input of 5000; tv_unit shows the multiplier.
     */
    private int unit = 1 * 1000;
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-blank text first enables apply; the parse below narrows this.
            if (s.toString().trim().length() > 0) {
                setBtnApplySelect(true);
            } else {
                setBtnApplySelect(false);
            }
            if (s.toString().trim().length() > 0) {
                fl_del_count.setVisibility(View.VISIBLE);
                try {
                    // The text is parsed raw. Unparseable text lands in the catch, which disables
                    // apply and leaves the previous figures on screen.
                    input = Double.parseDouble(s.toString()) * (isBtcToPvtp ? 1 : unit);
                    setBtnApplySelect(input > 0);
                    if (mWithdrawInfoJson != null) {
                        et_count.setTextSize(24);
                        et_count.setTypeface(TypeFaceInstances.getInstances().getTypeface(3));
                        String coin;
                        if (isBtcToPvtp) {
                            //BTC兑换PVTP
                            if (input - mWithdrawInfoJson.service_coin_num_f < 0) {
                                tv_transfer_count.setText("0");
                            } else {
                                tv_transfer_count.setText(BHUtils.getCoin(input, mWithdrawInfoJson.to_coin_num_precision) + " " + mWithdrawInfoJson.to_cname);
                            }
                            // Cost is input divided by rate at the source precision, so 50 at rate
                            // 1000 costs 0.05. cost_num is parsed back from this rounded string,
                            // which keeps the submitted amount equal to the one on screen.
                            coin = BHUtils.getCoin(input / mWithdrawInfoJson.rate, mWithdrawInfoJson.coin_num_precision);
                            cost_num = Double.parseDouble(coin);
                            tv_cost_count.setText(coin + " " + mWithdrawInfoJson.cname);
                            // Rechecks the deposit state against the new cost_num.
                            showDepositBtcBtn();
                        } else {
                            //PVTP兑换BTC
                            if (input - mWithdrawInfoJson.service_coin_num_f < 0) {
                                tv_transfer_count.setText("0");
                            } else {
                                // Received amount is (input minus fee) times rate; for example,
                                // typing 2 gives 2000, and with a fee of 100 and a rate of 0.001
                                // the result is 1.9.
                                coin = getTransferCoinCount(input);
                                tv_transfer_count.setText(coin + " " + mWithdrawInfoJson.to_cname);
                            }
                            cost_num = input;
                            tv_cost_count.setText(BHUtils.getCoin(input, mWithdrawInfoJson.coin_num_precision) + " " + mWithdrawInfoJson.cname);
                            // Only ll_apply is changed here; tv_apply and tv_coin_to_coin keep the
                            // state set by setBtnApplySelect above. An over-balance amount swaps
                            // the available label for the too-much warning.
                            if (input <= 0) {
                                ll_apply.setSelected(false);
                            } else if (cost_num > mWithdrawInfoJson.coin_num_f) {
                                ll_apply.setSelected(false);
                                tv_withdraw_too_much.setVisibility(View.VISIBLE);
                                tv_use_count.setVisibility(View.GONE);

                            } else {
                                ll_apply.setSelected(true);
                                tv_withdraw_too_much.setVisibility(View.GONE);
                                tv_use_count.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                } catch (Exception e) {
                    setBtnApplySelect(false);
                }
            } else {
                // The empty-field branch restores the default text style and clears the previews
                // and cost_num.
                fl_del_count.setVisibility(View.GONE);
                et_count.setTextSize(17);
                et_count.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_use_count.setVisibility(View.VISIBLE);
                tv_withdraw_all.setVisibility(View.VISIBLE);
                tv_transfer_count.setText("");
                tv_cost_count.setText("");
                cost_num = 0;
                tv_withdraw_too_much.setVisibility(View.GONE);
                if (isBtcToPvtp) {
                    // With cost_num now 0, the deposit button depends only on whether the balance
                    // can buy one target unit.
                    showDepositBtcBtn();
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pvtp_exchange;
    }

    @Override
    protected void initViews() {
        from_ccode = getIntent().getStringExtra("from_ccode");
        to_ccode = getIntent().getStringExtra("to_ccode");
        // Scheme arguments are used only when both intent extras are empty.
        if (TextUtils.isEmpty(from_ccode) && TextUtils.isEmpty(to_ccode)) {
            from_ccode = (String) parseJsonArgsFromScheme("from_ccode");
            to_ccode = (String) parseJsonArgsFromScheme("to_ccode");
        }

        // Only this exact pair gets the redemption labels and red button; every other pair uses
        // the exchange labels.
        if (TextUtils.equals(from_ccode, "100004") && TextUtils.equals(to_ccode, "100030")) {
            tv_title.setText(R.string.power_pvtp_redemption);
            minimum_exchange_tip = "Minimum redemption ";
            tv_withdraw_all.setText(R.string.power_pvtp_redemption_all);
            tv_apply.setText(R.string.power_pvtp_redemption_upper);
            ll_apply.setBackgroundResource(R.drawable.bg_selector_tag_red_color);
        } else {
            tv_title.setText(R.string.power_pvtp_exchange);
            minimum_exchange_tip = "Minimum exchange ";
            tv_withdraw_all.setText(R.string.power_pvtp_exchange_all);
            tv_apply.setText(R.string.power_pvtp_exchange_upper);
            ll_apply.setBackgroundResource(R.drawable.btn_create_cl_selector_night);
        }

        // True only for this exact pair; every other pair takes the unit-multiplied path in the
        // watcher and in apply.
        isBtcToPvtp = TextUtils.equals(from_ccode, "100030") && TextUtils.equals(to_ccode, "100004");
        // The field stays disabled until coinWalletChange succeeds, so no amount is typed before
        // rates and balance are known.
        et_count.setEnabled(false);
        et_count.addTextChangedListener(watcher);
        coinWalletChange();
        // Touching the scroll view hides the keyboard; returning false lets the scroll go on.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(PVTPExchangeActivity.this);
                return false;
            }
        });
    }

    private void coinWalletChange() {
        rewardApi.coinWalletChangeInfo(from_ccode, to_ccode).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CoinWalletChangeInfoJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure only a toast appears, and the amount field stays disabled.
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(CoinWalletChangeInfoJson vo) {
                mWithdrawInfoJson = vo;
                if (isBtcToPvtp) {
                    tv_unit.setText(" " + mWithdrawInfoJson.to_cname);
                    showDepositBtcBtn();
                } else {
                    // The label shows the unit multiplier, for example "* 1000 " plus the source
                    // coin name.
                    tv_unit.setText("* " + String.valueOf(unit) + " " + mWithdrawInfoJson.cname);
                }
                et_count.setHint(mWithdrawInfoJson.mininum_toast);

                tv_coin_to_coin.setText(getResources().getString(R.string.power_pvtp_coin_to_coin, mWithdrawInfoJson.cname, mWithdrawInfoJson.to_cname));
                tv_use_count.setText(getResources().getString(R.string.power_use_count, BHUtils.getCoin(vo.coin_num_f, vo.coin_num_precision) + " " + mWithdrawInfoJson.cname));
                tv_charge.setText(BHUtils.getCoin(vo.service_coin_num_f, vo.coin_num_precision) + " " + mWithdrawInfoJson.cname);
                // Input is enabled only after the labels, hint and fee are set from the reply.
                et_count.setEnabled(true);
                tv_tip1.setVisibility(View.GONE);
                tv_tip2.setText(vo.intro);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a change in the config flag shows up when the user returns to
        // this screen.
        showFirstChargeGuide();
    }

    private void showFirstChargeGuide() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_simple_hint.getLayoutParams();
        // The guide appears only in isBtcToPvtp mode and when the config allows it; the hint's
        // bottom margin is 0 beside it and 24dp without it.
        if (isBtcToPvtp && AppInstances.configJson.allow_deposit_guide) {
            tv_coin_first_charge_guide.setBackgroundResource(R.drawable.coin_first_charge_gradient_bg);
            tv_coin_first_charge_guide.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
        } else {
            tv_coin_first_charge_guide.setVisibility(View.GONE);
            params.bottomMargin = UIUtils.dpToPx(24);
        }
        ll_simple_hint.setLayoutParams(params);
    }

    /**
     * 显示充值BTC的按钮
     */
    private void showDepositBtcBtn() {
        if (mWithdrawInfoJson == null) return;
        //当btc 数量不足以购买1pvtp,或者cost_num>coin_num_f
        if (mWithdrawInfoJson.coin_num_f < (1.0 / mWithdrawInfoJson.rate) || cost_num > mWithdrawInfoJson.coin_num_f) {
            isShowDeposit = true;
            tv_withdraw_all.setText(getResources().getString(R.string.power_pvtp_deposit_coin, mWithdrawInfoJson.cname));
            tv_withdraw_too_much.setVisibility(View.VISIBLE);
            tv_use_count.setVisibility(View.GONE);
        } else {
            isShowDeposit = false;
            tv_withdraw_all.setText(R.string.power_pvtp_exchange_all);
            tv_withdraw_too_much.setVisibility(View.GONE);
            tv_use_count.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The caller shows "0" instead when input is below the fee, so this runs only when the
     * difference is zero or positive.
     */
    private String getTransferCoinCount(double input) {
        return BHUtils.getCoin((input - mWithdrawInfoJson.service_coin_num_f) * mWithdrawInfoJson.rate, mWithdrawInfoJson.to_coin_num_precision);
    }

    double input = 0;

    /**
     * Keeps the button container, its label and the pair title in the same selected state.
     */
    private void setBtnApplySelect(boolean isSelect) {
        ll_apply.setSelected(isSelect);
        tv_apply.setSelected(isSelect);
        tv_coin_to_coin.setSelected(isSelect);
    }

    /**
     * Sends cost_num to the server rather than the input argument; the argument is used only for
     * the checks in the non-isBtcToPvtp direction.
     */
    private void apply(double input, String pay_password) {
        if (isBtcToPvtp) {
            //不能购买
            if (cost_num > mWithdrawInfoJson.coin_num_f) {
                new BHAlertDialog.Builder(this).setMessage(getResources().getString(R.string.wallet_coin_deposit_dialog_hint, BHUtils.getCoin(cost_num - mWithdrawInfoJson.coin_num_f, mWithdrawInfoJson.coin_num_precision)))
                        .setConfirm(getResources().getString(R.string.power_pvtp_deposit_coin, mWithdrawInfoJson.cname), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deposit();
                            }
                        }).setCancel(getResources().getString(R.string.cancel_upper), null).show();
                //上报
                ReportManager.getInstance().walletPVTPExPagePopView();
                return;
            }
        } else {
            // The minimum and balance checks apply only to the non-isBtcToPvtp direction, where
            // input is the typed number times unit.
            if (input < mWithdrawInfoJson.min_coin_num_f) {
                ToastUtil.showLENGTH_SHORT(mWithdrawInfoJson.mininum_toast);
                return;
            }

            if (input > mWithdrawInfoJson.coin_num_f) {
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.wallet_insufficient_balance));
                return;
            }
        }

        // The progress indicator is dismissed in both onError and onNext.
        SDProgressHUD.showProgressHUB(this);
        rewardApi.coinWalletChange(from_ccode, to_ccode, cost_num).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ToastMsgJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDProgressHUD.dismiss(PVTPExchangeActivity.this);
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(ToastMsgJson a) {
                SDProgressHUD.dismiss(PVTPExchangeActivity.this);
                ToastUtil.show(a.toast_msg);

                //刷新
                if (TextUtils.equals(from_ccode, "100030")) {
                    EventBus.getDefault().post(new DepositSuccessEvent());
                }

                // The screen closes only after a successful reply; on error it stays open with the
                // amount kept.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
