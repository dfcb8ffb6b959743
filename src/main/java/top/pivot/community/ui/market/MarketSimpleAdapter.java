/*
 * Binds a plain list of quote pairs, inflating every item from one simple row layout and filling
 * it through MarketSimpleHolder, with each row's view type taken from the item's type field. The
 * isSelf flag given at construction is passed to every holder the adapter creates; the
 * one-argument constructor leaves it false.
 */
package top.pivot.community.ui.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

public class MarketSimpleAdapter extends HeaderAdapter<QuotePairJson> {

    /**
     * Fixed at construction and read only when holders are created.
     */
    private boolean isSelf;

    public MarketSimpleAdapter(Context context) {
        super(context);
    }

    public MarketSimpleAdapter(Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_simple, parent, false);
        // Every view type uses the same layout, and each new holder receives isSelf.
        return new MarketSimpleHolder(v, isSelf);
    }

    @Override
    public int getViewType(int position) {
        return mDataList.get(position).type;
    }
}
