/*
 * Draws a coin's price chart over a chosen span (24 hours, 7, 30 or 90 days, or all) next to the
 * latest quote's 24-hour change, high, low and volume; subclasses supply the layout and the
 * orientation toggle. Callers set a MarketDataManager and then a tag: setTag draws cached or
 * tag-supplied ticks, while span clicks go through refreshSelect and fetchData to load new ones.
 * The selected span lives both in the tabs' selected state, read by getCurSelect, and in the
 * manager's current id, and late network results for a span no longer selected are dropped. On the
 * 24-hour span, posts for the same window are fetched and grouped into hourly markers shown on the
 * chart and in its tap popup.
 */
package top.pivot.community.widget.chart;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.bean.MarketFlashInfo;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.json.quote.PriceJson;
import top.pivot.community.json.quote.PriceTickJson;
import top.pivot.community.ui.post.MarketFlashActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.SettingManager;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.AutoResizeTextView;

/**
 * @Description 图
 */

public abstract class BaseTagMarketView extends FrameLayout implements MarketDataManager.TimeCallback {

    @BindView(R.id.coin_market_view)
    CoinMarketView coin_market_view;

    @BindView(R.id.layout_pop)
    View layout_pop;

    @BindView(R.id.tv_pop_time)
    TextView tv_pop_time;

    @BindView(R.id.tv_pop_price)
    TextView tv_pop_price;

    @BindView(R.id.tv_pop_flash)
    TextView tv_pop_flash;

    @BindView(R.id.ll_title)
    View ll_title;

    @BindView(R.id.tv_24)
    TextView tv_24;

    @BindView(R.id.tv_7)
    TextView tv_7;

    @BindView(R.id.tv_30)
    TextView tv_30;

    @BindView(R.id.tv_90)
    TextView tv_90;

    @BindView(R.id.tv_all)
    TextView tv_all;

    @BindView(R.id.line_24)
    View line_24;

    @BindView(R.id.line_7)
    View line_7;

    @BindView(R.id.line_30)
    View line_30;

    @BindView(R.id.line_90)
    View line_90;

    @BindView(R.id.line_all)
    View line_all;

    @BindView(R.id.fl_progress)
    View fl_progress;

    @BindView(R.id.iv_full)
    ImageView iv_full;

    @BindView(R.id.tv_price)
    AutoResizeTextView tv_price;

    @BindView(R.id.tv_pct)
    TextView tv_pct;

    @BindView(R.id.tv_trade_high_24h)
    AutoResizeTextView tv_trade_high_24h;

    @BindView(R.id.tv_trade_low_24h)
    AutoResizeTextView tv_trade_low_24h;

    @BindView(R.id.tv_trade_money_24h)
    AutoResizeTextView tv_trade_money_24h;

    /**
     * Played by the tap popup and title row: the title fades in when the popup hides, and the
     * popup fades out.
     */
    public Animation mPopInAnimation;
    public Animation mPopOutAnimation;

    public BaseTagMarketView(Context context) {
        super(context);
        init();
    }

    public BaseTagMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseTagMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * inflateView must attach the layout before ButterKnife.bind, or the bound fields would have
     * no views to find. setSelect runs before any manager is set, so here it only clears every
     * span tab.
     */
    public void init() {
        inflateView();
        ButterKnife.bind(this);
        setSelect();

        mPopInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);
        mPopOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_out);

        // Floors for the auto-resizing texts, so long prices shrink to 16sp at most and the
        // 24-hour stats to 8sp.
        tv_price.setMinTextSize(UIUtils.spToPx(16.0F));
        tv_trade_high_24h.setMinTextSize(UIUtils.spToPx(8.0F));
        tv_trade_low_24h.setMinTextSize(UIUtils.spToPx(8.0F));
        tv_trade_money_24h.setMinTextSize(UIUtils.spToPx(8.0F));
    }


    public abstract void inflateView();

    /**
     * Shared with other users of the same manager: it holds the current span id, cached price
     * ticks, hourly flash markers and the time callback.
     */
    public MarketDataManager dataManager;
    public BaseTagJson mTag;
    /**
     * Picks the 24-hour axis density: 6 ordinates when portrait, 12 otherwise.
     */
    public boolean isOrientationPortrait;

    /**
     * Restores the span kept by the manager, so a new view shows the same tab the manager last
     * recorded.
     */
    public void setMarketMananer(MarketDataManager mananer){
        this.dataManager = mananer;
        setSelect();
    }

    /**
     * Clears every tab first, so exactly one tab is marked afterwards when a manager exists and
     * none when it does not.
     */
    public void setSelect(){
        resetSelect();
        if(dataManager == null) return;
        setSelect(dataManager.getCurId());
    }

    /**
     * Sets only the tab marks and axis format for the restored span, with no fetch; any id not
     * matched, including 0, is treated as the 24-hour span.
     */
    private void setSelect(int id){
        switch (id){
            case R.id.tv_all:
                coin_market_view.setOrdinateNum(5);
                coin_market_view.setTimeType("yyyy-MM");
                tv_all.setSelected(true);
                line_all.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_30:
                coin_market_view.setOrdinateNum(6);
                coin_market_view.setTimeType("MM-dd");
                tv_30.setSelected(true);
                line_30.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_7:
                coin_market_view.setOrdinateNum(7);
                coin_market_view.setTimeType("MM-dd");
                tv_7.setSelected(true);
                line_7.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_24:
                if(isOrientationPortrait){
                    coin_market_view.setOrdinateNum(6);
                }else {
                    coin_market_view.setOrdinateNum(12);
                }
                coin_market_view.setTimeType("HH:mm");
                tv_24.setSelected(true);
                line_24.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_90:
                coin_market_view.setOrdinateNum(6);
                coin_market_view.setTimeType("MM-dd");
                tv_90.setSelected(true);
                line_90.setVisibility(View.VISIBLE);
                break;
            default:
                if(isOrientationPortrait){
                    coin_market_view.setOrdinateNum(6);
                }else {
                    coin_market_view.setOrdinateNum(12);
                }
                coin_market_view.setTimeType("HH:mm");
                tv_24.setSelected(true);
                line_24.setVisibility(View.VISIBLE);
                break;
        }
    }

    public String mPid;
    public QuoteApi quoteApi = new QuoteApi();
    public List<MarketFlashInfo> flashInfos = new ArrayList<>();

    public void setPid(String pid) {
        mPid = pid;
    }

    /**
     * Does nothing beyond storing the tag when it lacks a quote or price ticks, or when no manager
     * is set yet, so setMarketMananer has to come first. Ticks already cached in the manager win
     * over the tag's own; otherwise the tag's ticks seed the cache.
     */
    public void setTag(BaseTagJson tag) {
        this.mTag = tag;
        if(mTag.quote == null || mTag.price_ticks == null) return;
        if(dataManager == null) return;
        dataManager.setTimeCallback(this);
        if(dataManager.getPriceTickJson() != null){
            setData(dataManager.getPriceTickJson());
        }else {
            dataManager.setPriceTickJson(mTag.price_ticks);
            setData(mTag.price_ticks);
        }
        tv_price.setText(BHUtils.getFormatUSDCNY(getContext(), BHUtils.getPrice(mTag.quote.price)));
        // Color follows the user's up-red setting: with it on, a fall uses CT_4 and a rise CR;
        // with it off the two swap; exactly zero uses CT_3. Only rises get an explicit "+" before
        // the percent.
        int mFallColor;
        if (mTag.quote.changepct24hour < 0) {
            if (SettingManager.getInstance().getUpRed())
                mFallColor = getResources().getColor(R.color.CT_4);
            else
                mFallColor = getResources().getColor(R.color.CR);
            tv_pct.setText(BHUtils.getPercent(mTag.quote.changepct24hour) + "%");
        } else if (mTag.quote.changepct24hour == 0) {
            tv_pct.setText(BHUtils.getPercent(mTag.quote.changepct24hour) + "%");
            mFallColor = getResources().getColor(R.color.CT_3);
        } else {
            tv_pct.setText("+" + BHUtils.getPercent(mTag.quote.changepct24hour) + "%");
            if (SettingManager.getInstance().getUpRed())
                mFallColor = getResources().getColor(R.color.CR);
            else
                mFallColor = getResources().getColor(R.color.CT_4);
        }
        tv_pct.setTextColor(mFallColor);
        tv_price.setTextColor(mFallColor);

        // Zero or negative values are shown as the unknown label rather than as a number.
        if(mTag.quote.totalvolume24h > 0) tv_trade_money_24h.setText(BHUtils.getMoney(mTag.quote.totalvolume24h));
        else tv_trade_money_24h.setText(R.string.tag_open_unknown);

        if(mTag.quote.high24hour > 0) tv_trade_high_24h.setText(BHUtils.getMarketMoney(mTag.quote.high24hour));
        else tv_trade_high_24h.setText(R.string.tag_open_unknown);

        if(mTag.quote.low24hour > 0) tv_trade_low_24h.setText(BHUtils.getMarketMoney(mTag.quote.low24hour));
        else tv_trade_low_24h.setText(R.string.tag_open_unknown);
    }


    public PriceTickJson mPriceData;
    /**
     * Always hides the loading spinner first; a null result or an empty tick list switches the
     * chart to its no-data state.
     */
    public void setData(PriceTickJson priceJson) {
        fl_progress.setVisibility(View.GONE);
        if (priceJson == null) {
            coin_market_view.setShowNoData(true);
            coin_market_view.setData(null);
            return;
        }
        mPriceData = priceJson;
        List<PriceJson> list = priceJson.getPriceList();
        if (list == null || list.size() == 0) {
            coin_market_view.setShowNoData(true);
            coin_market_view.setData(null);
        } else {
            setListener(priceJson);
            coin_market_view.setData(list);
        }
    }

    /**
     * Flash markers are fetched only on the 24-hour span, over the ticks' own from_ts to to_ts
     * window; on other spans the shared list is emptied so old markers disappear.
     */
    public void setListener(PriceTickJson json) {
        if(getCurSelect() == R.id.tv_24) {
            fetchFlash(mTag.tid, json.from_ts, json.to_ts);
        }else {
            flashInfos.clear();
            coin_market_view.setFlashList(flashInfos);
        }
        coin_market_view.setOnClickSurfaceListener(new CoinMarketView.OnClickSurfaceListener() {
            @Override
            public void showIndicate(PriceJson price) {
                // The tapped point's time is in seconds and is matched exactly against the marker
                // times set in convertData, so only the tick chosen as an hour's marker shows a
                // flash count.
                curTime = price.time;
                setTitleVisible();
                MarketFlashInfo targetInfo = null;
                long time = 0;
                for(MarketFlashInfo info : flashInfos){
                    if(curTime == info.time){
                        targetInfo = info;
                        time = info.time;
                        break;
                    }
                }
                // Scaled to milliseconds for formatting, e.g. 1600000000 seconds becomes
                // 1600000000000.
                tv_pop_time.setText(BHTimeUtils.getMarketTimeFormat((long)curTime * 1000));
                tv_pop_price.setText(BHUtils.getFormatUSDCNY(getContext(), BHUtils.getPrice(price.price)));
                // A non-zero time means a marker matched, which also guarantees targetInfo is
                // non-null here.
                if(time != 0 && targetInfo.list != null){
                    tv_pop_flash.setVisibility(View.VISIBLE);
                    tv_pop_flash.setText(getResources().getString(R.string.market_flash_count,String.valueOf(targetInfo.list.size())));
                }else {
                    tv_pop_flash.setVisibility(View.GONE);
                }
                movePop();
                // Captured for the click handler; each tap replaces the popup's listener, so a
                // click always acts on the latest tapped point.
                final MarketFlashInfo finalTargetInfo = targetInfo;
                layout_pop.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(finalTargetInfo == null) return;
                        if(finalTargetInfo.list == null || finalTargetInfo.list.isEmpty()) return;
                        // One post opens its detail page directly; several open the flash list,
                        // which relies on convertData building the list as an ArrayList.
                        if(finalTargetInfo.list.size() == 1){
                            PostDetailActivity.open(getContext(), finalTargetInfo.list.get(0).pid,false);
                        }else {
                            MarketFlashActivity.open(getContext(), (ArrayList<PostJson>) finalTargetInfo.list);
                        }
                    }
                });
            }

            @Override
            public void hideIndicate() {
                layout_pop.setVisibility(View.GONE);
                layout_pop.startAnimation(mPopOutAnimation);
                if(ll_title.getVisibility() != View.VISIBLE){
                    ll_title.startAnimation(mPopInAnimation);
                    ll_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Time in seconds of the last tapped chart point, set by showIndicate.
     */
    public float curTime;
    public int offset;

    /**
     * INVISIBLE rather than GONE keeps the title's space, so the layout does not shift while the
     * popup shows.
     */
    public void setTitleVisible(){
        ll_title.setVisibility(View.INVISIBLE);
    }

    public void movePop(){
        layout_pop.setVisibility(View.VISIBLE);
    }

    /**
     * Maps each clickable row to its tab id; rl_24, and any id not listed, keeps the 24-hour
     * default. Ignored until a tag is set, since fetching needs mTag.tid.
     */
    @OnClick({R.id.rl_all,R.id.rl_7,R.id.rl_30,R.id.rl_90,R.id.rl_24})
    public void onClickTime(View view){
        if(mTag == null) return;
        int id = R.id.tv_24;
        switch (view.getId()){
            case R.id.rl_7:
                id = R.id.tv_7;
                break;
            case R.id.rl_30:
                id = R.id.tv_30;
                break;
            case R.id.rl_90:
                id = R.id.tv_90;
                break;
            case R.id.rl_all:
                id = R.id.tv_all;
                break;
        }
        refreshSelect(id);
        layout_pop.setVisibility(View.GONE);
        if(ll_title.getVisibility() != View.VISIBLE){
            ll_title.startAnimation(mPopInAnimation);
            ll_title.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both actions are ignored until a tag is set; the full-screen button also reports a landscape
     * view event.
     */
    @OnClick({R.id.iv_full, R.id.img_target_help})
    public void onClick(View view) {
        if(mTag == null) return;
        switch (view.getId()){
            case R.id.iv_full:
                setOrientation(view);
                ReportManager.getInstance().marketDetailLandscapeView();
                break;
            case R.id.img_target_help:
                PostDetailActivity.open(view.getContext(),"5b7c0537c84d884d874e6be5", false);
                break;
        }
    }


    /**
     * Clears price_ticks on the manager's cached object, which other holders of the same manager
     * share, before redrawing from it, then registers this view again as the time callback.
     */
    public void refreshCache() {
        setSelect();
        if(dataManager == null || dataManager.getPriceTickJson() == null) return;
        dataManager.getPriceTickJson().price_ticks = null;
        setData(dataManager.getPriceTickJson());
        dataManager.setTimeCallback(this);
    }


    /**
     * Walks the ContextWrapper chain down to the first Activity; returns null when the context
     * chain holds none.
     */
    public Activity getActivity(){
        Context context = getContext();
        while (context instanceof ContextWrapper){
            if(context instanceof Activity){
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public abstract void setOrientation(View view);

    /**
     * Fetches only when the tab is not already selected, so repeat taps cost nothing, yet the
     * manager's id is updated either way. The spans in seconds are 86400 for one day, 604800 for 7
     * days, 2592000 for 30, 7776000 for 90 and 157680000 (1825 days) for all.
     */
    public void refreshSelect(int id){
        switch (id){
            case R.id.tv_7:
                if(!tv_7.isSelected()){
                    resetSelect();
                    tv_7.setSelected(true);
                    line_7.setVisibility(View.VISIBLE);
                    coin_market_view.setOrdinateNum(7);
                    coin_market_view.setTimeType("MM-dd");
                    fetchData(604800L, id);
                }
                break;
            case R.id.tv_24:
                if(!tv_24.isSelected()){
                    resetSelect();
                    tv_24.setSelected(true);
                    line_24.setVisibility(View.VISIBLE);
                    coin_market_view.setTimeType("HH:mm");
                    if(isOrientationPortrait){
                        coin_market_view.setOrdinateNum(6);
                    }else {
                        coin_market_view.setOrdinateNum(12);
                    }
                    fetchData(86400L, id);
                }
                break;
            case R.id.tv_30:
                if(!tv_30.isSelected()){
                    resetSelect();
                    tv_30.setSelected(true);
                    line_30.setVisibility(View.VISIBLE);
                    coin_market_view.setTimeType("MM-dd");
                    coin_market_view.setOrdinateNum(6);
                    fetchData(2592000L, id);
                }
                break;
            case R.id.tv_90:
                if(!tv_90.isSelected()){
                    resetSelect();
                    tv_90.setSelected(true);
                    line_90.setVisibility(View.VISIBLE);
                    coin_market_view.setTimeType("MM-dd");
                    coin_market_view.setOrdinateNum(6);
                    fetchData(7776000L, id);
                }
                break;
            case R.id.tv_all:
                if(!tv_all.isSelected()){
                    resetSelect();
                    tv_all.setSelected(true);
                    line_all.setVisibility(View.VISIBLE);
                    coin_market_view.setTimeType("yyyy-MM");
                    coin_market_view.setOrdinateNum(5);
                    fetchData(157680000L, id);
                }
                break;
        }
        if(this.dataManager != null){
            this.dataManager.setCurId(id);
        }
    }

    /**
     * rxjava 条报logo事件
     */
    public void fetchFlash(String tid, long from, long to) {
        // Results go to the main thread, because convertData updates the chart; errors are
        // dropped, leaving any existing markers in place.
        quoteApi.postCrt(tid, from, to)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostListJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PostListJson postListJson) {
                        // Drops the reply if the user left the 24-hour span while the request was
                        // in flight.
                        if(getCurSelect() != R.id.tv_24){
                            return;
                        }
                        convertData(postListJson.list, from);
                    }
                });
    }

    /**
     * Splits 24 hours from the start time into one-hour buckets, groups posts by their ct into
     * them, and pins each non-empty bucket to a price tick near the hour's middle. Example: with
     * time 1000, bucket 0 spans 1000 up to but not including 4600, with its middle at 3100.
     */
    public void convertData(List<PostJson> list, long time) {
        if(list == null || list.isEmpty()) return;
        flashInfos = new ArrayList<>();
        for(int i = 0 ; i < 24 ; i++){
            // Integer arithmetic: i * 3600 stays far below int overflow for i under 24.
            long from = time + i * 60 * 60;
            long to = 3600L + from;
            // 该小时区间的中点
            long halfTime = to - 1800L;
            List<PostJson> moreList = new ArrayList<>();
            MarketFlashInfo info = new MarketFlashInfo();
            for(PostJson flash : list){
                if(flash.ct >= from && flash.ct < to){
                    boolean isThisPost = TextUtils.equals(flash.pid, mPid);
                    moreList.add(flash);
                }
            }
            // Hours without posts produce no marker.
            if(moreList.isEmpty()) continue;
            info.list = moreList;
            // Without price ticks there is nothing to pin markers to, so the whole conversion
            // stops and no list is pushed.
            if(mPriceData == null || mPriceData.getPriceList() == null) return;

            // Takes the tick just after a pair that straddles the middle strictly; with ticks at
            // 3000 and 3200 around a middle of 3100, the tick at 3200 is chosen. If several pairs
            // straddle it the last one wins, and a tick exactly on the middle never matches.
            for(int j = 0 ; j < mPriceData.getPriceList().size() ; j++){
                PriceJson price = mPriceData.getPriceList().get(j);
                if(j > 0){
                    PriceJson preprice = mPriceData.getPriceList().get(j - 1);
                    if(price.time > halfTime && preprice.time < halfTime){
                        info.index = j;
                        info.price = price.price;
                        info.time = price.time;
                    }
                }
            }
            // An hour whose index is still -1 got no straddling pair and is dropped.
            if(info.index == -1){
                continue;
            }
            info.startTime = from;
            info.endTime = to;
            flashInfos.add(info);
        }
        // An empty result leaves the chart's previous markers untouched; otherwise the list also
        // goes to the manager for sharing.
        if(flashInfos.isEmpty()) return;
        coin_market_view.setFlashList(flashInfos);
        if(dataManager != null){
            dataManager.setFlashInfoList(flashInfos);
        }
    }


    /**
     * Stops and clears the chart and shows the spinner before requesting ticks for the last offset
     * seconds; id is the tab that started the request.
     */
    public void fetchData(long offset, int id) {
        coin_market_view.stop();
        coin_market_view.setShowNoData(false);
        coin_market_view.setData(null);
        fl_progress.setVisibility(View.VISIBLE);
        quoteApi.quotePrice(mTag.tid, 0L, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PriceTickJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error text, and setData(null) hides the spinner and shows the
                        // no-data state.
                        ToastUtil.show(e.getMessage());
                        setData(null);
                    }

                    @Override
                    public void onNext(PriceTickJson priceTickJson) {
                        // The spinner is hidden even for stale replies, but only a reply for the
                        // still-selected tab is drawn and cached in the manager.
                        fl_progress.setVisibility(View.GONE);
                        if(id != getCurSelect()){
                            return;
                        }

                        setData(priceTickJson);
                        if(dataManager != null){
                            dataManager.setPriceTickJson(priceTickJson);
                        }
                    }
                });
    }

    /**
     * 将所有选中之前的选项都置为初始
     */
    public void resetSelect() {
        tv_24.setSelected(false);
        line_24.setVisibility(View.INVISIBLE);

        tv_24.setSelected(false);
        line_24.setVisibility(View.INVISIBLE);

        tv_7.setSelected(false);
        line_7.setVisibility(View.INVISIBLE);

        tv_30.setSelected(false);
        line_30.setVisibility(View.INVISIBLE);

        tv_90.setSelected(false);
        line_90.setVisibility(View.INVISIBLE);

        tv_all.setSelected(false);
        line_all.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks tabs in a fixed order and falls back to the 24-hour id when none is selected, for
     * example right after resetSelect.
     */
    public int getCurSelect() {
        if (tv_24.isSelected()) {
            return tv_24.getId();
        } else if (tv_7.isSelected()) {
            return tv_7.getId();
        } else if (tv_30.isSelected()) {
            return tv_30.getId();
        } else if (tv_90.isSelected()) {
            return tv_90.getId();
        } else if (tv_all.isSelected()) {
            return tv_all.getId();
        }
        return tv_24.getId();
    }

}
