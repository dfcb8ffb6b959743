/*
 * Turns RewardWalletJson rows into three kinds of holders, chosen by each row's type field:
 * records, the summary header and a spacer. MyPvtActivity builds the first page as header, margin
 * and then records, and this adapter maps each type to its layout and holder, passing the row at a
 * position to that holder's bind.
 */
package top.pivot.community.ui.my.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.reward.RewardWalletJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

/**
 * 钱包列表
 */
public class RewardWalletAdapter extends HeaderAdapter<RewardWalletJson> {
    public static final int ITEM_VIEW_TYPE_ITEM = 0;
    public static final int ITEM_VIEW_TYPE_TOP = 1;
    public static final int ITEM_VIEW_TYPE_MARGIN = 2;

    public RewardWalletAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {

        // Type 0 gets the record row and type 1 gets the header. Any other value, including 2,
        // falls through to the margin layout.
        if (viewType == ITEM_VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_reward_wallet_item, parent, false);
            return new RewardWalletItemHolder(itemView);
        } else if (viewType == ITEM_VIEW_TYPE_TOP) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_reward_wallet_top, parent, false);
            return new RewardWalletTopHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_reward_wallet_margin, parent, false);
            return new RewardWalletMarginHolder(itemView);
        }
    }

    @Override
    public int getViewType(int position) {
        // The type comes from the row itself. MyPvtActivity sets it on the rows it inserts, and
        // the other rows keep what the response carried.
        return mDataList.get(position).type;
    }
}
