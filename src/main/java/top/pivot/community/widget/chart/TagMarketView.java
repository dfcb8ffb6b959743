/*
 * Portrait tag market chart that adds a refresh time, market cap, 24-hour turnover and rank to the
 * base view. setTag fills these from the tag's quote, and onTime rewrites the refresh time.
 * setOrientation switches to landscape and fullscreen, then places a TagMarketLandscapeView over
 * the activity content. That overlay is created once and reused, shares this view's data manager,
 * and receives the tag through a posted call.
 */
package top.pivot.community.widget.chart;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.AutoResizeTextView;

/**
 * 行情详情K线图
 */
public class TagMarketView extends BaseTagMarketView {

    /**
     * These four fields are bound by TagMarketView_ViewBinding, which types the last three as
     * AutoResizeTextView.
     */
    TextView tv_time;
    AutoResizeTextView tv_market;
    AutoResizeTextView tv_trade_count_24h;
    AutoResizeTextView tv_market_rank;

    /**
     * Created by the first setOrientation call and kept for later calls. It is only removed from
     * its parent by its own setOrientation.
     */
    public TagMarketLandscapeView marketLandscapeView;

    public TagMarketView(Context context) {
        super(context);
    }

    public TagMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();
        isOrientationPortrait = true;
        // Gives each of the three auto-resizing fields an 8sp minimum text size.
        tv_trade_count_24h.setMinTextSize(UIUtils.spToPx(8));
        tv_market.setMinTextSize(UIUtils.spToPx(8));
        tv_market_rank.setMinTextSize(UIUtils.spToPx(8));
    }

    @Override
    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tag_market, this);
    }

    @Override
    public void onTime() {
        // Reads mTag.quote without a null check, so a tag with a quote must be set before the
        // first tick. lastupdate is in seconds, hence the 1000L.
        tv_time.setText(getResources().getString(R.string.tag_refresh_text, BHTimeUtils.getTodayFormat(mTag.quote.lastupdate * 1000L)));
    }

    public void onScroll() {
        //平行滚动改变状态不需要，
    }

    @Override
    public void setTag(BaseTagJson mTag) {
        super.setTag(mTag);
        this.mTag = mTag;
        // Without a quote, price_ticks or a data manager, nothing below runs, and the earlier
        // values stay on screen.
        if (this.mTag.quote == null || this.mTag.price_ticks == null || dataManager == null) {
            return;
        }

        tv_time.setText(getResources().getString(R.string.tag_refresh_text, BHTimeUtils.getTodayFormat(mTag.quote.lastupdate * 1000L)));

        if (mTag.quote != null) {
            tv_trade_count_24h.setText(BHUtils.getPercent(mTag.quote.turnoverpct24hour) + "%");
        }
        // A market cap of 0 or less shows the tag_open_unknown string instead of a number.
        if (mTag.quote.mktcap > 0) {
            tv_market.setText(BHUtils.getMoney(mTag.quote.mktcap));
        } else {
            tv_market.setText(R.string.tag_open_unknown);
        }

        // A rank of 0 or less hides the rank field entirely.
        if (mTag.quote.rank > 0) {
            tv_market_rank.setVisibility(VISIBLE);
            tv_market_rank.setText(String.valueOf(mTag.quote.rank));
        } else {
            tv_market_rank.setVisibility(GONE);
        }

    }

    @Override
    public void setOrientation(View v) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Only the portrait-to-landscape switch sets fullscreen here. TagMarketLandscapeView
            // clears that flag when it closes.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                Window window = activity.getWindow();
                window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            if (marketLandscapeView == null) {
                marketLandscapeView = new TagMarketLandscapeView(v.getContext());
                // Gives the overlay this view's data manager, so both views work on the same
                // state.
                marketLandscapeView.setMarketMananer(dataManager);
                marketLandscapeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                marketLandscapeView.setId(R.id.view_market);
                marketLandscapeView.setPadding(0, 0, 0, 0);
                marketLandscapeView.setFitsSystemWindows(true);
                // setTag is posted rather than called now, so it runs on a later main-thread pass
                // after addView below has attached the overlay.
                post(new Runnable() {
                    @Override
                    public void run() {
                        marketLandscapeView.setTag(mTag);
                    }
                });

            } else {
                // A reused overlay keeps its earlier tag and only refreshes its cache.
                marketLandscapeView.refreshCache();
            }
            // If the overlay still has a parent, addView throws IllegalStateException, and the
            // catch below turns that into a retry toast.
            decorView.addView(marketLandscapeView);

        } catch (IllegalStateException e) {
            ToastUtil.showLENGTH_SHORT("Try Again Later");
        }

    }

}
