/*
 * Shows a post's coin quote as a card: cover image, symbol, price in the app's chosen unit,
 * 24-hour change, the tick time range and a small price chart. setPost fills these from the
 * PostJson. It passes the price ticks to the PostMarketView together with the index of the first
 * tick after the post's creation time. Clicking the card or the chart opens CoinDetailActivity for
 * the quote's tid.
 */
package top.pivot.community.widget.chart;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.quote.PriceJson;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.widget.WebImageView;

public class FlashMarketView extends FrameLayout {
    @BindView(R.id.wiv_cover)
    WebImageView wiv_cover;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_change)
    TextView tv_change;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_time_start)
    TextView tv_time_start;
    @BindView(R.id.tv_time_end)
    TextView tv_time_end;
    @BindView(R.id.post_market_view)
    PostMarketView postMarketView;
    /**
     * Kept so the click listeners read quote.tid when they run.
     */
    private PostJson mPostJson;

    public FlashMarketView(Context context) {
        super(context);
        init();
    }

    public FlashMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Binding has to come after inflating, because the bound views are children of the inflated
     * layout; every constructor calls this.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_flash_market, this);
        ButterKnife.bind(this);
    }

    public void setPost(PostJson postJson) {
        this.mPostJson = postJson;
        // Without a quote or price ticks, the method returns and leaves the views as they were.
        if (mPostJson.quote == null || mPostJson.price_ticks == null) {
            return;
        }
        String symbol = null;
        String cover = "";
        // Takes the symbol and cover from the tag whose tid matches the quote; a later match
        // overwrites an earlier one. If no name is found, the quote's fromsymbol is used, and the
        // cover stays an empty string.
        if (mPostJson.tags != null) {
            for (BaseTagJson tagJson : mPostJson.tags) {
                if (TextUtils.equals(mPostJson.quote.tid, tagJson.tid)) {
                    symbol = tagJson.name;
                    cover = tagJson.cover;
                }

            }
        }
        symbol = TextUtils.isEmpty(symbol) ? mPostJson.quote.fromsymbol : symbol;
        wiv_cover.setImageURI(cover);
        tv_name.setText(symbol);
        // The string resource is chosen by the app-wide coin unit, "USD" or anything else.
        if (TextUtils.equals(AppController.getInstance().getMarketCoinUnit(), "USD")) {
            tv_price.setText(getResources().getString(R.string.money_usd, BHUtils.getPrice(mPostJson.quote.price)));
        } else {
            tv_price.setText(getResources().getString(R.string.money, BHUtils.getPrice(mPostJson.quote.price)));
        }

        // Negative changes use CT_4 with no sign added. Zero and positive changes use CR with a
        // leading "+".
        if (mPostJson.quote.changepct24hour < 0) {
            tv_change.setTextColor(getResources().getColor(R.color.CT_4));
            tv_change.setText(BHUtils.getPercent(mPostJson.quote.changepct24hour) + "%");
        } else {
            tv_change.setTextColor(getResources().getColor(R.color.CR));
            tv_change.setText("+" + BHUtils.getPercent(mPostJson.quote.changepct24hour) + "%");
        }
        // The tick boundaries and ct are in seconds; multiplying by 1000 gives milliseconds for
        // the formatter.
        tv_time_start.setText(BHTimeUtils.getFlashMarketTimeFormat(mPostJson.price_ticks.from_ts * 1000L));
        tv_time_end.setText(BHTimeUtils.getFlashMarketTimeFormat(mPostJson.price_ticks.to_ts * 1000L));

        // An empty or null price list hides the whole card; the start and end times set above are
        // not shown in that case.
        if (mPostJson.price_ticks.getPriceList() == null || mPostJson.price_ticks.getPriceList().size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        tv_time.setText(BHTimeUtils.getFlashMarketTimeFormat(mPostJson.ct * 1000L));
        setData(mPostJson.price_ticks.getPriceList());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTagJson baseTagJson = new BaseTagJson();
                baseTagJson.tid = mPostJson.quote.tid;
                CoinDetailActivity.open(getContext(), mPostJson.quote.tid, null, 0);
            }
        });

        postMarketView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinDetailActivity.open(getContext(), mPostJson.quote.tid, null, 0);
            }
        });
    }

    /**
     * Marks the first tick whose time is strictly after the post's ct, or the last tick if none
     * is. Example: tick times 100, 200, 300 with ct 250 give index 2, and ct 300 also falls back
     * to index 2. The circle index is set before the data.
     */
    private void setData(List<PriceJson> list) {
        if (list == null || list.size() == 0) return;

        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).time > mPostJson.ct) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            index = list.size() - 1;
        }
        postMarketView.setCircleIndex(index);
        postMarketView.setData(list);
    }

}
