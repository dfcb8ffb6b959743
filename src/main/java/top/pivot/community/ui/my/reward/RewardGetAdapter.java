/*
 * Turns RewardGetJson rows into two kinds of holders, picked by each row's own type field: 0 gives
 * a record row and 1 gives the summary header that MyRewardGetActivity puts first. Binding hands
 * the row at the given position to that holder's bind.
 */
package top.pivot.community.ui.my.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.reward.RewardGetJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

public class RewardGetAdapter extends HeaderAdapter<RewardGetJson> {
    public static final int ITEM_VIEW_TYPE_ITEM = 0;
    public static final int ITEM_VIEW_TYPE_TOP = 1;

    public RewardGetAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets the record layout. Any other value, including 1, gets the header layout
        // and RewardGetTopHolder.
        if (viewType == ITEM_VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_reward_get_item, parent, false);
            return new RewardGetItemHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_reward_get_top, parent, false);
            return new RewardGetTopHolder(itemView);
        }
    }

    @Override
    public int getViewType(int position) {
        // The view type is read straight from the row. MyRewardGetActivity sets 1 on the header
        // row, and the other rows keep the type the response carried.
        return mDataList.get(position).type;
    }
}
