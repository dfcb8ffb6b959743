/*
 * Renders one trading-pair row of a market list and handles the user's portfolio actions on it.
 * bind fills coin names, the exchange label, prices and the 24-hour change from a QuotePairJson,
 * and wires the click, long-press and add-button handlers. refresh later re-renders only the price
 * and percent text of the item last passed to bind, and flashes a cover view when the quote is
 * flagged as changed. The isSelf flag picks a portfolio layout (alert icon and long-press menu) or
 * a general layout (add/remove toggle). Each portfolio request goes through QuoteApi and, on
 * success, posts a MarketTopRefreshEvent on EventBus so listeners reload.
 */
package top.pivot.community.ui.market;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.post.event.MarketTopRefreshEvent;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.BHReportSheet;
import top.pivot.community.widget.WebImageView;

public class MarketSimpleHolder extends BaseViewHolder<QuotePairJson> {

    @BindView(R.id.ll_content)
    View ll_content;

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
    public AutoResizeTextView tv_percent;

    @BindView(R.id.fl_add_self)
    View fl_add_self;

    @BindView(R.id.iv_add_self)
    ImageView iv_add_self;

    @BindView(R.id.ll_percent_parent)
    public View ll_percent_parent;

    @BindView(R.id.ll_percent)
    public View ll_percent;

    @BindView(R.id.rl_content_left)
    public View rl_content_left;

    @BindView(R.id.ll_content_middle)
    public View ll_content_middle;

    @BindView(R.id.iv_pair_price_k_line)
    View iv_pair_price_k_line;

    @BindView(R.id.img_alert)
    View img_alert;

    @BindView(R.id.view_cover)
    View view_cover;

    /**
     * Built once in the first bind and reused on later rebinds of the same holder; it fades
     * view_cover's alpha 0 → 1 → 0 over 800 ms.
     */
    ObjectAnimator animator;

    private QuoteApi quoteApi = new QuoteApi();

    /**
     * The item from the latest bind; refresh reads it, so refresh must only run after bind, or
     * mItem.quote throws a NullPointerException.
     */
    private QuotePairJson mItem;

    /**
     * Only the third constructor sets this; the other two leave it false, which selects the
     * general layout in bind.
     */
    private boolean isSelf;

    public MarketSimpleHolder(View itemView) {
        super(itemView);
    }

    public MarketSimpleHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
    public MarketSimpleHolder(View itemView, boolean isSelf) {
        super(itemView);
        this.isSelf = isSelf;
    }

    /**
     * Unlike bind, this leaves colours, backgrounds and visibility alone and does nothing when the
     * quote or its prices are null.
     */
    public  void refresh(){
        if (null != mItem.quote && null != mItem.quote.prices) {
            tv_from_price.setText(itemView.getContext().getResources().getString(R.string.money_usd, BHUtils.getMarketMoney(mItem.quote.prices.USD)));
            if (mItem.quote.changepct24hour > 0) {
                tv_percent.setText("+" + BHUtils.getPercent(mItem.quote.changepct24hour) + "%");
            } else {
                tv_percent.setText(BHUtils.getPercent(mItem.quote.changepct24hour) + "%");
            }
            setPair(mItem);

            // flash the cover once when the quote has changed
            if (mItem.quote.isChange) {
                // isChange is cleared only when a flash actually starts, so a change that arrives
                // during a running flash keeps its flag and flashes on a later refresh.
                if (!animator.isRunning()) {
                    view_cover.setVisibility(View.VISIBLE);
                    animator.start();
                    mItem.quote.isChange = false;
                }
            } else {
                view_cover.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void bind(final QuotePairJson item, int position) {
        mItem = item;
        // The animator targets view_cover, which stays the same view across rebinds, so one
        // instance per holder is enough.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(view_cover, View.ALPHA, 0f, 1f, 0f);
            animator.setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
        }
        BaseTagJson exchangeJson = item.exchange;
        // An exchange with a non-empty tid marks an exchange-listed pair, as opposed to a plain
        // coin; setPair and the click handlers use the same test.
        if (exchangeJson!=null&&!TextUtils.isEmpty(exchangeJson.tid)) {
            tv_from_price.setVisibility(View.VISIBLE);
        } else {
            tv_from_price.setVisibility(View.GONE);
        }

        if(item.has_kline>0) {
            iv_pair_price_k_line.setVisibility(View.VISIBLE);
        }else {
            iv_pair_price_k_line.setVisibility(View.GONE);

        }

        tv_from_price.setMinTextSize(UIUtils.spToPx(8));
        tv_to_price.setMinTextSize(UIUtils.spToPx(8));

        // Collects the exchange name and, in the portfolio layout, the coin's en_name, with " · "
        // only when both exist: exchange "A" and coin "B" give "A · B", coin alone gives "B".
        StringBuilder builder = new StringBuilder();
        if (null != item.exchange) {
            builder.append(item.exchange.name);
        }
        // Width 0 with a weight makes the parent LinearLayout size these columns by weight; the
        // casts require the parents to be LinearLayouts.
        if (isSelf) {
            fl_add_self.setVisibility(View.GONE);
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) ll_percent_parent.getLayoutParams();
            params3.width = 0;
            params3.weight = 1.5f;
            ll_percent_parent.setLayoutParams(params3);


            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
            params2.rightMargin = UIUtils.dpToPx(15);
            ll_content.setLayoutParams(params2);


            if (null != item.from_coin) {
                if (null != item.exchange) {
                    builder.append(" · ");
                }
                builder.append(item.from_coin.en_name);
            }
            img_alert.setVisibility(item.has_alert ? View.VISIBLE : View.GONE);

            img_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests are sent to login with request code 100 instead of opening alerts.
                    if (AccountManager.getInstance().getAccount().isGuest()) {
                        LoginActivity.open(itemView.getContext(), 100);
                    } else {
                        // Exchange pairs are identified by xch_pair_id, plain coins by the coin's
                        // tid.
                        String pairId= item.exchange != null && !TextUtils.isEmpty(item.exchange.tid) ? item.xch_pair_id : item.from_coin.tid;
                        AlertActivity.open(itemView.getContext(),pairId);
                    }
                }
            });


        } else {
            // General layout: left and middle columns share width 1.1 : 1.0.
            fl_add_self.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_content_left.getLayoutParams();
            params.width = 0;
            params.weight = 1.1f;
            rl_content_left.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_content_middle.getLayoutParams();
            params1.width = 0;
            params1.weight = 1.0f;
            ll_content_middle.setLayoutParams(params1);

            img_alert.setVisibility(View.GONE);
        }


        if (null != item.from_coin) {
            tv_from_coin.setText(item.from_coin.symbol);
            wiv_cover.setImageURI(item.from_coin.cover);
        }

        if (SkinUtils.isNightMode()) {
            tv_from_coin.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
            tv_exchange_name.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2_night));
            tv_from_price.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2_night));
        }else{
            tv_from_coin.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            tv_exchange_name.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
            tv_from_price.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
        }
        tv_exchange_name.setText(builder.toString());

        // Shows "/" plus the quote symbol, e.g. "/B", or an empty string when no symbol exists.
        String to = "";
        if (null != item.to_coin && !TextUtils.isEmpty(item.to_coin.symbol)) {
            to = "/" + item.to_coin.symbol;
        }
        tv_to_coin.setText(to);

        if (item.quote != null && item.quote.prices != null) {
            tv_from_price.setText(itemView.getContext().getResources().getString(R.string.money_usd, BHUtils.getMarketMoney(item.quote.prices.USD)));
            tv_percent.setNeedThinkHeight(false);
            tv_percent.setMinTextSize(UIUtils.spToPx(2));

            setPair(item);
            // Only a positive change gets an explicit "+"; zero and negative values use
            // getPercent's text as is.
            if (item.quote.changepct24hour>0){
                tv_percent.setText("+"+BHUtils.getPercent(item.quote.changepct24hour)+"%");
            }else {
                tv_percent.setText(BHUtils.getPercent(item.quote.changepct24hour)+"%");
            }

            // Three cases: above zero uses the up style, exactly zero uses the gray tag and CT_3,
            // below zero uses the down style.
            if (item.quote.changepct24hour > 0) {
                ll_percent.setBackground(BHUtils.getUpDrawable(itemView.getContext()));
                tv_to_price.setTextColor(BHUtils.getUpTextColor(itemView.getContext()));
            } else if (item.quote.changepct24hour == 0) {
                ll_percent.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bg_tag_gray_color));
                tv_to_price.setTextColor(itemView.getContext().getResources().getColor(R.color.CT_3));
            } else {
                ll_percent.setBackground(BHUtils.getDownDrawable(itemView.getContext()));
                tv_to_price.setTextColor(BHUtils.getDownTextColor(itemView.getContext()));
            }

            // A zero price replaces the percent text with the placeholder after the colour for the
            // change has already been chosen.
            if (item.quote.price==0){
                tv_percent.setText("-.--%");
            }
        } else {
            tv_from_price.setText(BHUtils.getFormatUSDCNY(itemView.getContext(), "-.--"));
            tv_to_price.setText(BHUtils.getFormatUSDCNY(itemView.getContext(), "-.--"));
            ll_percent.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bg_tag_gray_color));
            tv_percent.setText("-.--%");
        }
        // Recomputes the auto-resized text size once all percent text for this bind is set.
        tv_percent.resetTextSize();

        // the selected state marks a pair that is not in the portfolio yet
        iv_add_self.setSelected(!item.in_portfolio);


        // The selection is flipped first, then read: now unselected means the pair was outside the
        // portfolio, so it is added. Trace: in_portfolio false → selected true → click → false →
        // add, in_portfolio becomes true. The icon and item flag change before the server answers.
        fl_add_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(itemView.getContext(), 100);
                    return;
                }
                iv_add_self.setSelected(!iv_add_self.isSelected());
                if (!iv_add_self.isSelected()) {
                    addPortfolioPair(item.xch_pair_id);
                    item.in_portfolio = true;
                } else {
                    removePortfolioPair(item.xch_pair_id, false);
                    item.in_portfolio = false;
                }
            }
        });
        // Exchange pairs open the detail screen with their pair id; plain coins pass null. The
        // click is reported only when a refer name exists.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.exchange != null && !TextUtils.isEmpty(item.exchange.tid)) {
                    CoinDetailActivity.open(itemView.getContext(), item.from_coin.tid, item.xch_pair_id);
                } else {
                    CoinDetailActivity.open(itemView.getContext(), item.from_coin.tid, null);
                }

                if (!TextUtils.isEmpty(getRefer())){
                    ReportManager.getInstance().clickPair(getRefer(), item.xch_pair_id);
                }

            }
        });

        // Returns false outside the portfolio layout, leaving the long press unconsumed.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!isSelf) {
                    return false;
                }
                // The cast requires the row's context to be an Activity.
                BHReportSheet bhReportSheet = new BHReportSheet((Activity) itemView.getContext(), new BHReportSheet.OnSheetItemClickListener() {
                    @Override
                    public void onSheetItemClicked(String menu) {
                        String cancel = itemView.getContext().getResources().getString(R.string.market_cancel_optional);
                        String topStr = itemView.getContext().getResources().getString(R.string.market_place_the_top);
                        // The chosen menu entry is matched by comparing labels with the same
                        // string resources used to build the list below, so both places must use
                        // the same strings.
                        if (TextUtils.equals(cancel, menu)) {
                            removePortfolioPair(item.xch_pair_id, true);
                        } else if (TextUtils.equals(topStr, menu)) {
                            MarketSimpleHolder.this.updatePortfolioPairToIndex0(item.xch_pair_id);
                        }
                    }
                });
                List<String> data = new ArrayList<>();
                data.add(itemView.getContext().getResources().getString(R.string.market_cancel_optional));
                data.add(itemView.getContext().getResources().getString(R.string.market_place_the_top));
                bhReportSheet.showPlaceTop(data);
                return true;
            }
        });
    }

    /**
     * Callers check quote.prices before calling, because the non-exchange branch reads prices
     * without a null check. Exchange pairs show the raw quote.price; otherwise a market unit of
     * exactly "USD" picks prices.USD with money_usd, and any other unit picks prices.CNY with
     * money.
     */
    private void setPair(QuotePairJson json) {
        if (null == json.quote) {
            tv_to_price.setText(BHUtils.getFormatUSDCNY(itemView.getContext(), "-.--"));
            return;
        }
        if (json.exchange != null && !TextUtils.isEmpty(json.exchange.tid)) {
            tv_to_price.setText(BHUtils.getMarketMoney(json.quote.price));
        } else {
            if (TextUtils.equals(AppController.getInstance().getMarketCoinUnit(), "USD")) {
                tv_to_price.setText(itemView.getContext().getResources().getString(R.string.money_usd, BHUtils.getMarketMoney(json.quote.prices.USD)));
            } else {
                tv_to_price.setText(itemView.getContext().getResources().getString(R.string.money, BHUtils.getMarketMoney(json.quote.prices.CNY)));
            }
        }
    }


    /**
     * The click is reported before the request, so it is logged whether or not the add succeeds.
     * Results are observed on the main thread; errors are dropped without feedback.
     */
    private void addPortfolioPair(final String xch_pair_id) {
        if (!TextUtils.isEmpty(getRefer())){
            ReportManager.getInstance().clickAddPair(getRefer(), xch_pair_id);
        }
        quoteApi.portfolioAddPair(xch_pair_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(EmptyJson emptyJson) {
                EventBus.getDefault().post(new MarketTopRefreshEvent(xch_pair_id));
            }
        });
    }

    /**
     * The screen name derived from the row's context, used as the source label in analytics
     * reports.
     */
    public String getRefer(){
        return BHUtils.getSimpleName(itemView.getContext());
    }

    /**
     * isLongClickCancel is carried in the event so listeners can tell a long-press removal from a
     * toggle removal; errors appear as a short toast.
     */
    private void removePortfolioPair(final String xch_pair_id, final boolean isLongClickCancel) {
        quoteApi.portfolioRemovePair(xch_pair_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(EmptyJson emptyJson) {
                EventBus.getDefault().post(new MarketTopRefreshEvent(xch_pair_id, isLongClickCancel));
            }
        });
    }

    /**
     * Requests position 0 for the pair, then posts a refresh event built from true instead of from
     * the pair id.
     */
    private void updatePortfolioPairToIndex0(String xchPairId) {
        quoteApi.portfolioUpdatePair(xchPairId, 0, false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(EmptyJson emptyJson) {
                EventBus.getDefault().post(new MarketTopRefreshEvent(true));
            }
        });

    }
}
