/*
 * Lists the pairs on PairPriceActivity, binding each QuotePairJson to item_market_simple through
 * PairPriceHolder. The holder reuses MarketSimpleHolder's binding, then rewrites the exchange
 * name, icon, pair text, prices and click handling. The view type is the item's own type field.
 * Tapping a row posts a PairRefreshEvent with the pair id on EventBus and finishes the hosting
 * activity.
 */
package top.pivot.community.ui.market;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.event.PairRefreshEvent;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.BHUtils;

public class PairPriceAdapter extends HeaderAdapter<QuotePairJson> {

    public PairPriceAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_simple, parent, false);
        return new PairPriceHolder(view);
    }
    @Override
    public int getViewType(int position) {
        // The view type comes from the data, yet every type inflates the same layout.
        return mDataList.get(position).type;
    }

    class PairPriceHolder extends MarketSimpleHolder {

        public PairPriceHolder(View view) {
            super(view);
        }

        @Override
        public void bind(final QuotePairJson item, int position) {
            // The base binding runs first so the lines below can override what it set.
            super.bind(item, position);
            tv_to_coin.setVisibility(View.GONE);
            if (item.exchange!=null) {
                tv_from_coin.setText(item.exchange.name);
                if (TextUtils.isEmpty(item.exchange.tid)){
                    wiv_cover.setImageResource(R.drawable.ic_exchange_default);
                }else {
                    wiv_cover.setImageURI(item.exchange.cover);
                }
            }
            // Builds text such as "BTC/USDT" from the from and to symbols. When only to_coin is
            // present, the text starts with the slash.
            String pairName = "";
            if (item.from_coin!=null){
                pairName = "" + item.from_coin.symbol;
            }
            if (item.to_coin!=null){
                pairName = pairName +"/"+item.to_coin.symbol;
            }
            tv_exchange_name.setText(pairName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event flag is true when the exchange is missing or its tid is empty, the
                    // same test that picks the default icon and hides the pair text.
                    if (item.exchange!=null&&!TextUtils.isEmpty(item.exchange.tid)) {
                        EventBus.getDefault().post(new PairRefreshEvent(false,item.xch_pair_id));
                    }else{
                        EventBus.getDefault().post(new PairRefreshEvent(true,item.xch_pair_id));
                    }
                    // This cast requires the adapter's context to be an Activity, and
                    // PairPriceActivity passes itself.
                    Activity activity = (Activity) mContext;
                    activity.finish();

                }
            });
            // Without prices the USD field shows the placeholder "-.--" formatted by BHUtils,
            // while the price below shows a plain "-.--".
            if (item.quote!=null&&item.quote.prices!=null){
                tv_to_price.setText(itemView.getContext().getResources().getString(R.string.money_usd, BHUtils.getMarketMoney(item.quote.prices.USD)));
            }else{
                tv_to_price.setText(BHUtils.getFormatUSDCNY(itemView.getContext(), "-.--"));

            }
            if (item.quote!=null){
                tv_from_price.setText(BHUtils.getMarketMoney(item.quote.price));
            }else{
                tv_from_price.setText("-.--");

            }

            if (item.exchange!=null&&!TextUtils.isEmpty(item.exchange.tid)){
                tv_exchange_name.setVisibility(View.VISIBLE);
            }else{
                tv_exchange_name.setVisibility(View.GONE);

            }
            tv_percent.resetTextSize();

        }

        @Override
        public String getRefer() {
            // Rows on this screen supply no refer value.
            return null;
        }
    }

}
