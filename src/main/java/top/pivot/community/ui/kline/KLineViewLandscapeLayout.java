/*
 * Full-screen landscape market chart that attaches itself to the host activity's content view,
 * shows a trading pair's 24-hour quote header, and draws either candlesticks or a time-share line
 * from server data. A single KlineAdapter is shared by the candlestick view and the time-share
 * view, and the stored interval decides which one is visible, with 0 meaning time-share. Each load
 * cancels the previous request and fetches a window that ends at a timestamp. On success it stores
 * the window start in from_ts, so the charts' load-more callbacks can page further back. Callers
 * set the pair id, tag and interval, then call start to attach and onRefresh to load;
 * setOrientation detaches the view again.
 */
package top.pivot.community.ui.kline;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;
import com.android.support.statusbar.StatusBarCompat;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.api.kline.KlineApi;
import top.pivot.community.api.kline.KlineService;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.kline.KlineBean;
import top.pivot.community.json.kline.KlineListBean;
import top.pivot.community.json.kline.XchPair;
import top.pivot.community.json.quote.PairJson;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.SettingManager;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.indicator.KlineIndicatorTitleView;
import top.pivot.community.widget.klineview.bean.QuotationBean;
import top.pivot.community.widget.klineview.imp.OnClickSurfaceListener;
import top.pivot.community.widget.klineview.utils.NumberUtils;
import top.pivot.community.widget.klineview.view.kview.BaseKlineView;
import top.pivot.community.widget.klineview.view.kview.KLineScollView;
import top.pivot.community.widget.klineview.view.scolltime.TimeScollView;

public class KLineViewLandscapeLayout extends FrameLayout implements View.OnClickListener{
    @BindView(R.id.mKLineStockView)
    KLineScollView mKLineStockView;//k线图view
    @BindView(R.id.tv_name)
    TextView tv_name;//名称
    @BindView(R.id.tv_price)
    TextView tv_price;//价格
    @BindView(R.id.tv_price_rmb)
    TextView tv_price_rmb;//换算USD价格
    @BindView(R.id.tv_cny_name)
    TextView tv_cny_name;//币种英文名
    @BindView(R.id.tv_volume)
    TextView tv_volume;//成交量
    @BindView(R.id.tv_high)
    TextView tv_high;//最高
    @BindView(R.id.tv_low)
    TextView tv_low;//最低
    @BindView(R.id.tv_change_ratio)
    TextView tv_change_ratio;//涨跌幅
    @BindView(R.id.tv_ma)
    TextView tvMa;//横屏头部指标
    @BindView(R.id.tv_boll)
    TextView tvBoll;
    @BindView(R.id.tv_hide)
    TextView tvHide;
    @BindView(R.id.tv_val)
    TextView tv_val;//成交量
    @BindView(R.id.tv_macd)
    TextView tv_macd;//macd
    @BindView(R.id.tv_rsi)
    TextView tv_rsi;//rsi
    @BindView(R.id.tv_kdj)
    TextView tv_kdj;//kdj
    @BindView(R.id.indicator_time)
    KlineIndicatorTitleView indicator_time;
    @BindView(R.id.indicator_1m)
    KlineIndicatorTitleView indicator_1m;
    @BindView(R.id.indicator_5m)
    KlineIndicatorTitleView indicator_5m;
    @BindView(R.id.indicator_15m)
    KlineIndicatorTitleView indicator_15m;
    @BindView(R.id.indicator_30m)
    KlineIndicatorTitleView indicator_30m;
    @BindView(R.id.indicator_1h)
    KlineIndicatorTitleView indicator_1h;
    @BindView(R.id.indicator_4h)
    KlineIndicatorTitleView indicator_4h;
    @BindView(R.id.indicator_1d)
    KlineIndicatorTitleView indicator_1d;
    @BindView(R.id.indicator_7d)
    KlineIndicatorTitleView indicator_7d;
    @BindView(R.id.timeScollView)
    TimeScollView timeScollView;
    @BindView(R.id.fl_progress)
    View fl_progress;
    @BindView(R.id.tv_index_time)
    TextView tv_index_time;//指标时间
    @BindView(R.id.tv_index_open)
    TextView tv_index_open;//指标开盘
    @BindView(R.id.tv_index_high)
    TextView tv_index_high;//指标最高
    @BindView(R.id.tv_index_low)
    TextView tv_index_low;//指标最低
    @BindView(R.id.tv_index_close)
    TextView tv_index_close;//指标收盘
    @BindView(R.id.tv_index_volume)
    TextView tv_index_volume;//指标成交量
    @BindView(R.id.tv_index_change_amount)
    TextView tv_index_change_amount;//指标涨跌额
    @BindView(R.id.tv_index_change_ratio)
    TextView tv_index_change_ratio;//指标涨跌幅
    @BindView(R.id.ll_show_index)
    View ll_show_index;
    /**
     * The activity's content view: start adds this layout to it and setOrientation removes it
     * again.
     */
    ViewGroup viewGroup;//view容器
    private CompositeSubscription compositeDisposable = new CompositeSubscription();
    private QuotePairJson mTag;//币种标签json
    /**
     * Shared by both chart views; each mode switch clears it, so points loaded in one mode never
     * carry over into the other.
     */
    private KlineAdapter mAdapter;//适配器
    /**
     * Seconds per candle; 0 selects time-share mode, and onRefresh and onClick read it to pick the
     * active view.
     */
    private int interval;//间隔时间
    private String xchPairId;
    private KlineApi klineApi = new KlineApi();
    /**
     * A candle request spans interval*limit seconds, e.g. 900 * 200 = 180000 seconds for 15-minute
     * candles.
     */
    private static final int limit = 200;//每次拉取的k线条数
    /**
     * Start of the oldest window loaded so far, in seconds; it is written only in onNext, so a
     * failed page leaves it at the last good boundary.
     */
    private long from_ts;//最旧的时间戳
    public boolean isLandscapeOut = false;// false--显示和关闭时切换屏幕方向  true--不切换屏幕方向
    /**
     * Read in a field initializer, which runs after the FrameLayout super constructor, so
     * getResources is already usable here.
     */
    public int statusBarColor = getResources().getColor(R.color.CC_11);// 关闭时设置的状态栏颜色
    public KLineViewLandscapeLayout(Context context) {
        this(context, null);
    }

    public KLineViewLandscapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KLineViewLandscapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The context must be an Activity, or this cast throws ClassCastException; start attaches
        // the layout to the content view found here.
        viewGroup = ((Activity) getContext()).findViewById(android.R.id.content);
        // Inflating with this as root makes the layout's children direct children, and
        // ButterKnife.bind must follow so the BindView fields resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_kline_landscape, this);
        ButterKnife.bind(this);
        mAdapter = new KlineAdapter();
        mKLineStockView.setAdapter(mAdapter);
        // Load-more stays off until a first page comes back non-empty, so the chart cannot page
        // back before from_ts has been set.
        mKLineStockView.setEnableLoadmore(false);
        mKLineStockView.setOnClickSurfaceListener(new OnClickSurfaceListener() {
            @Override
            public boolean onDownload() {
                //拉取时间戳更旧的数据
                loadData(interval, from_ts, true);
                return false;
            }

            @Override
            public void showIndicateQuotation(QuotationBean quotationBean) {
                showIndex(quotationBean);
            }

            @Override
            public void hideIndicateQuotation() {
                hideIndex();
            }

            @Override
            public boolean onKLClick() {
                return false;
            }
        });

        timeScollView.setEnableLoadmore(true);
        timeScollView.setOnClickSurfaceListener(new OnClickSurfaceListener() {
            @Override
            public boolean onDownload() {
                // Time-share paging mirrors the candle view but goes through loadTime, which
                // always uses one-minute bars and a fixed window.
                loadTime( from_ts, true);
                return false;
            }

            @Override
            public void showIndicateQuotation(QuotationBean quotationBean) {
                showIndex(quotationBean);
            }

            @Override
            public void hideIndicateQuotation() {
                hideIndex();
            }

            @Override
            public boolean onKLClick() {
                return false;
            }
        });

        // Ping and rise share one colour; with the red-up setting CR_3 marks rises and CT_4 falls,
        // and the other way round without it.
        mKLineStockView.setColorPing(SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CR_3) : getResources().getColor(R.color.CT_4));
        mKLineStockView.setColorRise(SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CR_3) : getResources().getColor(R.color.CT_4));
        mKLineStockView.setColorFall(SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CT_4) : getResources().getColor(R.color.CR_3));

        timeScollView.setColorPing(SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CR_3) : getResources().getColor(R.color.CT_4));
        timeScollView.setColorRise(SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CR_3) : getResources().getColor(R.color.CT_4));
        timeScollView.setColorFall(SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CT_4) : getResources().getColor(R.color.CR_3));

        mKLineStockView.resetCanvas();

        // The listener is set only on this layout itself; onClick dispatches on the id of whatever
        // view is passed in.
        setOnClickListener(this);
    }

    /**
     * 币种id,接口中的xch_pair_id
     */
    public KLineViewLandscapeLayout setXchPairId(String tagId) {
        this.xchPairId = tagId;
        return this;
    }

    /**
     * 传入已有k线数据
     */
    public KLineViewLandscapeLayout setData(List<KlineBean> list) {
        // Fills the shared adapter directly, without a request and without touching from_ts.
        mAdapter.setData(list);
        return this;
    }

    /**
     * 设置间隔时间
     */
    public KLineViewLandscapeLayout
    setInterval(int interval) {
        // Only stores the interval and updates tab selection; nothing is loaded, so onRefresh must
        // follow. Tabs are matched by string tag, e.g. 3600 looks up the view tagged "3600"; if
        // none matches, no tab is left selected.
        this.interval = interval;
        onDeselecteds();
        if (interval != 0) {
            KlineIndicatorTitleView indicateTextView = findViewWithTag(interval + "");
            if (indicateTextView != null) {
                indicateTextView.onSelected();
            }
        } else {
            indicator_time.onSelected();
        }
        return this;
    }

    /**
     * 加载k线数据
     */
    private void loadData(int interval) {
        // Picks the chart's time-label unit: 86400 and up gives 2, above 60 gives 0, and 60 or
        // less gives 1; e.g. 14400 gives 0.
        if (interval >= 86400){
            mKLineStockView.setTIME_UNIT(2);
        }else if (interval > 60){
            mKLineStockView.setTIME_UNIT(0);
        }else {
            mKLineStockView.setTIME_UNIT(1);
        }
        // Entering candle mode hides the time-share view, re-attaches the shared adapter and
        // clears it before loading a window that ends now.
        timeScollView.setVisibility(GONE);
        mKLineStockView.setVisibility(VISIBLE);
        mKLineStockView.setAdapter(mAdapter);
        mAdapter.clearData();
        // Current epoch seconds, from which loadData subtracts interval*limit to get the window
        // start.
        loadData(interval, System.currentTimeMillis() / 1000, false);
    }

    private void loadData(int interval, long lastId, boolean isAdd) {
        this.interval = interval;
        // Interval 0 belongs to time-share mode, which loads through loadTime, so candle loading
        // does nothing then.
        if (interval == 0) {
            return;
        }

        // Unsubscribes any in-flight request, so a late response for an older interval or page
        // cannot write into the shared adapter.
        compositeDisposable.clear();
        fl_progress.setVisibility(VISIBLE);
        // E.g. lastId 1000000 with interval 60 gives fromTs 988000, a 200-candle window; the next
        // page then ends at 988000.
        final long fromTs = lastId - interval * limit;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("xch_pair_id", xchPairId);
        jsonObject.put("interval", interval);
        jsonObject.put("from_ts", fromTs);
        jsonObject.put("to_ts", lastId);

        Subscriber klineSubscriber = new Subscriber<KlineListBean<KlineBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                fl_progress.setVisibility(GONE);
                mKLineStockView.finishLoadmore();
            }

            @Override
            public void onNext(KlineListBean<KlineBean> klineListJson) {
                fl_progress.setVisibility(GONE);
                // Saved only on success, so the next onDownload continues from the start of this
                // window.
                from_ts = fromTs;

                // The first load replaces the adapter's data; paging prepends the older candles at
                // the head.
                if (!isAdd) {
                    mAdapter.setData(klineListJson.list);
                } else {
                    mAdapter.addHeaderData(klineListJson.list);
                }
                mKLineStockView.finishLoadmore();

                // An empty page turns load-more off, which ends paging until the next full reload.
                if (klineListJson.list.size() > 0) {
                    mKLineStockView.setEnableLoadmore(true);
                } else {
                    mKLineStockView.setEnableLoadmore(false);
                }
            }
        };

        // Results are delivered on the main thread because the callbacks change views.
        klineApi.quotationKlines(xchPairId, interval, fromTs, lastId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(klineSubscriber);
        // Added to the composite so the next load, or detaching from the window, can unsubscribe
        // it.
        compositeDisposable.add(klineSubscriber);
    }

    /**
     *  加载time数据
     */
    private void loadTime() {
        // Interval 0 marks time-share mode for onRefresh and onClick.
        interval = 0;
        mKLineStockView.setVisibility(GONE);
        timeScollView.setVisibility(VISIBLE);
        timeScollView.setAdapter(mAdapter);
        mAdapter.clearData();
        loadTime( System.currentTimeMillis() / 1000, false);
    }

    private void loadTime( long lastId, boolean isAdd) {
        compositeDisposable.clear();
        fl_progress.setVisibility(VISIBLE);
        // Fixed 12000-second window; with the 60-second bars requested below that is 200 points,
        // the same count as limit.
        final long fromTs = lastId - 12000;

        Subscriber klineSubscriber = new Subscriber<KlineListBean<KlineBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                fl_progress.setVisibility(GONE);
                timeScollView.finishLoadmore();
            }

            @Override
            public void onNext(KlineListBean<KlineBean> klineListJson) {
                fl_progress.setVisibility(GONE);
                from_ts = fromTs;

                if (!isAdd) {
                    mAdapter.setData(klineListJson.list);
                } else {
                    mAdapter.addHeaderData(klineListJson.list);
                }
                timeScollView.finishLoadmore();

                if (klineListJson.list.size() > 0) {
                    timeScollView.setEnableLoadmore(true);
                } else {
                    timeScollView.setEnableLoadmore(false);
                }
            }
        };

        // Time-share always asks for 60-second bars, whatever the interval field holds.
        klineApi.quotationKlines(xchPairId, 60, fromTs, lastId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(klineSubscriber);
        compositeDisposable.add(klineSubscriber);
    }

    /**
     * 刷新数据
     */
    public void onRefresh() {
        // Reloads from now in whichever mode is active, which discards any history already paged
        // in.
        if (interval != 0) {
            loadData(interval);
        } else {
            loadTime();
        }
    }

    /**
     * 横向点击指标
     */
    @Override
    public void onClick(View view) {
        // Indicator settings go to both charts, but only the one for the current mode is redrawn.
        BaseKlineView baseKlineView = interval != 0 ? mKLineStockView : timeScollView;
        switch (view.getId()) {
            case R.id.iv_close:
                setOrientation();
                break;
            // Header indicator clicks always reapply and redraw, even when that tab is already
            // selected.
            case R.id.tv_ma:
                setTargetHeaderIndex(0);
                baseKlineView.onRefresh();
                break;
            case R.id.tv_boll:
                setTargetHeaderIndex(1);
                baseKlineView.onRefresh();
                break;
            case R.id.tv_hide:
                setTargetHeaderIndex(2);
                baseKlineView.onRefresh();
                break;
            case R.id.tv_val:
                // Footer tabs ignore a click on the tab that is already selected, so no redraw
                // happens.
                if (!view.isSelected()) {
                    setTargetFooterIndex(0);
                    baseKlineView.onRefresh();
                }
                break;
            case R.id.tv_macd:
                if (!view.isSelected()) {
                    setTargetFooterIndex(1);
                    baseKlineView.onRefresh();
                }
                break;
            case R.id.tv_kdj:
                if (!view.isSelected()) {
                    setTargetFooterIndex(2);
                    baseKlineView.onRefresh();
                }
                break;
            case R.id.tv_rsi:
                if (!view.isSelected()) {
                    setTargetFooterIndex(3);
                    baseKlineView.onRefresh();
                }
                break;
        }
        // Every click, including one with an unmatched id, dismisses the indicator line on both
        // charts.
        timeScollView.closeIndicateLine();
        mKLineStockView.closeIndicateLine();
    }


    /**
     * 点击时间切换Item
     */
    public void onSwitchTimeClick(View view) {
        // Clicking the selected time tab again does nothing, so paged data is neither reloaded nor
        // lost.
        if (view.isSelected()) {
            return;
        }
        // All tabs are deselected first, so only the clicked tab ends up highlighted.
        onDeselecteds();
        ((KlineIndicatorTitleView) view).onSelected();

        switch (view.getId()) {
            case R.id.indicator_time:
                loadTime();
                // The analytics event is sent only for the time-share tab.
                ReportManager.getInstance().marketDetailTotalTimeTabClick();
                break;
            case R.id.indicator_1m:
                // Candle intervals are in seconds, from 60 for one minute up to 604800 for seven
                // days.
                loadData(60);
                break;
            case R.id.indicator_5m:
                loadData(300);
                break;
            case R.id.indicator_15m:
                loadData(900);
                break;
            case R.id.indicator_30m:
                loadData(1800);
                break;
            case R.id.indicator_1h:
                loadData(3600);
                break;
            case R.id.indicator_4h:
                loadData(14400);
                break;
            case R.id.indicator_1d:
                loadData(86400);
                break;
            case R.id.indicator_7d:
                loadData(604800);
                break;
        }
    }

    /**
     * 根据传入positi设置设置头部指标线
     *
     * @param position 0ma 1boll 2隐藏
     */
    public void setTargetHeaderIndex(int position) {
        // Both views get the setting, so switching modes keeps the same header indicator.
        timeScollView.setTargetHeaderIndex(position);
        mKLineStockView.setTargetHeaderIndex(position);
        tvMa.setSelected(position == 0);
        tvBoll.setSelected(position == 1);
        tvHide.setSelected(position == 2);
    }

    /**
     * 设置尾部指标线
     *
     * @param position 0成交量  1macd  2Kdj  3Rsi
     */
    public void setTargetFooterIndex(int position) {
        // All four are cleared before one is highlighted, so at most one footer tab ends up
        // selected.
        tv_val.setSelected(false);
        tv_macd.setSelected(false);
        tv_rsi.setSelected(false);
        tv_kdj.setSelected(false);
        switch (position) {
            case 0:
                tv_val.setSelected(true);
                break;
            case 1:
                tv_macd.setSelected(true);
                break;
            case 3:
                tv_rsi.setSelected(true);
                break;
            case 2:
                tv_kdj.setSelected(true);
                break;
            // An out-of-range position highlights the volume tab, while the raw position is still
            // passed on to both charts.
            default:
                tv_val.setSelected(true);
                break;
        }
        timeScollView.setTargetFooterIndex(position);
        mKLineStockView.setTargetFooterIndex(position);
    }

    public void start() {
        try {
            // Orientation is forced only when isLandscapeOut is false and the screen is currently
            // portrait; otherwise the view is just attached.
            if (!isLandscapeOut) {   // false 竖转横
                Activity activity = (Activity) getContext();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            setPadding(0, 0, 0, 0);
            // This fixed id lets setOrientation find the view in the content view and remove it.
            setId(R.id.view_market);
            setFitsSystemWindows(true);
            // The per-candle info panel starts hidden and appears only when a chart reports a
            // touched candle.
            hideIndex();
            // addView throws IllegalStateException if this view already has a parent, e.g. when
            // start runs twice without setOrientation; the catch turns that into a short toast.
            viewGroup.addView(this);
        } catch (IllegalStateException e) {
            ToastUtil.showLENGTH_SHORT("Try Again Later");
        }
    }

    /**
     * Overloads View.setTag with a typed quote; setText reads mTag.quote and its prices without
     * null checks, so both must be present.
     */
    public void setTag(QuotePairJson quotePairJson) {
        mTag = quotePairJson;
        setText();
    }

    private void setText() {
        tv_price.setText(BHUtils.getMarketMoney(mTag.quote.price));
        tv_price_rmb.setText("≈" + BHUtils.getMarketMoney(mTag.quote.prices.USD) + "USD");
        int color;
        // Colour follows the sign of the 24-hour change and the red-up setting, with zero shown in
        // CT_3; only positive values get a leading "+" before the formatted percent.
        if (mTag.quote.changepct24hour < 0) {
            if (SettingManager.getInstance().getUpRed()) {//设置红涨绿跌  true--表示红涨
                color = getResources().getColor(R.color.CT_4);
            } else {
                color = getResources().getColor(R.color.CR);
            }
            tv_change_ratio.setText(BHUtils.getPercent(mTag.quote.changepct24hour) + "%");
        } else if (mTag.quote.changepct24hour == 0) {
            color = getResources().getColor(R.color.CT_3);
            tv_change_ratio.setText(BHUtils.getPercent(mTag.quote.changepct24hour) + "%");
        } else {
            if (SettingManager.getInstance().getUpRed()) {//设置红涨绿跌  true--表示红涨
                color = getResources().getColor(R.color.CR);
            } else {
                color = getResources().getColor(R.color.CT_4);
            }
            tv_change_ratio.setText("+" + BHUtils.getPercent(mTag.quote.changepct24hour) + "%");
        }

        // The price and its USD conversion share the colour of the change.
        tv_change_ratio.setTextColor(color);
        tv_price.setTextColor(color);
        tv_price_rmb.setTextColor(color);

        // A volume, high or low of zero or less is shown as the unknown placeholder string, not as
        // a number.
        if (mTag.quote.volume24hour > 0) {
            tv_volume.setText(BHUtils.getMoney(mTag.quote.volume24hour));
        } else {
            tv_volume.setText(R.string.tag_open_unknown);
        }

        if (mTag.quote.high24hour > 0) {
            tv_high.setText(BHUtils.getMarketMoney(mTag.quote.high24hour));
        } else {
            tv_high.setText(R.string.tag_open_unknown);
        }

        if (mTag.quote.low24hour > 0) {
            tv_low.setText(BHUtils.getMarketMoney(mTag.quote.low24hour));
        } else {
            tv_low.setText(R.string.tag_open_unknown);
        }

        PairJson from_coin = mTag.from_coin;
        PairJson to_coin = mTag.to_coin;
        BaseTagJson exchange = mTag.exchange;
        // Name fields change only when both coins and the exchange are present; otherwise the
        // previous text stays.
        if (from_coin != null && to_coin != null && exchange != null) {
            tv_name.setText(String.format("%s/%s", from_coin.symbol, to_coin.symbol));
            tv_cny_name.setText(from_coin.en_name);
        }
    }

    public void setOrientation() {
        try {
            Activity activity = (Activity) getContext();
            if (activity == null) {
                return;
            }
            // Removes whatever view start registered under view_market.
            View delete = viewGroup.findViewById(R.id.view_market);
            viewGroup.removeView(delete);
            // Same flag as in start: when false, the orientation is flipped from the current one,
            // fullscreen is cleared and the system UI is made visible.
            if (!isLandscapeOut) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            // The status bar colour is reset in every case, including when the orientation is left
            // alone.
            StatusBarCompat.setStatusBarColor(activity, statusBarColor);
        } catch (IllegalStateException e) {
            ToastUtil.showLENGTH_SHORT("Try Again Later");
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending chart requests, so their callbacks stop updating views once this is
        // removed.
        compositeDisposable.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Both charts call this from showIndicateQuotation; it fills the panel with the open, high,
     * low, close, volume and change of the touched candle.
     */
    private void showIndex(QuotationBean quotationBean) {
        ll_show_index.setVisibility(VISIBLE);
        // Time is formatted with the candlestick view's current unit in both modes, so the
        // time-share panel reuses the unit from the last candle load.
        String dateS = quotationBean.getTimeS(mKLineStockView.getTIME_UNIT());
        double close = quotationBean.getClose();
        double high = quotationBean.getHigh();
        double low = quotationBean.getLow();
        double open = quotationBean.getOpen();
        double volume = quotationBean.getVolume();
        double changeAmount = quotationBean.getChangeAmount();
        double changeRatio = quotationBean.getChangeRatio();

        String sOpen = NumberUtils.getMarketMoney(open);
        String sHigh = NumberUtils.getMarketMoney(high);
        String sLow = NumberUtils.getMarketMoney(low);
        String sClose = NumberUtils.getMarketMoney(close);
        String sChangeAmount = NumberUtils.getMarketMoney(changeAmount);
        String sChangRatio = BHUtils.getPercent(changeRatio);

        int color;
        // Same colour rule as the header, but keyed on this candle's change amount.
        if (changeAmount < 0) {
            if (SettingManager.getInstance().getUpRed()) {//设置红涨绿跌  true--表示红涨
                color = getResources().getColor(R.color.CT_4);
            } else {
                color = getResources().getColor(R.color.CR);
            }
            tv_index_change_ratio.setText(sChangRatio + "%");
        } else if (changeAmount == 0) {
            tv_index_change_ratio.setText(sChangRatio + "%");
            color = getResources().getColor(R.color.CT_3);
        } else if (changeAmount == 0x7fffffff) {
            color = getResources().getColor(R.color.CT_3);
            tv_index_change_ratio.setText("- -");
            sChangeAmount = "- -";
        } else {
            tv_index_change_ratio.setText("+" + sChangRatio + "%");
            if (SettingManager.getInstance().getUpRed()) {//设置红涨绿跌  true--表示红涨
                color = getResources().getColor(R.color.CR);
            } else {
                color = getResources().getColor(R.color.CT_4);
            }
        }

        tv_index_time.setText(dateS);
        tv_index_open.setText(sOpen);
        tv_index_high.setText(sHigh);
        tv_index_low.setText(sLow);
        tv_index_close.setText(sClose);
        tv_index_volume.setText(NumberUtils.getMarketMoney(volume));
        tv_index_change_amount.setText(sChangeAmount);
        tv_index_change_amount.setTextColor(color);
        tv_index_change_ratio.setTextColor(color);
    }

    private void hideIndex() {
        ll_show_index.setVisibility(GONE);
    }

    /**
     * Clears the selection on all nine time tabs.
     */
    private void onDeselecteds() {
        indicator_time.onDeselected();
        indicator_1m.onDeselected();
        indicator_5m.onDeselected();
        indicator_15m.onDeselected();
        indicator_30m.onDeselected();
        indicator_1h.onDeselected();
        indicator_4h.onDeselected();
        indicator_1d.onDeselected();
        indicator_7d.onDeselected();
    }

    /**
     * 获取交易对行情（最新价格，涨跌幅，24hour高，24hour低，24小时成交量），用于更新显示信息
     */
    public void getXchPair() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("xch_pair_id", xchPairId);
        jsonObject.put("price_symbol", AppController.getInstance().getMarketCoinUnit());//币种单位
        HttpEngine.getInstance().create(KlineService.class).getXchPair(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<XchPair>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are shown as a toast with the exception's message.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(XchPair xchPair) {
                        // Responses without a pair or a quote are dropped and the header keeps its
                        // text, because setText reads quote fields unchecked.
                        if (xchPair.xch_pair != null && xchPair.xch_pair.quote != null) {
                            setTag(xchPair.xch_pair);
                        }
                    }
                });
    }

}
