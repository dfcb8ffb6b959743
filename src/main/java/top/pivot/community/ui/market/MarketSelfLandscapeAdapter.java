/*
 * Shows quote pairs as rows of a horizontally scrollable table in which every row's scroller
 * follows the same horizontal offset. Bind fills a row from a QuotePairJson and chooses between
 * exchange-specific figures and aggregate coin figures by whether the pair has an exchange with a
 * non-empty tid. When one row scrolls, its offset is stored in the adapter-wide mScrollX and
 * pushed to every attached row through the listeners list. Rows join that list on attach, leave it
 * on detach, and on attach jump to the stored offset so recycled rows line up. Row clicks open
 * coin details; the alert icon opens login for guests and the alert screen for everyone else.
 */
package top.pivot.community.ui.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.BHHorizontalScrollView;
import top.pivot.community.widget.ConflictHorizontalScrollView;
import top.pivot.community.widget.WebImageView;

public class MarketSelfLandscapeAdapter extends HeaderAdapter<QuotePairJson> {

    /**
     * Last horizontal offset reported by any row's scroller; it is shared by all holders, so a row
     * attached later is moved to where the others already are.
     */
    private int mScrollX;

    public MarketSelfLandscapeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout; viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_self_landscape, parent, false);
        return new MarketSelfLandscapeHolder(v);
    }

    @Override
    public int getViewType(int position) {
        // The view type comes from the item's own type field, not from its position.
        return mDataList.get(position).type;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forwards attach to the holder, which registers itself as a scroll listener and restores
        // the shared offset.
        holder.onViewAttachedToWindow();

    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Forwards detach so the holder leaves the listener list and stops receiving offsets while
        // it is off screen.
        holder.onViewDetachedFromWindow();

    }

    /**
     * Holders register here on attach and are removed on detach, so the list normally holds only
     * rows that are on screen.
     */
    public List<OnScrollListener> listeners = new ArrayList<>();

    public void addOnScrollListener(OnScrollListener listener) {
        listeners.add(listener);
    }

    /**
     * Sends one offset to every registered holder, including the holder whose scroll produced it;
     * that holder ignores it because its own offset already matches.
     */
    public void notifyScroll(int scroll) {
        for (OnScrollListener listener : listeners) {
            listener.onScroll(scroll);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scroll);
    }

    /**
     * One table row; as an OnScrollListener it copies the shared offset into its scroll_view.
     */
    class MarketSelfLandscapeHolder extends BaseViewHolder<QuotePairJson> implements OnScrollListener {
        @BindView(R.id.wiv_cover)
        WebImageView wiv_cover;
        @BindView(R.id.tv_from_coin)
        TextView tv_from_coin;
        @BindView(R.id.tv_to_coin)
        TextView tv_to_coin;
        @BindView(R.id.tv_exchange_name)
        TextView tv_exchange_name;
        @BindView(R.id.tv_from_price)
        AutoResizeTextView tv_from_price;
        @BindView(R.id.tv_to_price)
        AutoResizeTextView tv_to_price;
        @BindView(R.id.tv_percent)
        AutoResizeTextView tv_percent;
        @BindView(R.id.tv_volume)
        AutoResizeTextView tv_volume;
        @BindView(R.id.tv_amount)
        AutoResizeTextView tv_amount;
        @BindView(R.id.tv_tun)
        AutoResizeTextView tv_tun;
        @BindView(R.id.tv_total_value)
        AutoResizeTextView tv_total_value;
        @BindView(R.id.tv_turn_volume)
        AutoResizeTextView tv_turn_volume;
        @BindView(R.id.scroll_view)
        ConflictHorizontalScrollView scroll_view;
        //分割线
        @BindView(R.id.divider_line)
        View divider_line;
        //涨幅左侧上半部分view
        @BindView(R.id.view_left_top)
        View view_left_top;
        //涨幅左侧下半部分view
        @BindView(R.id.view_left_bottom)
        View view_left_bottom;
        //提醒
        @BindView(R.id.img_alert)
        View img_alert;

        public MarketSelfLandscapeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final QuotePairJson pairJson, int position) {
            // The first row hides the upper half-view left of the change column; INVISIBLE keeps
            // its space so the row layout does not shift.
            if (position == 0) {
                view_left_top.setVisibility(View.INVISIBLE);
            } else {
                view_left_top.setVisibility(View.VISIBLE);
            }
            // A row whose position equals getItemCount() drops the divider and hides the lower
            // half-view, again keeping its space with INVISIBLE.
            if (position == getItemCount()) {
                divider_line.setVisibility(View.GONE);
                view_left_bottom.setVisibility(View.INVISIBLE);
            } else {
                divider_line.setVisibility(View.VISIBLE);
                view_left_bottom.setVisibility(View.VISIBLE);
            }
            // Visibility is set on every bind because a recycled holder may still show the state
            // of its previous pair.
            img_alert.setVisibility(pairJson.has_alert ? View.VISIBLE : View.GONE);
            img_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests are sent to login instead of the alert screen, with 100 passed
                    // through as the request value.
                    if (AccountManager.getInstance().getAccount().isGuest())
                        LoginActivity.open(itemView.getContext(), 100);
                    else {
                        String pair_id = null;
                        // Exchange pairs are identified by xch_pair_id and other pairs by the base
                        // coin's tid, the same split intoDetails uses.
                        if (pairJson.exchange != null && !TextUtils.isEmpty(pairJson.exchange.tid)) {
                            pair_id = pairJson.xch_pair_id;
                        } else {
                            pair_id = pairJson.from_coin.tid;
                        }
                        AlertActivity.open(itemView.getContext(), pair_id);
                    }
                }
            });
            // Only exchange pairs show the USD price line; aggregate pairs show their USD price in
            // tv_to_price through setPair.
            if (pairJson.exchange != null && !TextUtils.isEmpty(pairJson.exchange.tid)) {
                tv_from_price.setVisibility(View.VISIBLE);
            } else {
                tv_from_price.setVisibility(View.GONE);
            }
            tv_from_price.setMinTextSize(UIUtils.spToPx(8));
            tv_to_price.setMinTextSize(UIUtils.spToPx(8));

            // Builds the subtitle as exchange name, a middle dot, then the coin's English name:
            // exchange "E" with coin name "C" reads "E · C", a pair with no exchange reads just
            // "C", and one with no coin reads just "E".
            StringBuilder nameBuilder = new StringBuilder();
            if (pairJson.exchange != null)
                nameBuilder.append(pairJson.exchange.name);
            if (pairJson.from_coin != null) {
                tv_from_coin.setText(pairJson.from_coin.symbol);
                if (pairJson.exchange != null)
                    nameBuilder.append(" · ");
                nameBuilder.append(pairJson.from_coin.en_name);
                wiv_cover.setImageURI(pairJson.from_coin.cover);
            }

            tv_exchange_name.setText(nameBuilder.toString());
            // The quote symbol is shown as "/" plus the symbol, such as "/S", and is left empty
            // when the quote coin or its symbol is missing, so no bare slash appears.
            String to = "";
            if (pairJson.to_coin != null && !TextUtils.isEmpty(pairJson.to_coin.symbol))
                to = "/" + pairJson.to_coin.symbol;

            tv_to_coin.setText(to);
            if (pairJson.quote != null) {
                if (pairJson.quote.prices != null)
                    tv_from_price.setText(itemView.getContext().getResources().getString(R.string.money_usd, BHUtils.getMarketMoney(pairJson.quote.prices.USD)));
                // tv_percent gets a much smaller floor than the price views (2sp against 8sp), so
                // long percentage strings can shrink further.
                tv_percent.setNeedThinkHeight(false);
                tv_percent.setMinTextSize(UIUtils.spToPx(2));
                // setPair runs before the color choice below, which then colors tv_to_price by the
                // sign of the 24h change.
                setPair(pairJson);
                // Only strictly positive changes get an explicit "+" prefix; zero and negative
                // values are shown just as the formatter returns them, followed by "%".
                if (pairJson.quote.changepct24hour > 0) {
                    tv_percent.setText("+" + BHUtils.getPercent(pairJson.quote.changepct24hour) + "%");
                } else {
                    tv_percent.setText(BHUtils.getPercent(pairJson.quote.changepct24hour) + "%");
                }
                //上涨颜色 下跌颜色
                if (pairJson.quote.changepct24hour > 0) {
                    tv_percent.setTextColor(BHUtils.getUpTextColor(itemView.getContext()));
                    tv_to_price.setTextColor(BHUtils.getUpTextColor(itemView.getContext()));
                } else if (pairJson.quote.changepct24hour == 0) {
                    // A change of exactly zero gives both views the neutral CT_3 color, distinct
                    // from the up and down colors.
                    tv_percent.setTextColor(itemView.getContext().getResources().getColor(R.color.CT_3));
                    tv_to_price.setTextColor(itemView.getContext().getResources().getColor(R.color.CT_3));
                } else {
                    tv_percent.setTextColor(BHUtils.getDownTextColor(itemView.getContext()));
                    tv_to_price.setTextColor(BHUtils.getDownTextColor(itemView.getContext()));
                }

                // A zero price replaces the percent text just set with the placeholder, while the
                // color chosen above is kept.
                if (pairJson.quote.price == 0) {
                    tv_percent.setText("-.--%");
                }

                String volume, amount;
                // Exchange pairs show that exchange's 24h base and quote volumes, and aggregate
                // pairs show the total 24h volumes; a value that is zero or negative shows "-.--"
                // instead of a formatted number.
                if (pairJson.exchange != null && !TextUtils.isEmpty(pairJson.exchange.tid)) {
                    volume = (pairJson.quote.volume24hour > 0) ? BHUtils.getMoney(pairJson.quote.volume24hour) : "-.--";
                    amount = (pairJson.quote.volume24hourto > 0) ? BHUtils.getMoney(pairJson.quote.volume24hourto) : "-.--";
                } else {
                    volume = (pairJson.quote.totalvolume24h > 0) ? BHUtils.getMoney(pairJson.quote.totalvolume24h) : "-.--";
                    amount = (pairJson.quote.totalvolume24hto > 0) ? BHUtils.getMoney(pairJson.quote.totalvolume24hto) : "-.--";
                }

                tv_volume.setText(volume);
                tv_amount.setText(amount);

                // Turnover uses the market-price formatter with a "%" suffix and falls back to
                // "-.--%" when it is not positive.
                if (pairJson.quote.turnoverpct24hour > 0) {
                    tv_tun.setText(BHUtils.getMarketMoney(pairJson.quote.turnoverpct24hour) + "%");
                } else {
                    tv_tun.setText("-.--%");
                }

                if (pairJson.quote.mktcap > 0) {
                    tv_total_value.setText(BHUtils.getMoney(pairJson.quote.mktcap));
                } else {
                    tv_total_value.setText("-.--");
                }

                if (pairJson.quote.mktcap > 0) {
                    tv_turn_volume.setText(BHUtils.getMoney(pairJson.quote.mktcap));
                } else {
                    tv_turn_volume.setText("-.--");
                }

            } else {
                // Without a quote every figure is reset to a placeholder, so a recycled row never
                // keeps the previous pair's numbers; tv_percent goes back to the neutral color.
                tv_from_price.setText(BHUtils.getFormatUSDCNY(itemView.getContext(), "-.--"));
                tv_percent.setTextColor(itemView.getContext().getResources().getColor(R.color.CT_3));
                tv_percent.setText("-.--%");
                tv_volume.setText("-.--");
                tv_amount.setText("-.--");
                tv_tun.setText("-.--%");
                tv_total_value.setText("-.--");
                tv_turn_volume.setText("-.--");
                tv_to_price.setText(BHUtils.getFormatUSDCNY(itemView.getContext(), "-.--"));
            }

            // Runs after both branches, so the percent view recomputes its size for whichever text
            // was set last.
            tv_percent.resetTextSize();//计算完成后 重置大小

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intoDetails(pairJson);
                }
            });

            // Each bind replaces the scroll listener; a user scroll stores the new offset in the
            // shared mScrollX and broadcasts it to all attached rows.
            scroll_view.setOnBHScrollChangeListener(new BHHorizontalScrollView.OnScrollChanged() {
                @Override
                public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    mScrollX = scrollX;
                    notifyScroll(mScrollX);
                }
            });

            // Clicks on the scroller open the same details screen as clicks on the row itself.
            scroll_view.setBHOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intoDetails(pairJson);
                }
            });

        }

        /**
         * Writes tv_to_price: an exchange pair shows its raw price, an aggregate pair shows its
         * USD price through money_usd, and a pair without USD prices gets a "-.--" placeholder.
         * When to_coin or quote is null, the text is left as it was.
         */
        private void setPair(QuotePairJson quotePairJson) {
            if (quotePairJson.to_coin != null && quotePairJson.quote != null) {
                if (quotePairJson.exchange != null && !TextUtils.isEmpty(quotePairJson.exchange.tid)) {
                    tv_to_price.setText(BHUtils.getMarketMoney(quotePairJson.quote.price));
                } else if (quotePairJson.quote.prices != null) {
                    tv_to_price.setText(itemView.getContext().getResources().getString(R.string.money_usd, BHUtils.getMarketMoney(quotePairJson.quote.prices.USD)));
                } else {
                    tv_to_price.setText(BHUtils.getFormatUSDCNY(itemView.getContext(), "-.--"));
                }
            }
        }

        private void intoDetails(QuotePairJson mQuotePairJson) {
            // Both branches pass the base coin's tid; exchange pairs also pass their xch_pair_id,
            // and other pairs pass null for it.
            if (mQuotePairJson.exchange != null && !TextUtils.isEmpty(mQuotePairJson.exchange.tid)) {
                CoinDetailActivity.open(itemView.getContext(), mQuotePairJson.from_coin.tid, mQuotePairJson.xch_pair_id);
            } else {
                CoinDetailActivity.open(itemView.getContext(), mQuotePairJson.from_coin.tid, null);
            }
        }

        public String getRefer() {
            return BHUtils.getSimpleName(itemView.getContext());
        }

        @Override
        public void onViewAttachedToWindow() {
            // Registering comes before the early return, so a row already at the right offset
            // still follows later scrolls.
            listeners.add(this);
            if (mScrollX == scroll_view.getScrollX()) return;
            // The offset is applied now and again in a posted run after the pending layout. The
            // scroller stays INVISIBLE in between so the row is not drawn at its old offset, and
            // it is shown again only in the posted run.
            scroll_view.scrollTo(mScrollX, scroll_view.getScrollY());
            scroll_view.setVisibility(View.INVISIBLE);
            scroll_view.post(new Runnable() {
                @Override
                public void run() {
                    scroll_view.scrollTo(mScrollX, scroll_view.getScrollY());
                    scroll_view.setVisibility(View.VISIBLE);
                }
            });
            super.onViewAttachedToWindow();
        }

        @Override
        public void onViewDetachedFromWindow() {
            super.onViewDetachedFromWindow();
            // Removal stops a detached holder from receiving offsets; onViewAttachedToWindow adds
            // it back.
            listeners.remove(this);
        }

        @Override
        public void onScroll(int x) {
            // Returning when already at x skips redundant scrollTo calls. If a row moved here
            // reports the same x back through its own listener, this check ends that echo at once.
            if (x == scroll_view.getScrollX()) return;
            scroll_view.scrollTo(x, scroll_view.getScrollY());
        }
    }
}
