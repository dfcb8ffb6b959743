/*
 * Supplies the rows of the withdraw-history list from the WithdrawHistoryJson items held in the
 * HeaderAdapter's mDataList. Every row uses view type 0 and the same inflated layout. Each row
 * shows the amount, the completion time and a status label. Tapping a row that has a wid opens
 * CoinPowerWithdrawDetailActivity for it and reports the click. Attach and detach events are
 * passed on to the holders.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.common.Constants;
import top.pivot.community.json.airdrop.WithdrawHistoryJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.analytics.ReportManager;

public class CoinPowerWithdrawHistoryAdapter extends HeaderAdapter<WithdrawHistoryJson> {

    /**
     * The three views are assigned by the CoinWithdrawHistoryHolder_ViewBinding class.
     */
    class CoinWithdrawHistoryHolder extends BaseViewHolder<WithdrawHistoryJson> {
        TextView tv_withdraw_count;
        TextView tv_state;
        TextView tv_complete_time;

        public CoinWithdrawHistoryHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final WithdrawHistoryJson item, int position) {
            if (item == null) {
                // A null item returns before anything is set, so the row keeps the views and click
                // listener from its previous bind.
                return;
            }
            tv_withdraw_count.setText(item.withdraw_coin_num);
            // ft is in seconds; the 1000L factor converts it to milliseconds as a long, which
            // avoids int overflow for large values.
            tv_complete_time.setText(BHTimeUtils.getWithdrawHistoryTimeFormat(item.ft * 1000L));

            // Selected is set only for FAIL and cleared for every other status, so a recycled row
            // never keeps the failed state.
            tv_state.setSelected(item.status == Constants.COIN_CHARGE_WITHDRAW_STATUS_FAIL);

            // Statuses other than -10, 10 and 20 clear tv_state so it does not keep the text from
            // the item this holder last bound.
            switch (item.status) {
                case Constants.COIN_CHARGE_WITHDRAW_STATUS_FAIL:
                    tv_state.setText(itemView.getContext().getResources().getString(R.string.power_coin_withdraw_fail));
                    break;
                case Constants.COIN_CHARGE_WITHDRAW_STATUS_PENDING:
                    tv_state.setText(itemView.getContext().getResources().getString(R.string.power_auditing));
                    break;
                case Constants.COIN_CHARGE_WITHDRAW_STATUS_COMPLETED:
                    tv_state.setText(itemView.getContext().getResources().getString(R.string.power_completed));
                    break;
                default:
                    tv_state.setText("");
                    break;
            }
            // A new listener is set on every bind and captures this item, so a recycled row opens
            // the record it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a wid are not clickable in effect: no screen opens and nothing
                    // is reported.
                    if (!TextUtils.isEmpty(item.wid)) {
                        CoinPowerWithdrawDetailActivity.open(itemView.getContext(), item.wid);
                        ReportManager.getInstance().clickWithdrawHistoryDetail(item.wid);
                    }
                }
            });
        }
    }

    public CoinPowerWithdrawHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * Every position returns 0, so onCreateAdapterViewHolder always builds the same holder type.
     */
    @Override
    public int getViewType(int i) {
        return 0;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder viewHolder, int position) {
        // The position is used directly as an index into mDataList.
        viewHolder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_power_withdraw_history, parent, false);
        return new CoinWithdrawHistoryHolder(view);
    }

    /**
     * Passed on so each holder receives its own attach callback in addition to the superclass
     * handling.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }
}
