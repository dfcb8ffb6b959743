/*
 * Shows the detail of one coin charge or withdrawal record, identified by a cid. The cid comes
 * from the launch intent or, failing that, from the scheme arguments, and initViews then sends one
 * request whose result fills every text view and the status label. The loaded record is kept in
 * detailJson so the click handler can copy the transaction id or the address; before the request
 * succeeds, those taps do nothing.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardApi;
import top.pivot.community.common.Constants;
import top.pivot.community.json.reward.CoinChargeDetailJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.SDProgressHUD;

public class CoinChargeDetailActivity extends BaseActivity {

    @BindView(R.id.tv_coin_to_count)
    TextView tv_coin_to_count;
    @BindView(R.id.tv_charge_withdraw_amount)
    TextView tv_charge_withdraw_amount;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_submit_time)
    TextView tv_submit_time;
    @BindView(R.id.ll_memo)
    View ll_memo;
    @BindView(R.id.tv_memo)
    TextView tv_memo;
    @BindView(R.id.tv_blockchain_tx_id)
    TextView tv_blockchain_tx_id;
    @BindView(R.id.tv_coin_to_address)
    TextView tv_coin_to_address;
    @BindView(R.id.tv_title)

    TextView tv_title;
    @BindView(R.id.tv_cname)
    TextView tv_cname;

    private RewardApi rewardApi = new RewardApi();

    private String cid;
    /**
     * Stays null until onNext delivers a non-null record; onClick checks it before copying, so
     * taps made while loading or after a failed request are ignored.
     */
    private CoinChargeDetailJson detailJson;

    /**
     * Stores the id under the "cid" extra, the same key initViews reads first.
     */
    public static void open(Context context, String cid) {
        Intent intent = new Intent(context, CoinChargeDetailActivity.class);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coin_charge_detail;
    }

    @Override
    protected void initViews() {
        tv_title.setText(getResources().getString(R.string.power_wallet_detail_title));
        cid = getIntent().getStringExtra("cid");
        // A missing or empty extra falls back to the value parsed from the launch scheme under the
        // same key, so intent launches and scheme launches both reach the same request.
        if (TextUtils.isEmpty(cid)) {
            cid = (String) parseJsonArgsFromScheme("cid");
        }

        fetchChargeDetail();
        ReportManager.getInstance().walletBTCRecordView();
    }

    private void fetchChargeDetail() {
        // The HUD shown here is dismissed in both onError and onNext.
        SDProgressHUD.showProgressHUB(this);
        rewardApi.coinChargeDetail(cid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoinChargeDetailJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(CoinChargeDetailActivity.this);
                        // The fields keep their layout defaults and detailJson stays null, so the
                        // copy taps stay inactive.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(CoinChargeDetailJson json) {
                        SDProgressHUD.dismiss(CoinChargeDetailActivity.this);
                        // A null payload only clears the HUD, leaving the screen blank and the
                        // copy taps disabled.
                        if (json == null) {
                            return;
                        }
                        detailJson = json;
                        // The amount arrives as text and is parsed to a double before formatting;
                        // parseDouble throws on null or non-numeric text.
                        tv_charge_withdraw_amount.setText(BHUtils.getCoin(Double.parseDouble(json.amount), 12));
                        tv_cname.setText(json.cname);
                        // Multiplied by 1000 before formatting, so updated_time is handled as
                        // seconds and the formatter receives milliseconds; the long literal keeps
                        // the product in long arithmetic, which matters if the field is an int,
                        // since for example 3,000,000 × 1000 would exceed the int maximum.
                        tv_submit_time.setText(BHTimeUtils.getWithdrawDetailTimeFormat(json.updated_time * 1000L));
                        tv_memo.setText(json.memo);
                        // The memo row is hidden when memo is null or empty and shown otherwise.
                        ll_memo.setVisibility(TextUtils.isEmpty(json.memo) ? View.GONE : View.VISIBLE);
                        tv_blockchain_tx_id.setText(json.txid);
                        tv_coin_to_address.setText(json.address);

                        // PENDING and AUTO map to the same pending text and FBPT_3 color, FAIL and
                        // DELAYED both use CR with different texts, and COMPLETED uses CT_1.
                        switch (json.status) {
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_FAIL://未通过
                                tv_status.setText(R.string.coin_charge_withdraw_status_fail);
                                tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
                                break;
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_PENDING:
                                tv_status.setText(R.string.coin_charge_withdraw_status_pending);
                                tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.FBPT_3));
                                break;
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_AUTO://交易中
                                tv_status.setText(R.string.coin_charge_withdraw_status_pending);
                                tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.FBPT_3));
                                break;
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_DELAYED://延时处理
                                tv_status.setText(R.string.coin_charge_withdraw_status_delayed);
                                tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
                                break;
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_COMPLETED://已完成
                                tv_status.setText(R.string.coin_charge_withdraw_status_completed);
                                tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
                                break;

                            default:
                                // An unknown status blanks the label but leaves its text color as
                                // the layout or an earlier call set it.
                                tv_status.setText("");
                                break;
                        }


                    }
                });
    }

    @OnClick({R.id.back, R.id.tv_blockchain_tx_id, R.id.tv_coin_to_address})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.tv_blockchain_tx_id://区块链交易id
                // A copy happens only once the record has loaded and the value is non-empty, and
                // the copied toast appears only after a copy.
                if (detailJson != null && !TextUtils.isEmpty(detailJson.txid)) {
                    BHUtils.copyTxt(detailJson.txid);
                    ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.copied));
                }
                break;

            case R.id.tv_coin_to_address://接收地址
                if (detailJson != null && !TextUtils.isEmpty(detailJson.address)) {
                    BHUtils.copyTxt(detailJson.address);
                    ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.copied));
                }
                break;
        }

    }

}
