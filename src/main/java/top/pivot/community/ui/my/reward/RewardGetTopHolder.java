/*
 * Shows the summary header of the reward-record list: the waiting, received and total amounts from
 * the dataJson that MyRewardGetActivity attaches to the first row. Text colors are picked for the
 * current day or night skin through SkinCompatResources.
 */
package top.pivot.community.ui.my.reward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.json.reward.RewardGetDataJson;
import top.pivot.community.json.reward.RewardGetJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class RewardGetTopHolder extends BaseViewHolder<RewardGetJson> {
    @BindView(R.id.tv_wait_pvt)
    TextView tv_wait_pvt;
    @BindView(R.id.tv_received_pvt)
    TextView tv_received_pvt;
    @BindView(R.id.tv_total)
    TextView tv_total;

    public RewardGetTopHolder(View itemView) {
        super(itemView);
    }

    public RewardGetTopHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    public void bind(RewardGetJson data, int position) {
        RewardGetDataJson dataJson = data.dataJson;
        // With no dataJson nothing is set, so a reused view keeps the text and colors of its
        // previous binding.
        if (dataJson != null) {
            tv_wait_pvt.setText(dataJson.wait_pvt);
            tv_received_pvt.setText(dataJson.received_pvt);
            tv_total.setText(dataJson.total_rewards_pvt);

            // Colors are set again on every bind, so a holder reused after a skin switch shows the
            // current mode's color. tv_wait_pvt keeps its layout color in both modes.
            if (SkinUtils.isNightMode()) {
                // 适配夜间模式的资源
                tv_received_pvt.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
                tv_total.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
            } else {
                tv_received_pvt.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
                tv_total.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            }
        }
    }
}
