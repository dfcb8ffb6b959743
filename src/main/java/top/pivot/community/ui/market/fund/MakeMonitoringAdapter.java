/*
 * Lists large fund deals (FundHugeDealsJson) in a HeaderAdapter, inflating one
 * item_make_monitoring row per deal. mDataList comes from HeaderAdapter. The adapter creates a
 * MakeMonitoringHolder for every view type and hands it the deal at each position. It also
 * forwards attach and detach events to the holder. The holder shows each deal's date and time, BTC
 * count, USD value and USD price, tinted by the deal's type.
 */
package top.pivot.community.ui.market.fund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.quote.FundHugeDealsJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.widget.AutoResizeTextView;

public class MakeMonitoringAdapter extends HeaderAdapter<FundHugeDealsJson> {


    public MakeMonitoringAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder viewHolder, int position) {
        // The position indexes mDataList directly, and the holder receives both the deal and its
        // position.
        viewHolder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_make_monitoring, parent, false);
        return new MakeMonitoringHolder(view);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getViewType(int position) {
        // The deal's type field serves as the view type. onCreateAdapterViewHolder ignores it, so
        // every type shares the same row layout.
        return mDataList.get(position).type;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The holder is notified after the base adapter has handled the event, and the same order
        // holds for detach.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }


    public class MakeMonitoringHolder extends BaseViewHolder<FundHugeDealsJson> {
        AutoResizeTextView tv_time;
        AutoResizeTextView tv_time_date;
        AutoResizeTextView tv_value;
        AutoResizeTextView tv_num;
        AutoResizeTextView tv_price;

        public MakeMonitoringHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(FundHugeDealsJson item, int position) {
            int color = 0;
            // Type 1 takes the up colour and type 2 the down colour. Any other type gets the
            // neutral CT_3 colour. Only the value, count and price views are tinted.
            if (item.type == 1) {
                color = BHUtils.getUpTextColor(itemView.getContext());
            } else if (item.type == 2) {
                color = BHUtils.getDownTextColor(itemView.getContext());
            } else {
                color = itemView.getContext().getResources().getColor(R.color.CT_3);
            }
            tv_value.setTextColor(color);
            tv_num.setTextColor(color);
            tv_price.setTextColor(color);
            String usd_count = BHUtils.getMoney(item.usd_count);
            String usd_price = BHUtils.getMarketMoney(item.usd_price);
            // item.time is read as seconds and scaled to milliseconds. The L suffix keeps the
            // product in long arithmetic, so 1,600,000,000 seconds becomes 1,600,000,000,000 ms,
            // which is beyond the int range.
            tv_time_date.setText(BHTimeUtils.getTimeFormat(item.time * 1000L, "MM/dd"));
            tv_time.setText(BHTimeUtils.getTimeFormat(item.time * 1000L, "HH:mm:ss"));
            // The BTC count goes through the same getMarketMoney formatting as the price. The USD
            // value uses getMoney instead.
            tv_num.setText(BHUtils.getMarketMoney(item.btc_count));
            tv_value.setText(usd_count);
            tv_price.setText(usd_price);
        }
    }


}
