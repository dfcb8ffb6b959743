/*
 * Shows a post's coin quote card: cover image, name, price, 24-hour change, the time span of the
 * price ticks, and a small line chart drawn by the embedded PostMarketView. Callers pass a
 * PostJson to setPost. It fills the text views, hands the tick list to setData, and makes both
 * this view and the chart open the coin detail screen on tap. setData finds the first tick later
 * than the post's bt time and sets that marker index before it passes the data to the chart.
 */
package top.pivot.community.widget.chart;

import android.content.Context;
import android.support.annotation.NonNull;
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

/**
 * 发布情报，K线图
 */

public class InformationMarketView extends FrameLayout {


    @BindView(R.id.wiv_cover)
    WebImageView wiv_cover;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_change)
    TextView tv_change;
    @BindView(R.id.tv_time_start)
    TextView tv_time_start;
    @BindView(R.id.tv_time_end)
    TextView tv_time_end;
    @BindView(R.id.pmv)
    PostMarketView postMarketView;
    @BindView(R.id.tv_time_flash)
    TextView tv_time;

    /**
     * The post most recently passed to setPost. The click listeners read its quote tid when
     * tapped, so they always follow the latest post.
     */
    private PostJson mPostJson;
    /**
     * Index of the first tick whose time is after the post's bt, or -1 when no tick is. It is
     * recomputed on each setData call.
     */
    int curIndex = -1;


    public InformationMarketView(@NonNull Context context) {
        super(context);
        init();
    }

    public InformationMarketView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InformationMarketView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout is inflated with this view as its root before binding, so the @BindView
        // fields can only be used after init. Every constructor calls init.
        LayoutInflater.from(getContext()).inflate(R.layout.view_flash_market, this);
        ButterKnife.bind(this);
    }


    public void setPost(final PostJson postJson) {
        mPostJson = postJson;
        // If quote or price_ticks is missing, nothing is updated, and the view keeps its earlier
        // content, visibility and listeners.
        if (mPostJson.quote != null && mPostJson.price_ticks != null) {
            String name = null;
            String cover = "";
            if (mPostJson.tags != null) {
                // The loop never breaks, so when several tags share the quote's tid, the last one
                // supplies the name and cover.
                for (BaseTagJson baseTagJson : mPostJson.tags) {
                    if (TextUtils.equals(mPostJson.quote.tid, baseTagJson.tid)) {
                        name = baseTagJson.name;
                        cover = baseTagJson.cover;
                    }
                }
            }
            // Falls back to the quote's fromsymbol when no tag matched or the matched tag has an
            // empty name. With no match, the cover stays the empty string.
            if (TextUtils.isEmpty(name)) {
                name = mPostJson.quote.fromsymbol;
            }
            wiv_cover.setImageURI(cover);
            tv_name.setText(name);
            // Only a unit of exactly "USD" uses the money_usd format. Every other unit uses the
            // generic money format.
            if (TextUtils.equals(AppController.getInstance().getMarketCoinUnit(), "USD")) {
                tv_price.setText(getResources().getString(R.string.money_usd, BHUtils.getPrice(mPostJson.quote.price)));
            } else {
                tv_price.setText(getResources().getString(R.string.money, BHUtils.getPrice(mPostJson.quote.price)));
            }
            // Zero counts as non-negative, so a 0 change gets a "+" and the CR colour. A value of
            // -2.5 gets CT_4 and no added "+".
            if (mPostJson.quote.changepct24hour < 0) {
                tv_change.setTextColor(getResources().getColor(R.color.CT_4));
                tv_change.setText(BHUtils.getPercent(mPostJson.quote.changepct24hour) + "%");
            } else {
                tv_change.setTextColor(getResources().getColor(R.color.CR));
                tv_change.setText("+" + BHUtils.getPercent(mPostJson.quote.changepct24hour) + "%");
            }
            // from_ts and to_ts are held in seconds, and the formatter takes milliseconds. The
            // 1000L literal makes the product a long, so it cannot overflow int.
            tv_time_start.setText(BHTimeUtils.getFlashMarketTimeFormat(mPostJson.price_ticks.from_ts * 1000L));
            tv_time_end.setText(BHTimeUtils.getFlashMarketTimeFormat(mPostJson.price_ticks.to_ts * 1000L));

            // A null or empty price list hides the whole card. Nothing in the else branch sets
            // visibility back to VISIBLE.
            if (postJson.price_ticks.getPriceList() == null || postJson.price_ticks.getPriceList().size() == 0) {
                setVisibility(GONE);
            } else {
                // bt is also in seconds, and setData compares tick times against this same value
                // to place the circle marker.
                tv_time.setText(BHTimeUtils.getFlashMarketTimeFormat(mPostJson.bt * 1000L));
                setData(postJson.price_ticks.getPriceList());
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseTagJson tag = new BaseTagJson();
                        tag.tid = mPostJson.quote.tid;
                        CoinDetailActivity.open(getContext(), mPostJson.quote.tid, null, 0);
                    }
                });

                // The chart gets its own listener, which opens the same detail screen as the outer
                // one.
                postMarketView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoinDetailActivity.open(getContext(), mPostJson.quote.tid, null, 0);
                    }
                });
            }
        }

    }

    private void setData(List<PriceJson> flashInfoList) {
        if (flashInfoList == null || flashInfoList.size() == 0) {
            return;
        }
        curIndex = -1;
        for (int i = 0; i < flashInfoList.size(); i++) {
            // Tick time and bt are compared directly, so they must be in the same unit. For
            // example, with times 100, 200, 300 and bt 150, curIndex becomes 1. With bt 300, no
            // tick is later, it stays -1, and the chart then draws no marker.
            boolean isLimitTime = flashInfoList.get(i).time > mPostJson.bt;
            if (isLimitTime) {
                curIndex = i;
                break;
            }
        }
        postMarketView.setCircleIndex(curIndex);
        postMarketView.setData(flashInfoList);
    }


}
