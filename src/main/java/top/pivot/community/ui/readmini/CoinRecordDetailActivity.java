/*
 * Shows one coin deposit or withdrawal record handed over by open(). The record travels as a
 * Parcelable extra and the coin name as a string extra, and initViews reads both back to fill in
 * the amount, name, submit time and a colour-coded status label.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardApi;
import top.pivot.community.common.Constants;
import top.pivot.community.json.reward.CoinWalletJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.BHTimeUtils;

public class CoinRecordDetailActivity extends BaseActivity {

    TextView tv_title;
    TextView tv_charge_withdraw_amount;
    TextView tv_cname;
    TextView tv_submit_time;
    TextView tv_status;

    private RewardApi rewardApi = new RewardApi();
    private CoinWalletJson coinWalletJson;


    /**
     * The extra keys here must match the ones initViews reads; a null json would be dereferenced
     * there when change_coin_num is read.
     */
    public static void open(Context context, CoinWalletJson json,String name) {
        Intent intent = new Intent(context, CoinRecordDetailActivity.class);
        intent.putExtra("coinWalletJson", json);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private String cid;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coin_record_detail;
    }

    @Override
    protected void initViews() {
        tv_title.setText(getResources().getString(R.string.power_wallet_detail_title));
        //获取CoinWalletJson
        coinWalletJson = getIntent().getParcelableExtra("coinWalletJson");

        tv_charge_withdraw_amount.setText(coinWalletJson.change_coin_num);
        tv_cname.setText(getIntent().getStringExtra("name"));
        // ct is multiplied by 1000 before formatting, so 1,700,000,000 becomes 1,700,000,000,000;
        // the long literal keeps that product from overflowing int.
        tv_submit_time.setText(BHTimeUtils.getWithdrawDetailTimeFormat(coinWalletJson.ct*1000L));
        /*
    -10:提币失败
     */	     int status = coinWalletJson.status;
        // Failed and delayed records share the CR colour, and the pending and auto codes fall
        // through to one pending label. Any other code blanks the label and leaves its colour as
        // it was.
        switch (status) {
            case Constants.COIN_CHARGE_WITHDRAW_STATUS_FAIL:
                tv_status.setText(R.string.coin_charge_withdraw_status_fail);
                tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
                break;
/*
    10:提币待审核
*/            case Constants.COIN_CHARGE_WITHDRAW_STATUS_PENDING:
            case Constants.COIN_CHARGE_WITHDRAW_STATUS_AUTO:
                tv_status.setText(R.string.coin_charge_withdraw_status_pending);
                tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.FBPT_3));
                break;
/*
    15: 提币成功转ETH转账延迟
*/
            case Constants.COIN_CHARGE_WITHDRAW_STATUS_DELAYED:
                tv_status.setText(R.string.coin_charge_withdraw_status_delayed);
                tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
                break;
/*
    20:充币成功  提币成功
*/
            case Constants.COIN_CHARGE_WITHDRAW_STATUS_COMPLETED:
                tv_status.setText(R.string.coin_charge_withdraw_status_completed);
                tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
                break;
            default:
                tv_status.setText("");
                break;
        }

    }

    /**
     * Only the back button is handled; any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


}
