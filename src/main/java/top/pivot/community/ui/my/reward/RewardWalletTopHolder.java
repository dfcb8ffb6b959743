/*
 * Shows the wallet summary header: pvt_num, the waiting, received and total reward amounts from
 * the dataJson that MyPvtActivity attaches to the first row. Tapping the row opens
 * MyRewardGetActivity.
 */
package top.pivot.community.ui.my.reward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.json.reward.RewardWalletJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class RewardWalletTopHolder extends BaseViewHolder<RewardWalletJson> {
    // Bound by RewardWalletTopHolder_ViewBinding
    TextView tv_pvt_num;
    TextView tv_wait_pvt;
    TextView tv_received_pvt;
    TextView tv_total_pvt;

    public RewardWalletTopHolder(View itemView) {
        super(itemView);
    }

    public RewardWalletTopHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    public void bind(RewardWalletJson data, int position) {
        // Without dataJson no text is set, so a reused view keeps the values from its previous
        // binding.
        if (data.dataJson != null) {
            tv_pvt_num.setText(data.dataJson.pvt_num);
            tv_wait_pvt.setText(data.dataJson.wait_pvt);
            tv_received_pvt.setText(data.dataJson.received_pvt);
            tv_total_pvt.setText(data.dataJson.total_rewards_pvt);
        }
        // The row's click listener is replaced on every bind. It opens MyRewardGetActivity from
        // the row's own context.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRewardGetActivity.open(itemView.getContext());
            }
        });
    }
}
