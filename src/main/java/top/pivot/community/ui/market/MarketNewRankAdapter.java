/*
 * Shows one row per TagQuoteJson from mDataList, each built by the inner RankHolder from
 * item_market_new_rank. The owner sets a key through setKey. Because RankHolder is an inner class,
 * it reads that key on every bind to decide the right-hand column. setKey also rebinds every row,
 * so the column switches at once. The price and change column also depend on the app-wide market
 * coin unit and on whether the item carries a quote at all.
 */
package top.pivot.community.ui.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.json.quote.QuoteJson;
import top.pivot.community.json.quote.TagQuoteJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.widget.WebImageView;

/**
 * Coin ranking rows: rank, logo, symbol and name, price in the market coin unit, and a right
 * column chosen by the fragment's key: "turnoverpct24hour" the 24h turnover rate,
 * "totalvolume24hto" the 24h volume, anything else the 24h change on an up/down background.
 */
public class MarketNewRankAdapter extends HeaderAdapter<TagQuoteJson> {
    /**
     * Never null: setKey maps null to "", which falls through to the 24h change branch.
     */
    private String key = "";

    public MarketNewRankAdapter(Context context) {
        super(context);
    }

    public void setKey(String key) {
        this.key = key == null ? "" : key;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return new RankHolder(parent, R.layout.item_market_new_rank);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    class RankHolder extends BaseViewHolder<TagQuoteJson> {
        private final TextView tv_rank;
        private final WebImageView wiv_cover;
        private final TextView tv_name;
        private final TextView tv_dcp;
        private final TextView tv_price;
        private final TextView tv_percent;

        RankHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            wiv_cover = (WebImageView) itemView.findViewById(R.id.wiv_cover);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_dcp = (TextView) itemView.findViewById(R.id.tv_dcp);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_percent = (TextView) itemView.findViewById(R.id.tv_percent);
        }

        @Override
        public void bind(final TagQuoteJson item, int position) {
            Context context = itemView.getContext();
            QuoteJson quote = item.quote;
            // A positive server rank wins; otherwise the data position is used, so a quote with
            // rank 0 at position 4 shows "5".
            tv_rank.setText(String.valueOf(quote != null && quote.rank > 0 ? quote.rank : position + 1));
            wiv_cover.setImageURI(item.cover);
            tv_name.setText(item.name);
            tv_dcp.setText(item.en_name);
            // Without a quote, every numeric cell shows a placeholder on the gray background
            // rather than zeros.
            if (quote == null) {
                tv_price.setText(BHUtils.getFormatUSDCNY(context, "-.--"));
                tv_percent.setText("-.--%");
                tv_percent.setBackground(context.getResources().getDrawable(R.drawable.bg_tag_gray_color));
            } else {
                float price = quote.price;
                // prices, when present, overrides the plain price field: "USD" picks prices.USD,
                // and any other unit picks prices.CNY.
                if (quote.prices != null) {
                    price = TextUtils.equals(AppController.getInstance().getMarketCoinUnit(), "USD") ? quote.prices.USD : quote.prices.CNY;
                }
                tv_price.setText(BHUtils.getFormatUSDCNY(context, BHUtils.getMarketMoney(price)));
                // In these two modes the column shows a plain figure on gray, with no up/down
                // colouring.
                if (TextUtils.equals(key, "turnoverpct24hour")) {
                    tv_percent.setText(BHUtils.getPercent(quote.turnoverpct24hour) + "%");
                    tv_percent.setBackground(context.getResources().getDrawable(R.drawable.bg_tag_gray_color));
                } else if (TextUtils.equals(key, "totalvolume24hto")) {
                    tv_percent.setText(BHUtils.getMoney(quote.totalvolume24hto));
                    tv_percent.setBackground(context.getResources().getDrawable(R.drawable.bg_tag_gray_color));
                } else {
                    // The sign decides the look: a change of 2.5 gets a "+" prefix and the up
                    // drawable, a negative change gets the down drawable, and exactly 0 stays gray
                    // with no plus.
                    float change = quote.changepct24hour;
                    tv_percent.setText((change > 0 ? "+" : "") + BHUtils.getPercent(change) + "%");
                    if (change > 0) {
                        tv_percent.setBackground(BHUtils.getUpDrawable(context));
                    } else if (change < 0) {
                        tv_percent.setBackground(BHUtils.getDownDrawable(context));
                    } else {
                        tv_percent.setBackground(context.getResources().getDrawable(R.drawable.bg_tag_gray_color));
                    }
                }
            }
            // The listener is replaced on each bind so a recycled row opens the coin it currently
            // shows; item.tid is passed as-is.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoinDetailActivity.open(itemView.getContext(), item.tid, null);
                }
            });
        }
    }
}
