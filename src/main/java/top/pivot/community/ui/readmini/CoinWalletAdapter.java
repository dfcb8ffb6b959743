/*
 * HeaderAdapter supplies mDataList, onBindAdapterViewHolder passes the item at each position to
 * CoinWalletHolder.bind, and bind fills one item_coin_wallet row and decides what a tap on it
 * does. Every row uses the same view type and layout. Each holder is reused for different items,
 * so bind resets both the status visibility and the row listener on every call. The coin name is
 * read from name only when a row is tapped.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.common.Constants;
import top.pivot.community.json.reward.CoinWalletJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.BHTimeUtils;

/**
 * Records of a coin wallet: reason, time, changed amount and, for charges and withdrawals, their
 * status. A tap opens a withdrawal's detail by withdraw_id, any other record's detail with the coin
 * name the screen sets in name. The bonus history (isBonus) only lists.
 */
public class CoinWalletAdapter extends HeaderAdapter<CoinWalletJson> {
    /**
     * Coin name shown on the record detail screen.
     */
    public String name;
    /**
     * This is fixed at construction, so every row of a given adapter is either tap-free or
     * tappable.
     */
    private final boolean isBonus;

    /**
     * The single-argument form builds a tappable list, the same as passing false.
     */
    public CoinWalletAdapter(Context context) {
        this(context, false);
    }

    public CoinWalletAdapter(Context context, boolean isBonus) {
        super(context);
        this.isBonus = isBonus;
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because getViewType below always returns 0.
        return new CoinWalletHolder(parent, R.layout.item_coin_wallet);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    /**
     * This is an inner class, so bind can read the adapter's isBonus and name fields directly.
     */
    class CoinWalletHolder extends BaseViewHolder<CoinWalletJson> {
        private final TextView tv_reason;
        private final TextView tv_time;
        private final TextView tv_amount;
        private final TextView tv_status;

        /**
         * The four TextViews are found once per holder and reused each time it is bound again.
         */
        CoinWalletHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }

        @Override
        public void bind(final CoinWalletJson item, int position) {
            // If reason or change_coin_num is null, TextView shows empty text.
            tv_reason.setText(item.reason);
            // ct is in seconds.
            tv_time.setText(BHTimeUtils.getTimeFormat(item.ct * 1000L));
            tv_amount.setText(item.change_coin_num);
            // Same codes as the record detail screens; other codes show no status.
            tv_status.setVisibility(View.VISIBLE);
            // FAIL and DELAYED share the CR colour. PENDING and AUTO share a label and the FBPT_3
            // colour. COMPLETED uses CT_1.
            switch (item.status) {
                case Constants.COIN_CHARGE_WITHDRAW_STATUS_FAIL:
                    tv_status.setText(R.string.coin_charge_withdraw_status_fail);
                    tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
                    break;
                case Constants.COIN_CHARGE_WITHDRAW_STATUS_PENDING:
                case Constants.COIN_CHARGE_WITHDRAW_STATUS_AUTO:
                    tv_status.setText(R.string.coin_charge_withdraw_status_pending);
                    tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.FBPT_3));
                    break;
                case Constants.COIN_CHARGE_WITHDRAW_STATUS_DELAYED:
                    tv_status.setText(R.string.coin_charge_withdraw_status_delayed);
                    tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
                    break;
                case Constants.COIN_CHARGE_WITHDRAW_STATUS_COMPLETED:
                    tv_status.setText(R.string.coin_charge_withdraw_status_completed);
                    tv_status.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
                    break;
                // Because the status is made visible above on every bind, a recycled row hidden by
                // an earlier item appears again when the next item has a known code.
                default:
                    tv_status.setVisibility(View.GONE);
                    break;
            }
            // A bonus row never gets a listener, and the return skips the tap branch.
            if (isBonus) {
                itemView.setOnClickListener(null);
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.isEmpty treats both null and "" as empty. For example, withdraw_id
                    // "" falls through to the record detail screen.
                    if (!TextUtils.isEmpty(item.withdraw_id)) {
                        CoinChargeDetailActivity.open(itemView.getContext(), item.withdraw_id);
                    } else {
                        // name is read when the tap happens, not at bind time, so setting it after
                        // the rows are shown still reaches the detail screen.
                        CoinRecordDetailActivity.open(itemView.getContext(), item, name);
                    }
                }
            });
        }
    }
}
