/*
 * Fills one reward record row with its title, formatted creation time, total prize, a
 * received/remaining count and the waiting amount, all read straight from the RewardGetJson.
 */
package top.pivot.community.ui.my.reward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import top.pivot.community.R;
import top.pivot.community.json.reward.RewardGetJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.utils.BHTimeUtils;

public class RewardGetItemHolder extends BaseViewHolder<RewardGetJson> {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.tv_received_times)
    TextView tv_received_times;
    @BindView(R.id.tv_waite_pvt)
    TextView tv_waite_pvt;

    public RewardGetItemHolder(View itemView) {
        super(itemView);
    }

    public RewardGetItemHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    public void bind(RewardGetJson data, int position) {
        tv_title.setText(data.title);
        // ct is multiplied by 1000 before formatting, and 1000L keeps the product in long.
        // Example: ct 1,600,000,000 gives 1,600,000,000,000, which is beyond the int range.
        tv_time.setText(BHTimeUtils.getRewardTimeFormat(data.ct * 1000L));
        tv_total.setText(data.total_prize_pvt);
        // Example: received_times 2 and remain_receive_times 3 display as "2/3".
        tv_received_times.setText(String.valueOf(data.received_times) + "/" + data.remain_receive_times);
        tv_waite_pvt.setText(data.waite_pvt);
    }
}
