/*
 * Shows a list of daily fund-flow records, one row per FundFlowsHistoryJson, in a single view type
 * inflated from item_flow_history. The activity supplies the list through the base adapter's
 * setData and addData, and each row's holder formats and colors its own record in bind. Attach and
 * detach events reach the holder after the base adapter has handled them.
 */
package top.pivot.community.ui.market.fund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.quote.FundFlowsHistoryJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.widget.AutoResizeTextView;

public class FlowHistoryAdapter extends HeaderAdapter<FundFlowsHistoryJson> {
    /**
     * Copied from each refreshed page by the activity before that page's data is set.
     */
    public float usd_cny_rate;

    public FlowHistoryAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int pos) {
        holder.bind(mDataList.get(pos), pos);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_history, parent, false);
        FlowHistoryHolder votesHolder = new FlowHistoryHolder(view);
        return votesHolder;
    }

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

    @Override
    public int getViewType(int pos) {
        // Every row uses the same type, so one holder class covers the whole list.
        return 0;
    }

    public class FlowHistoryHolder extends BaseViewHolder<FundFlowsHistoryJson>{
        AutoResizeTextView tv_time;
        AutoResizeTextView tv_price;
        AutoResizeTextView tv_change_ratio;
        AutoResizeTextView tv_net_inflow;

        public FlowHistoryHolder(View view) {
            super(view);
        }

        @Override
        public void bind(FundFlowsHistoryJson historyJson, int pos) {
            int net_inflow_color;
            // Net inflow color follows its sign. Above zero uses the up color, exactly zero uses
            // the neutral CT_3 color, and below zero uses the down color.
            if (historyJson.pure_inflow_usd > 0) {
                net_inflow_color = BHUtils.getUpTextColor(itemView.getContext());
            } else if (historyJson.pure_inflow_usd == 0) {
                net_inflow_color = itemView.getContext().getResources().getColor(R.color.CT_3);
            } else {
                net_inflow_color = BHUtils.getDownTextColor(itemView.getContext());
            }
            // Only a positive rate gets a leading plus. For example, 2.5 from getPercent becomes
            // "+2.5%", while zero and negative rates keep whatever getPercent returns plus the
            // percent sign.
            String chang_ratio = BHUtils.getPercent(historyJson.increase_rate) + "%";
            int ratio_color;
            if (historyJson.increase_rate > 0) {
                chang_ratio = "+"+chang_ratio;
                ratio_color = BHUtils.getUpTextColor(itemView.getContext());
            } else if (historyJson.increase_rate == 0) {
                ratio_color = itemView.getContext().getResources().getColor(R.color.CT_3);
            } else {
                ratio_color = BHUtils.getDownTextColor(itemView.getContext());
            }

            // The price shares the change-ratio color, so it is tinted by the day's increase rate,
            // not by its inflow.
            tv_price.setTextColor(ratio_color);
            tv_change_ratio.setTextColor(ratio_color);
            tv_net_inflow.setTextColor(net_inflow_color);
            // The time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic
            // before formatting as month/day. For example, 86400 becomes 86400000.
            tv_time.setText(BHTimeUtils.getTimeFormat(historyJson.time * 1000L, "MM/dd"));
            tv_net_inflow.setText(BHUtils.getMoney(historyJson.pure_inflow_usd));
            tv_price.setText(BHUtils.getMarketMoney(historyJson.avg_usd));
            tv_change_ratio.setText(chang_ratio);
        }
    }
}
