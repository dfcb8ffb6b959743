/*
 * Fills one wallet record row with the reason, the change amount, the formatted creation time and
 * the balance after the change, all read from the RewardWalletJson.
 */
package top.pivot.community.ui.my.reward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import top.pivot.community.R;
import top.pivot.community.json.reward.RewardWalletJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.utils.BHTimeUtils;

public class RewardWalletItemHolder extends BaseViewHolder<RewardWalletJson> {

    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.tv_change)
    TextView tv_change;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_total)
    TextView tv_total;

    public RewardWalletItemHolder(View itemView) {
        super(itemView);
    }

    public RewardWalletItemHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    public void bind(RewardWalletJson data, int position) {
        tv_reason.setText(data.reason);
        tv_change.setText(data.change_pvt_num);
        // Seconds are scaled to milliseconds in long arithmetic. Example: ct 1,600,000,000 gives
        // 1,600,000,000,000, which does not fit in an int.
        tv_time.setText(BHTimeUtils.getRewardTimeFormat(data.ct * 1000L));
        tv_total.setText("Balance\uff1a" + data.total_pvt_num);
    }
}
