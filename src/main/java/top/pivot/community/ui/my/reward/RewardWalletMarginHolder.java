/*
 * Spacer row that MyPvtActivity inserts between the wallet header and the records when records
 * exist. It supplies only its layout, and bind sets nothing.
 */
package top.pivot.community.ui.my.reward;

import android.view.View;
import android.view.ViewGroup;

import top.pivot.community.json.reward.RewardWalletJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class RewardWalletMarginHolder extends BaseViewHolder<RewardWalletJson> {

    public RewardWalletMarginHolder(View itemView) {
        super(itemView);
    }

    public RewardWalletMarginHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    public void bind(RewardWalletJson data, int position) {
    }
}
