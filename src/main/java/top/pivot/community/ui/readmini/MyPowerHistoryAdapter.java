/*
 * Lists PdoWalletJson records from mDataList, one item_power_history row each, under a single view
 * type. PowerHistoryHolder writes desc, the formatted time and pdo into the row's three text
 * views. It reads them anew at every bind, so a recycled row never keeps an old record.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.json.readmini.PdoWalletJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.BHTimeUtils;

/**
 * POWER history rows: what it was for, when, and the POWER change.
 */
public class MyPowerHistoryAdapter extends HeaderAdapter<PdoWalletJson> {

    public MyPowerHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return new PowerHistoryHolder(parent, R.layout.item_power_history);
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
     * Static, since binding needs nothing from the adapter but the item.
     */
    static class PowerHistoryHolder extends BaseViewHolder<PdoWalletJson> {
        private final TextView tv_desc;
        private final TextView tv_time;
        private final TextView tv_count;

        PowerHistoryHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void bind(PdoWalletJson item, int position) {
            tv_desc.setText(item.desc);
            // ct is in seconds.
            tv_time.setText(BHTimeUtils.getTimeFormat(item.ct * 1000L));
            tv_count.setText(item.pdo);
        }
    }
}
