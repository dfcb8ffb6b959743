/*
 * Backs the editable list of quote pairs, where each row offers three actions: toggling portfolio
 * membership, moving the pair to the top and dragging it to a new place. Each action changes local
 * state and sends the matching request through QuoteApi. A failed request shows its error message
 * as a short toast, and results are otherwise ignored. Dragging works through shared state:
 * pressing a row's handle stores its item in mItem and asks the StartDragListener to start the
 * drag. While it lasts, onItemMove swaps the given entries, and onItemDragFinish then reports
 * mItem's final position.
 */
package top.pivot.community.ui.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import butterknife.BindView;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.base.ItemTouchHelperAdapter;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.WebImageView;

public class MarketSelfEditAdapter extends HeaderAdapter<QuotePairJson> implements ItemTouchHelperAdapter {

    private QuoteApi quoteApi = new QuoteApi();

    /**
     * Must be set before any drag handle is touched, since the touch listener calls it directly.
     */
    private StartDragListener startDragListener;

    public MarketSelfEditAdapter(Context context) {
        super(context);
    }

    public void setStartDragListener(StartDragListener startDragListener) {
        this.startDragListener = startDragListener;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_self_edit, parent, false);
        BaseViewHolder baseViewHolder = null;
        // View type 0, read from each item's type field by getViewType, maps to
        // MarketSelfEditHolder; the row layout is inflated before the type is checked.
        if (viewType == 0) {
            baseViewHolder = new MarketSelfEditHolder(itemView);
        }
        return baseViewHolder;
    }

    @Override
    public int getViewType(int position) {
        return mDataList.get(position).type;
    }

    @Override
    public void onItemDragFinish(int position) {
        // Only the final position is sent, once per drag, for the pair stored in mItem at
        // touch-down; the moves made during the drag stay local.
        updatePosition(mItem.xch_pair_id, position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping the entries and notifying a move keeps mDataList in the order the user sees
        // while the row is dragged.
        Collections.swap(mDataList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDelete(int position) {
        remove(position);

    }

    class MarketSelfEditHolder extends BaseViewHolder<QuotePairJson> {
        @BindView(R.id.ll_root)
        View ll_root;
        @BindView(R.id.iv_add_remove_self)
        ImageView iv_add_remove_self;
        @BindView(R.id.wiv_cover)
        WebImageView wiv_cover;
        @BindView(R.id.tv_from_coin)
        TextView tv_from_coin;
        @BindView(R.id.tv_to_coin)
        TextView tv_to_coin;
        @BindView(R.id.tv_exchange_name)
        TextView tv_exchange_name;
        @BindView(R.id.fl_self_place_top)
        View fl_self_place_top;
        @BindView(R.id.fl_self_drag)
        FrameLayout fl_self_drag;

        public MarketSelfEditHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(QuotePairJson item, int position) {

            // Subtitle example: exchange name "A" and coin en_name "B" give "A · B"; without an
            // exchange it is just "B", and without a from coin just "A", with the symbol and cover
            // not set.
            StringBuilder sb = new StringBuilder();
            if (item.exchange != null) {

                sb.append(item.exchange.name);
            }
            if (item.from_coin != null) {
                tv_from_coin.setText(item.from_coin.symbol);
                if (item.exchange != null) {
                    sb.append(" · ");
                }
                sb.append(item.from_coin.en_name);
                wiv_cover.setImageURI(item.from_coin.cover);
            }
            tv_exchange_name.setText(sb.toString());
            String to_coin_symbol = "";

            // The quote coin shows as "/" plus its symbol, or blank when the coin or symbol is
            // missing, so the text is always set.
            if (item.to_coin != null && !TextUtils.isEmpty(item.to_coin.symbol)) {
                to_coin_symbol = "/" + item.to_coin.symbol;
            }
            tv_to_coin.setText(to_coin_symbol);
            // Selected means the pair is not yet in the portfolio, so the icon offers to add it:
            // in_portfolio false gives selected true, a click adds the pair, sets in_portfolio
            // true and flips the icon to unselected, and the next click removes it.
            iv_add_remove_self.setSelected(!item.in_portfolio);
            iv_add_remove_self.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iv_add_remove_self.isSelected()) {
                        addPortfolioPair(item.xch_pair_id);
                        item.in_portfolio = true;
                    } else {
                        removePortfolioPair(item.xch_pair_id);
                        item.in_portfolio = false;
                    }
                    // The icon and the item flag switch immediately rather than waiting for the
                    // request result.
                    iv_add_remove_self.setSelected(!iv_add_remove_self.isSelected());
                }
            });
            fl_self_place_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only for rows after the first position; for example, tapping the row at
                    // position 3 sends position 0 to the server, removes the item at 3 and
                    // reinserts it at getHeadViewCount().
                    if (getAdapterPosition() > 0 && getAdapterPosition() < mDataList.size()) {
                        updatePosition(item.xch_pair_id, 0);
                        mDataList.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());

                        mDataList.add(getHeadViewCount(), item);
                        notifyItemInserted(getHeadViewCount());
                    }
                }
            });
            fl_self_drag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //按下时找到对应的Item
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mItem = item;
                        startDragListener.startDragItem(MarketSelfEditHolder.this);
                    }
                    // Returning false leaves the touch to other handlers; once startDrag is
                    // called, the ItemTouchHelper drives the drag.
                    return false;
                }
            });

        }

        private void addPortfolioPair(String xch_pair_id) {
            quoteApi.portfolioAddPair(xch_pair_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }

                        @Override
                        public void onNext(EmptyJson quotePairJsons) {
                        }
                    });
        }

        private void removePortfolioPair(String xch_pair_id) {
            quoteApi.portfolioRemovePair(xch_pair_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }

                        @Override
                        public void onNext(EmptyJson quotePairJsons) {
                        }
                    });
        }
    }

    /**
     * Written by a drag handle's touch-down and read by onItemDragFinish; it stays set after the
     * drag ends.
     */
    private QuotePairJson mItem;

    /**
     * The position is sent as given, with false as the third argument; the response body is
     * ignored and only errors reach the user.
     */
    private void updatePosition(String xch_pair_id, int position) {
        quoteApi.portfolioUpdatePair(xch_pair_id, position, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson quotePairJsons) {
                    }
                });
    }
}
