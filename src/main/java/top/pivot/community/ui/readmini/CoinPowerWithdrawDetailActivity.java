/*
 * Shows one withdraw record fetched by its wid. open passes the wid as an intent extra, and
 * initViews reads it, sets the title and starts fetchWithdrawDetail. That call shows a progress
 * HUD, requests the record from RewardApi and handles the result on the main thread, where the HUD
 * is dismissed on both success and error. onNext fills the views and keeps the record in
 * withdrawHistory, which onClick later reads to copy the blockchain transaction id.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardApi;
import top.pivot.community.common.Constants;
import top.pivot.community.json.airdrop.WithdrawHistoryJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.SDProgressHUD;

public class CoinPowerWithdrawDetailActivity extends BaseActivity {
    /**
     * Assigned by CoinPowerWithdrawDetailActivity_ViewBinding, which also routes taps on
     * tv_blockchain_tx_id and back to onClick.
     */
    TextView tv_title;
    TextView tv_withdraw_count;
    TextView tv_cname;
    TextView tv_state;
    TextView tv_service_charge;
    TextView tv_withdraw_actual_count;
    TextView tv_blockchain_tx_id;
    TextView tv_submit_time;
    TextView tv_complete_time;

    /**
     * Read from the "wid" extra and passed unchanged to coinWithdrawDetail; a missing extra gives
     * null.
     */
    private String wid;
    private RewardApi rewardApi = new RewardApi();
    /**
     * Null until onNext runs, and set to null if the response is null, so the copy action does
     * nothing before a record has loaded.
     */
    private WithdrawHistoryJson withdrawHistory;


    /**
     * The "wid" key must match the one read in initViews.
     */
    public static void open(Context context, String wid) {
        Intent intent = new Intent(context, CoinPowerWithdrawDetailActivity.class);
        intent.putExtra("wid", wid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coin_withdraw_detail;
    }

    @Override
    protected void initViews() {
        wid = getIntent().getStringExtra("wid");
        tv_title.setText(getResources().getString(R.string.power_wallet_detail_title));
        fetchWithdrawDetail();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_blockchain_tx_id:
                // The copy and its toast happen only when a record has loaded and its trade id is
                // non-empty; otherwise the tap is silent.
                if (withdrawHistory != null && !TextUtils.isEmpty(withdrawHistory.withdraw_trade_id)) {
                    BHUtils.copyTxt(withdrawHistory.withdraw_trade_id);
                    ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.copied));
                }
                break;
        }
    }

    /**
     * The HUD shown here is dismissed in onError and onNext; onCompleted does nothing, so a stream
     * that completes without emitting would leave it showing.
     */
    private void fetchWithdrawDetail() {
        SDProgressHUD.showProgressHUB(this);
        // Callbacks are moved to the main thread because they touch views and the HUD.
        rewardApi.coinWithdrawDetail(wid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WithdrawHistoryJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(CoinPowerWithdrawDetailActivity.this);
                        // On failure only the exception message is shown; the detail views keep
                        // whatever the layout gave them.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(WithdrawHistoryJson withdrawHistoryJson) {
                        SDProgressHUD.dismiss(CoinPowerWithdrawDetailActivity.this);
                        // Stored before the null check, so a null response also clears the value
                        // onClick reads; the early return leaves all views untouched.
                        withdrawHistory = withdrawHistoryJson;
                        if (withdrawHistoryJson == null) {
                            return;
                        }
                        tv_withdraw_count.setText(withdrawHistoryJson.withdraw_coin_num);
                        tv_cname.setText(withdrawHistoryJson.cname);
                        tv_blockchain_tx_id.setText(withdrawHistoryJson.withdraw_trade_id);
                        // PENDING and AUTO share the pending text and colour. DELAYED and FAIL
                        // both use the CR colour. A status matching no case leaves tv_state
                        // unchanged.
                        switch (withdrawHistoryJson.status) {
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_PENDING://审核中
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_AUTO:
                                tv_state.setText(R.string.coin_charge_withdraw_status_pending);
                                tv_state.setTextColor(SkinCompatResources.getInstance().getColor(R.color.FBPT_3));
                                break;
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_DELAYED:
                                tv_state.setText(R.string.coin_charge_withdraw_status_delayed);
                                tv_state.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
                                break;
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_FAIL:
                                tv_state.setText(R.string.coin_charge_withdraw_status_fail);
                                tv_state.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
                                break;
                            case Constants.COIN_CHARGE_WITHDRAW_STATUS_COMPLETED:
                                tv_state.setText(R.string.coin_charge_withdraw_status_completed);
                                tv_state.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
                                break;
                        }
                        // The fee and the actual amount get a space and the coin name appended,
                        // e.g. "0.5" and "ABC" give "0.5 ABC". The requested count has no suffix
                        // because cname has its own view.
                        tv_service_charge.setText(withdrawHistoryJson.withdraw_service_coin_num + " " + withdrawHistoryJson.cname);
                        tv_withdraw_actual_count.setText(withdrawHistoryJson.withdraw_actual_coin_num + " " + withdrawHistoryJson.cname);
                        // ct and ft are in seconds and multiplied by 1000L to get milliseconds.
                        // The long literal keeps the product from overflowing int: 3,000,000 ×
                        // 1000 = 3,000,000,000, which is above int's maximum of 2,147,483,647.
                        tv_submit_time.setText(BHTimeUtils.getWithdrawDetailTimeFormat(withdrawHistoryJson.ct * 1000L));
                        tv_complete_time.setText(BHTimeUtils.getWithdrawDetailTimeFormat(withdrawHistoryJson.ft * 1000L));
                    }
                });
    }
}
