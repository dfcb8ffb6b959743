/*
 * Shows a trading pair's 24-hour quote summary above a price chart, and fills the chart from data
 * fetched through KlineApi. The chart is either a candlestick view (mKLineStockView) or a
 * one-minute time-share view (timeScollView). The field interval decides which: a nonzero value
 * selects candlesticks with bars that many seconds long, and zero selects time-share. Tab clicks,
 * popup menu picks and onRefresh all lead to loadData or loadTime, which share one KlineAdapter,
 * one CompositeSubscription and the from_ts paging cursor. Both chart views call back through
 * OnClickSurfaceListener to page in older data or to show and hide the per-bar detail row. Callers
 * set xchPairId before onRefresh, and call setmXchPair to fill the header.
 */
package top.pivot.community.ui.kline;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import top.pivot.community.R;
import top.pivot.community.api.kline.KlineApi;
import top.pivot.community.json.kline.KlineBean;
import top.pivot.community.json.kline.KlineListBean;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.SettingManager;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.indicator.KlineIndicatorTitleNewsView;
import top.pivot.community.widget.indicator.KlineIndicatorTitleView;
import top.pivot.community.widget.klineview.bean.QuotationBean;
import top.pivot.community.widget.klineview.imp.OnClickSurfaceListener;
import top.pivot.community.widget.klineview.utils.NumberUtils;
import top.pivot.community.widget.klineview.view.kview.BaseKlineView;
import top.pivot.community.widget.klineview.view.kview.KLineScollView;
import top.pivot.community.widget.klineview.view.scolltime.TimeScollView;

/**
 * Serves as its own click listener, both for the views bound by ButterKnife and for the items
 * inside the popups it inflates, so onClick must tell all of those ids apart in one switch.
 */
public class KLineViewLayout extends FrameLayout implements View.OnClickListener {
    @BindView(R.id.fl_kline_view)
    View fl_kline_view;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_price_rmb)
    TextView tv_price_rmb;
    @BindView(R.id.tv_pct)
    TextView tv_pct;
    @BindView(R.id.cl_trade_count_24h)
    AutoResizeTextView tv_trade_count_24h;
    @BindView(R.id.cl_trade_money_24h)
    View cl_trade_money_24h;
    @BindView(R.id.cl_trade_money_24h_txt)
    AutoResizeTextView tv_trade_money_24h;
    @BindView(R.id.cl_trade_high_24h_txt)
    AutoResizeTextView tv_trade_high_24h;
    @BindView(R.id.cl_trade_high_24h)
    View cl_trade_high_24h;
    @BindView(R.id.cl_trade_low_24h_txt)
    AutoResizeTextView tv_trade_low_24h;
    @BindView(R.id.fl_kline_table)
    View fl_kline_table;
    @BindView(R.id.indicator_15m)
    KlineIndicatorTitleNewsView indicator_15m;
    @BindView(R.id.indicator_1h)
    KlineIndicatorTitleNewsView indicator_1h;
    @BindView(R.id.indicator_4h)
    KlineIndicatorTitleNewsView indicator_4h;
    @BindView(R.id.indicator_time)
    KlineIndicatorTitleView indicator_time;

    @BindView(R.id.kl_indicator_titleView)
    KlineIndicatorTitleNewsView kl_indicator_titleView;
    @BindView(R.id.tv_index_time)
    AutoResizeTextView tv_index_time;
    @BindView(R.id.tv_index_high)
    AutoResizeTextView tv_index_high;
    @BindView(R.id.tv_index_low)
    AutoResizeTextView tv_index_low;
    @BindView(R.id.tv_index_open)
    AutoResizeTextView tv_index_open;
    @BindView(R.id.tv_index_close)
    AutoResizeTextView tv_index_close;
    @BindView(R.id.tv_index_volume)
    AutoResizeTextView tv_index_volume;
    @BindView(R.id.tv_index_change_ratio)
    AutoResizeTextView tv_index_change_ratio;
    @BindView(R.id.tv_index_change_amount)
    AutoResizeTextView tv_index_change_amount;
    @BindView(R.id.ll_show_index)
    View ll_show_index;
    @BindView(R.id.fl_progress)
    View fl_progress;
    @BindView(R.id.ll_top)
    View ll_top;
    /**
     * Shared by both chart views; whichever view becomes visible is given this adapter again by
     * loadData, loadTime or setInterval, and clearing it empties whichever chart is showing.
     */
    public KlineAdapter mAdapter;
    /**
     * Quote data for the header; setText reads it, and the full-screen layout receives it as its
     * tag.
     */
    public QuotePairJson mTag;
    /**
     * Holds the in-flight request; each load clears it before subscribing, so a slow older
     * response cannot overwrite the adapter after the user has switched intervals.
     */
    private CompositeSubscription compositeDisposable = new CompositeSubscription();
    public int interval = 60 * 15;// 默认15分钟
    protected Handler handler = new Handler();
    private KlineApi klineApi = new KlineApi();
    /**
     * Refers to the most recently created popup; showPopWindow replaces it on every call and
     * closePopWindow dismisses it.
     */
    private PopupWindow popupWindow = null;
    private int animationDuration = 300;
    /**
     * Created lazily on the first full-screen click and reused afterwards.
     */
    KLineViewLandscapeLayout mKLineViewAndscapeLayout;
    /**
     * Start, in seconds, of the oldest window requested so far; the next page-in uses it as its
     * upper bound, so successive pages tile backwards in time without gaps.
     */
    private long from_ts;
    /**
     * Bars per request: a candlestick window spans interval * limit seconds, e.g. 900 * 200 =
     * 180000 seconds for 15-minute bars.
     */
    private static final int limit = 200;

    @BindView(R.id.mKLineStockView)
    KLineScollView mKLineStockView;
    @BindView(R.id.timeScollView)
    TimeScollView timeScollView;

    /**
     * Sent with every KlineApi request, so it must be set before the first load.
     */
    private String xchPairId;
    /**
     * Height in pixels given to fl_kline_view, set either by the layout listener in initView or by
     * setKlineHeight.
     */
    public int klineHeight;

    public KLineViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public KLineViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KLineViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and binding happen here, so every @BindView field is null until initView has
        // run.
        this.initView();
    }

    @Override
    @OnClick({R.id.img_full, R.id.img_target_help, R.id.tv_1m, R.id.tv_5m, R.id.tv_30m, R.id.tv_7d, R.id.tv_1d, R.id.tv_30d, R.id.tv_ma, R.id.tv_hide, R.id.tv_boll, R.id.tv_macd, R.id.tv_kdj, R.id.tv_rsi, R.id.tv_val, R.id.kl_indicator_taget, R.id.kl_indicator_titleView})
    public void onClick(View v) {
        // The redraw after an indicator change goes only to the chart visible in the current mode,
        // chosen by interval as in onRefresh.
        BaseKlineView mTargetScollView;
        if (interval != 0) {
            mTargetScollView = mKLineStockView;
        } else {
            mTargetScollView = timeScollView;
        }
        switch (v.getId()) {
            // Index 5 opens the indicator popup and index 4 opens the interval popup;
            // showPopWindow treats any index other than 4 as the indicator popup.
            case R.id.kl_indicator_taget:
                showPopWindow(v, 5);
                break;
            case R.id.kl_indicator_titleView:
                showPopWindow(v, 4);
                break;
            case R.id.img_full:
                if (mKLineViewAndscapeLayout == null) {
                    mKLineViewAndscapeLayout = new KLineViewLandscapeLayout(getContext());
                }
                mKLineViewAndscapeLayout.setFitsSystemWindows(true);
                mKLineViewAndscapeLayout.start();
                mKLineViewAndscapeLayout.setInterval(interval);
                mKLineViewAndscapeLayout.setXchPairId(xchPairId);
                mKLineViewAndscapeLayout.setTag(mTag);
                // Copies the current overlay and sub-chart choices so the full-screen chart starts
                // with the same indicators.
                mKLineViewAndscapeLayout.setTargetFooterIndex(mKLineStockView.TARGET_FOOTER_INDEX);
                mKLineViewAndscapeLayout.setTargetHeaderIndex(mKLineStockView.TARGET_HEADER_INDEX);
                mKLineViewAndscapeLayout.onRefresh();
                ReportManager.getInstance().marketDetailLandscapeView();
                break;
            case R.id.img_target_help:
                // Opens a fixed post by id in the post detail screen, with the third argument
                // false.
                PostDetailActivity.open(v.getContext(), "5b7c0537c84d884d874e6be5", false);
                break;
            case R.id.tv_1m:
            case R.id.tv_5m:
            case R.id.tv_30m:
            case R.id.tv_7d:
            case R.id.tv_1d:
            case R.id.tv_30d:
                // the tag of each item holds its interval in seconds
                if (v.getTag() != null) {
                    // The item's tag is parsed as seconds, e.g. tag "300" gives 300; picking the
                    // interval already shown skips the reload but still closes the popup and
                    // notifies the listener.
                    int parseInt = Integer.parseInt(v.getTag().toString());
                    if (parseInt != this.interval) {

                        loadData(parseInt);

                        // Moves the highlight from the fixed tabs to the "more" title and relabels
                        // it with the tapped item's text, so the title shows which extra interval
                        // is active.
                        indicator_15m.onDeselected();
                        indicator_1h.onDeselected();
                        indicator_4h.onDeselected();
                        indicator_time.onDeselected();
                        kl_indicator_titleView.onSelected();
                        kl_indicator_titleView.setText(((TextView) v).getText().toString());
                    }
                }
                // Runs after every interval pick, including an unchanged one.
                closePopWindow();
                if (null != onSelectTimeListener) {
                    onSelectTimeListener.onSelect();
                }
                break;
            // Overlay choices map to header indices 0 for tv_ma, 1 for tv_boll and 2 for tv_hide;
            // the three items act as radio buttons, both charts receive the index so a later mode
            // switch keeps it, and only the visible chart is redrawn.
            case R.id.tv_ma:
                if (!v.isSelected()) {
                    popupWindow.getContentView().findViewById(R.id.tv_boll).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_hide).setSelected(false);
                    v.setSelected(true);
                    mKLineStockView.setTargetHeaderIndex(0);
                    timeScollView.setTargetHeaderIndex(0);
                    mTargetScollView.onRefresh();
                }
                closePopWindow();
                break;
            case R.id.tv_boll:
                if (!v.isSelected()) {
                    popupWindow.getContentView().findViewById(R.id.tv_ma).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_hide).setSelected(false);
                    v.setSelected(true);
                    mKLineStockView.setTargetHeaderIndex(1);
                    timeScollView.setTargetHeaderIndex(1);
                    mTargetScollView.onRefresh();
                }
                closePopWindow();
                break;
            case R.id.tv_hide:
                if (!v.isSelected()) {
                    popupWindow.getContentView().findViewById(R.id.tv_ma).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_boll).setSelected(false);
                    v.setSelected(true);
                    mKLineStockView.setTargetHeaderIndex(2);
                    timeScollView.setTargetHeaderIndex(2);
                    mTargetScollView.onRefresh();
                }
                closePopWindow();
                break;
            // Sub-chart choices map to footer indices 1 for tv_macd, 2 for tv_kdj, 3 for tv_rsi
            // and 0 for tv_val; showPopWindow maps the same numbers back to the highlighted item,
            // falling back to tv_val.
            case R.id.tv_macd:
                if (!v.isSelected()) {
                    popupWindow.getContentView().findViewById(R.id.tv_macd).setSelected(true);
                    popupWindow.getContentView().findViewById(R.id.tv_kdj).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_rsi).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_val).setSelected(false);
                    mKLineStockView.setTargetFooterIndex(1);
                    timeScollView.setTargetFooterIndex(1);
                    mTargetScollView.onRefresh();
                }
                closePopWindow();
                break;
            case R.id.tv_kdj:
                if (!v.isSelected()) {
                    popupWindow.getContentView().findViewById(R.id.tv_macd).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_kdj).setSelected(true);
                    popupWindow.getContentView().findViewById(R.id.tv_rsi).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_val).setSelected(false);
                    mKLineStockView.setTargetFooterIndex(2);
                    timeScollView.setTargetFooterIndex(2);
                    mTargetScollView.onRefresh();
                }
                closePopWindow();
                break;
            case R.id.tv_rsi:
                if (!v.isSelected()) {
                    popupWindow.getContentView().findViewById(R.id.tv_macd).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_kdj).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_rsi).setSelected(true);
                    popupWindow.getContentView().findViewById(R.id.tv_val).setSelected(false);
                    mKLineStockView.setTargetFooterIndex(3);
                    timeScollView.setTargetFooterIndex(3);
                    mTargetScollView.onRefresh();
                }
                closePopWindow();
                break;
            case R.id.tv_val:
                if (!v.isSelected()) {
                    popupWindow.getContentView().findViewById(R.id.tv_macd).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_kdj).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_rsi).setSelected(false);
                    popupWindow.getContentView().findViewById(R.id.tv_val).setSelected(true);
                    mKLineStockView.setTargetFooterIndex(0);
                    timeScollView.setTargetFooterIndex(0);
                    mTargetScollView.onRefresh();
                }
                closePopWindow();
                break;
            default:
                break;
        }
        // Every click, including a click on the layout itself (default branch), clears the
        // highlight line on both charts.
        closeIndicateLine();
    }


    /**
     * Stores the id only; nothing reloads until onRefresh or an interval change.
     */
    public void setXchPairId(String xchPairId) {
        this.xchPairId = xchPairId;
    }

    /**
     * Chooses the time-axis unit from the bar length: 86400 or more gives 2, more than 60 gives 0,
     * and 60 or less gives 1. For example 3600 gives 0, 60 gives 1 and 604800 gives 2. It then
     * shows the candlestick view, empties the shared adapter and requests the window ending now,
     * in Unix seconds.
     */
    private void loadData(final int interval) {
        if (interval >= 86400) {
            mKLineStockView.setTIME_UNIT(2);
        } else if (interval > 60) {
            mKLineStockView.setTIME_UNIT(0);
        } else {
            mKLineStockView.setTIME_UNIT(1);
        }
        timeScollView.setVisibility(View.GONE);
        mKLineStockView.setVisibility(View.VISIBLE);
        mKLineStockView.setAdapter(mAdapter);
        mAdapter.clearData();
        loadData(interval, System.currentTimeMillis() / 1000, false);
    }

    /**
     * Records the interval first, so a zero value still switches the mode flag but returns without
     * a request, since time-share data comes from loadTime. With isLoad false the response
     * replaces the adapter data; with isLoad true it is prepended as older bars.
     */
    private void loadData(final int interval, long to, final boolean isLoad) {
        this.interval = interval;
        if (interval == 0) {
            return;
        }
        compositeDisposable.clear();
        fl_progress.setVisibility(View.VISIBLE);
        // Example: interval 900 and to 1000000 give from_ts = 1000000 - 180000 = 820000. The
        // product is computed in int, and for the largest interval named in this class, 604800, it
        // is 120960000, which is within int range.
        from_ts = to - (interval * limit);
        Subscriber<KlineListBean<KlineBean>> subscriber = new Subscriber<KlineListBean<KlineBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                fl_progress.setVisibility(View.GONE);
                // Resetting from_ts to this request's upper bound makes the next page-in ask for
                // the same window again.
                from_ts = to;
                mKLineStockView.finishLoadmore();
            }

            @Override
            public void onNext(final KlineListBean<KlineBean> quote) {
                fl_progress.setVisibility(View.GONE);
                if (!isLoad) {
                    mAdapter.setData(quote.list);
                } else {
                    mAdapter.addHeaderData(quote.list);
                }
                mKLineStockView.finishLoadmore();
                // An empty page turns off further load-more on this chart; any non-empty page
                // turns it back on.
                if (quote.list.size() > 0) {
                    mKLineStockView.setEnableLoadmore(true);
                } else {
                    mKLineStockView.setEnableLoadmore(false);
                }
            }
        };
        // Results are moved to the main thread because the subscriber touches views and the
        // adapter.
        klineApi.quotationKlines(xchPairId, interval, from_ts, to)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Added after subscribing so the next clear(), whether from a new load or from detach,
        // unsubscribes it.
        compositeDisposable.add(subscriber);
    }

    /**
     * Appends a live bar to the end of the data only while the chart's isScrollWidth flag is
     * false; otherwise the bar is dropped.
     */
    public void addKLine(KlineBean quoteNotify) {
        if (!mKLineStockView.isScrollWidth) {
            mAdapter.addFooterData(quoteNotify);
        }
    }

    /**
     * Setting interval to 0 makes onRefresh and onClick treat the time-share chart as the active
     * one.
     */
    private void loadTime() {
        this.interval = 0;
        mKLineStockView.setVisibility(View.GONE);
        timeScollView.setVisibility(View.VISIBLE);
        timeScollView.setAdapter(mAdapter);
        mAdapter.clearData();
        loadTime(System.currentTimeMillis() / 1000, false);
    }

    /**
     * Always asks for one-minute bars over a fixed 60 * 200 = 12000-second window, whatever the
     * interval field holds; paging and error handling mirror the candlestick loader.
     */
    private void loadTime(long to, final boolean isLoad) {
        compositeDisposable.clear();
        fl_progress.setVisibility(View.VISIBLE);
        from_ts = to - (60 * 200);
        Subscriber<KlineListBean<KlineBean>> subscriber = new Subscriber<KlineListBean<KlineBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                fl_progress.setVisibility(View.GONE);
                from_ts = to;
                timeScollView.finishLoadmore();
            }

            @Override
            public void onNext(final KlineListBean<KlineBean> quote) {
                fl_progress.setVisibility(View.GONE);
                if (!isLoad) {
                    mAdapter.setData(quote.list);
                } else {
                    mAdapter.addHeaderData(quote.list);
                }
                timeScollView.finishLoadmore();
                if (quote.list.size() > 0) {
                    timeScollView.setEnableLoadmore(true);
                } else {
                    timeScollView.setEnableLoadmore(false);
                }
            }
        };
        klineApi.quotationKlines(xchPairId, 60, from_ts, to).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        compositeDisposable.add(subscriber);

    }

    /**
     * Reloads from scratch for the current mode, so the adapter is emptied and the newest window
     * fetched.
     */
    public void onRefresh() {
        if (interval != 0) {
            loadData(interval);
        } else {
            loadTime();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_kline_view, this);
        ButterKnife.bind(this);
        mAdapter = new KlineAdapter();
        mKLineStockView.setAdapter(mAdapter);
        mKLineStockView.setEnableLoadmore(true);
        // When a chart is scrolled to its oldest bar, onDownload pages in older data, using
        // from_ts as the new upper bound and the interval field as it stands at that moment.
        // Long-press highlight and release go to showIndex and hideIndex.
        mKLineStockView.setOnClickSurfaceListener(new OnClickSurfaceListener() {
            @Override
            public boolean onDownload() {
                loadData(interval, from_ts, true);
                return false;
            }

            @Override
            public void showIndicateQuotation(QuotationBean bean) {
                KLineViewLayout.this.showIndex(bean);
            }

            @Override
            public void hideIndicateQuotation() {
                KLineViewLayout.this.hideIndex();
            }

            @Override
            public boolean onKLClick() {
                return false;
            }
        });
        timeScollView.setEnableLoadmore(true);
        // The time-share chart's callbacks mirror the candlestick ones, except that paging goes
        // through loadTime.
        timeScollView.setOnClickSurfaceListener(new OnClickSurfaceListener() {
            @Override
            public boolean onDownload() {
                loadTime(from_ts, true);

                return false;
            }

            @Override
            public void showIndicateQuotation(QuotationBean bean) {
                KLineViewLayout.this.showIndex(bean);
            }

            @Override
            public void hideIndicateQuotation() {
                KLineViewLayout.this.hideIndex();
            }

            @Override
            public boolean onKLClick() {
                return false;
            }
        });

        // The rise and flat colours share one resource and the fall colour takes the other; which
        // is which follows the getUpRed setting, read once here, so both charts keep these colours
        // for the life of this view.
        mKLineStockView.setColorPing
                (
                        SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CR_3) : getResources().getColor(R.color.CT_4)
                );

        mKLineStockView.setColorRise
                (
                        SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CR_3) : getResources().getColor(R.color.CT_4)
                );

        mKLineStockView.setColorFall
                (
                        SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CT_4) : getResources().getColor(R.color.CR_3)
                );

        timeScollView.setColorPing
                (
                        SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CR_3) : getResources().getColor(R.color.CT_4)
                );

        timeScollView.setColorRise
                (
                        SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CR_3) : getResources().getColor(R.color.CT_4)
                );

        timeScollView.setColorFall
                (
                        SettingManager.getInstance().getUpRed() ? getResources().getColor(R.color.CT_4) : getResources().getColor(R.color.CR_3)
                );

        mKLineStockView.resetCanvas();

        // Clicks on the layout itself fall through to the default branch of onClick, which only
        // clears the highlight lines.
        setOnClickListener(this);

        // The context must be an Activity, or this cast throws; the activity's content view
        // supplies the full height used below.
        View decor = ((Activity) getContext()).findViewById(android.R.id.content);
        ViewTreeObserver vto1 = ll_top.getViewTreeObserver();
        // Waits until ll_top has a nonzero measured height, then sizes the chart to the content
        // height minus ll_top minus 148dp. For example, content 1800 px, ll_top 400 px and 148dp
        // at density 3 (444 px) give 956 px. The listener removes itself after that first sizing.
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = ll_top.getMeasuredHeight();
                if (w > 0) {
                    int height = decor.getHeight();
                    klineHeight = height - w - UIUtils.dpToPx(148);

                    ViewGroup.LayoutParams params = fl_kline_view.getLayoutParams();
                    params.height = klineHeight;
                    fl_kline_view.setLayoutParams(params);
                    ll_top.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    /**
     * Notified after every interval selection, from the fixed tabs or from the popup.
     */
    private OnSelectTimeListener onSelectTimeListener;

    public void setOnSelectTimeListener(OnSelectTimeListener onSelectTimeListener) {
        this.onSelectTimeListener = onSelectTimeListener;
    }

    /**
     * Resets all tab highlights and the "more" label, then highlights the tapped tab. The fixed
     * tabs load 900, 3600 and 14400 seconds, and the time tab switches to time-share. Unlike the
     * popup path, this reloads even when the tab was already selected.
     */
    @OnClick({R.id.indicator_15m, R.id.indicator_1h, R.id.indicator_4h, R.id.indicator_time})
    public void onSwitchTimeClick(View view) {
        indicator_15m.onDeselected();
        indicator_1h.onDeselected();
        indicator_4h.onDeselected();
        indicator_time.onDeselected();
        kl_indicator_titleView.onDeselected();
        kl_indicator_titleView.setText(getContext().getResources().getString(R.string.more));
        ((KlineIndicatorTitleView) view).onSelected();
        switch (view.getId()) {
            case R.id.indicator_15m:
                loadData(900);
                break;
            case R.id.indicator_1h:
                loadData(3600);
                break;
            case R.id.indicator_4h:
                loadData(14400);
                break;
            case R.id.indicator_time:
                loadTime();
                ReportManager.getInstance().marketDetailTotalTimeTabClick();
                break;
        }
        if (null != onSelectTimeListener) {
            onSelectTimeListener.onSelect();
        }
    }

    /**
     * Stores the pair and redraws the header from it at once.
     */
    public void setmXchPair(QuotePairJson xchPair) {
        mTag = xchPair;
        setText();

    }

    /**
     * Does nothing while mTag or its quote is null. Otherwise the sign of the 24-hour change picks
     * one colour for the percentage, the price and the converted price. A negative change gets
     * CT_4 when getUpRed is true and CR otherwise, a positive change the reverse, and zero gets
     * CT_3. Only a positive change gets a leading "+".
     */
    private void setText() {
        if (mTag != null && mTag.quote != null) {
            int color;
            // lastupdate is scaled by 1000 in long arithmetic before it is formatted as today's
            // time.
            tv_time.setText(getResources().getString(R.string.tag_refresh_text, BHTimeUtils.getTodayFormat(mTag.quote.lastupdate * 1000L)));
            tv_price.setText(BHUtils.getMarketMoney(mTag.quote.price));
            tv_price_rmb.setText("≈" + BHUtils.getMarketMoney(mTag.quote.prices.USD) + "USD");

            if (mTag.quote.changepct24hour < 0) {//小于0
                if (SettingManager.getInstance().getUpRed()) {
                    color = getResources().getColor(R.color.CT_4);
                } else {
                    color = getResources().getColor(R.color.CR);
                }
                tv_pct.setText(BHUtils.getPercent(mTag.quote.changepct24hour) + "%");

            } else if (mTag.quote.changepct24hour == 0) {//等于0
                tv_pct.setText(BHUtils.getPercent(mTag.quote.changepct24hour) + "%");
                color = getResources().getColor(R.color.CT_3);
            } else {//大于0
                tv_pct.setText("+" + BHUtils.getPercent(mTag.quote.changepct24hour) + "%");
                if (SettingManager.getInstance().getUpRed()) {
                    color = getResources().getColor(R.color.CR);
                } else {
                    color = getResources().getColor(R.color.CT_4);
                }
            }
            tv_pct.setTextColor(color);
            tv_price.setTextColor(color);
            tv_price_rmb.setTextColor(color);

            // Each 24-hour figure is formatted only when above zero; zero or a negative value
            // shows the placeholder string.
            if (mTag.quote.volume24hour > 0) {
                tv_trade_count_24h.setText(BHUtils.getMoney(mTag.quote.volume24hour));
            } else {
                tv_trade_count_24h.setText(R.string.tag_open_unknown);
            }
            if (mTag.quote.volume24hourto > 0) {
                tv_trade_money_24h.setText(BHUtils.getMoney(mTag.quote.volume24hourto));
            } else {
                tv_trade_money_24h.setText(R.string.tag_open_unknown);
            }
            if (mTag.quote.high24hour > 0) {
                tv_trade_high_24h.setText(BHUtils.getMarketMoney(mTag.quote.high24hour));
            } else {
                tv_trade_high_24h.setText(R.string.tag_open_unknown);
            }

            if (mTag.quote.low24hour > 0) {
                tv_trade_low_24h.setText(BHUtils.getMarketMoney(mTag.quote.low24hour));
            } else {
                tv_trade_low_24h.setText(R.string.tag_open_unknown);
            }
        }

    }

    /**
     * Fills the detail row for the bar under the highlight line and swaps it in for the two
     * 24-hour rows that hideIndex brings back. The time text always uses the candlestick chart's
     * unit, even when the time-share chart reports the bar.
     */
    private void showIndex(QuotationBean quotation) {


        // Each auto-resizing field has its size reset before new text is set.
        tv_index_time.resetTextSize();
        tv_index_change_ratio.resetTextSize();
        tv_index_open.resetTextSize();
        tv_index_high.resetTextSize();
        tv_index_low.resetTextSize();
        tv_index_close.resetTextSize();
        tv_index_volume.resetTextSize();
        tv_index_change_amount.resetTextSize();

        ll_show_index.setVisibility(View.VISIBLE);
        cl_trade_money_24h.setVisibility(View.GONE);
        cl_trade_high_24h.setVisibility(View.GONE);
        String timeS = quotation.getTimeS(mKLineStockView.getTIME_UNIT());
        double close = quotation.getClose();
        double high = quotation.getHigh();
        double low = quotation.getLow();
        double open = quotation.getOpen();
        double volume = quotation.getVolume();
        double changeAmount = quotation.getChangeAmount();
        double changeRatio = quotation.getChangeRatio();
        String openS = NumberUtils.getMarketMoney(open);
        String highS = NumberUtils.getMarketMoney(high);
        String lowS = NumberUtils.getMarketMoney(low);
        String closeS = NumberUtils.getMarketMoney(close);
        String changeAmountS = NumberUtils.getMarketMoney(changeAmount);
        String changeRatioS = BHUtils.getPercent(changeRatio);
        int color;
        // The sign of the change amount picks the colour, with the same rule as setText. A change
        // equal to Integer.MAX_VALUE shows "- -" in CT_3 in both change fields. That check has to
        // come before the final branch, because MAX_VALUE is positive and would otherwise be shown
        // as a gain.
        if (changeAmount < 0) {//小于0
            if (SettingManager.getInstance().getUpRed()) {
                color = getResources().getColor(R.color.CT_4);
            } else {
                color = getResources().getColor(R.color.CR);
            }
            tv_index_change_ratio.setText(changeRatioS + "%");
        } else if (changeAmount == 0) {//等于0
            tv_index_change_ratio.setText(changeRatioS + "%");
            color = getResources().getColor(R.color.CT_3);
        } else if (changeAmount == Integer.MAX_VALUE) {
            color = getResources().getColor(R.color.CT_3);
            tv_index_change_ratio.setText("- -");
            changeAmountS = "- -";
        } else {//大于0
            tv_index_change_ratio.setText("+" + changeRatioS + "%");
            if (SettingManager.getInstance().getUpRed()) {
                color = getResources().getColor(R.color.CR);
            } else {
                color = getResources().getColor(R.color.CT_4);
            }
        }
        tv_index_time.setText(timeS);
        tv_index_open.setText(openS);
        tv_index_high.setText(highS);
        tv_index_low.setText(lowS);
        tv_index_close.setText(closeS);
        tv_index_volume.setText(NumberUtils.getMarketMoney(volume));
        tv_index_change_amount.setText(changeAmountS);
        tv_index_change_amount.setTextColor(color);
        tv_index_change_ratio.setTextColor(color);

    }

    /**
     * Clears the highlight lines, then restores the two 24-hour rows that showIndex hid.
     */
    private void hideIndex() {
        closeIndicateLine();
        cl_trade_money_24h.setVisibility(View.VISIBLE);
        cl_trade_high_24h.setVisibility(View.VISIBLE);
        ll_show_index.setVisibility(View.GONE);

    }

    /**
     * Unsubscribing here keeps a late response from updating views after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        compositeDisposable.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Points the anchor's triangle down, then inflates either the interval menu (index 4) or the
     * indicator menu. The interval menu highlights the item whose tag equals the current interval
     * as text, e.g. interval 300 matches tag "300", and nothing is highlighted for an interval
     * with no item. The indicator menu marks the current choices, read from the candlestick
     * chart's indices.
     */
    private void showPopWindow(final View parent, int index) {
        ((KlineIndicatorTitleNewsView) parent).triangleDown();
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindowView;
        if (index == 4) {
            popupWindowView = layoutInflater.inflate(R.layout.layout_kline_table_more, null);
            popupWindowView.findViewById(R.id.tv_1m).setOnClickListener(this);
            popupWindowView.findViewById(R.id.tv_5m).setOnClickListener(this);
            popupWindowView.findViewById(R.id.tv_30m).setOnClickListener(this);
            popupWindowView.findViewById(R.id.tv_7d).setOnClickListener(this);
            popupWindowView.findViewById(R.id.tv_1d).setOnClickListener(this);
            popupWindowView.findViewById(R.id.tv_30d).setOnClickListener(this);
            TextView viewWithTag = (TextView) popupWindowView.findViewWithTag("" + interval);
            if (viewWithTag != null) {
                viewWithTag.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.CC_14));
            }
        } else {
            popupWindowView = layoutInflater.inflate(R.layout.layout_kline_table_target, null);

            TextView tv_ma = (TextView) popupWindowView.findViewById(R.id.tv_ma);
            tv_ma.setOnClickListener(this);
            TextView tv_boll = (TextView) popupWindowView.findViewById(R.id.tv_boll);
            tv_boll.setOnClickListener(this);
            TextView tv_hide = (TextView) popupWindowView.findViewById(R.id.tv_hide);
            tv_hide.setOnClickListener(this);
            switch (mKLineStockView.TARGET_HEADER_INDEX) {
                case 0:
                    tv_ma.setSelected(true);
                    break;
                case 1:
                    tv_boll.setSelected(true);
                    break;
                default:
                    tv_hide.setSelected(true);
                    break;
            }

            TextView tv_macd = (TextView) popupWindowView.findViewById(R.id.tv_macd);
            TextView tv_kdj = (TextView) popupWindowView.findViewById(R.id.tv_kdj);
            TextView tv_rsi = (TextView) popupWindowView.findViewById(R.id.tv_rsi);
            TextView tv_val = (TextView) popupWindowView.findViewById(R.id.tv_val);
            switch (mKLineStockView.TARGET_FOOTER_INDEX) {
                case 1:
                    tv_macd.setSelected(true);
                    break;
                case 2:
                    tv_kdj.setSelected(true);
                    break;
                case 3:
                    tv_rsi.setSelected(true);
                    break;
                default:
                    tv_val.setSelected(true);
                    break;

            }
            tv_macd.setOnClickListener(this);
            tv_kdj.setOnClickListener(this);
            tv_rsi.setOnClickListener(this);
            tv_val.setOnClickListener(this);
        }

        // A new popup is built on every call. The transparent background, outside touch and focus
        // let a tap outside dismiss it, and the dismiss listener turns the anchor's triangle back.
        popupWindow = new PopupWindow(popupWindowView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(parent);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((KlineIndicatorTitleNewsView) parent).triangleMarkRotate();
            }
        });
    }

    /**
     * Safe to call before any popup exists, since it checks for null first.
     */
    private void closePopWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Applies the same visibility to both the chart's tab row and the chart area.
     */
    public void setVisibilityKline(int visibilityKline) {
        fl_kline_table.setVisibility(visibilityKline);
        fl_kline_view.setVisibility(visibilityKline);

    }


    /**
     * Sets the mode, visible chart and tab highlight without fetching, so callers follow with
     * onRefresh. 0, 900, 3600 and 14400 map to the fixed tabs. 60, 300, 1800, 604800 and 86400
     * select the "more" title with a matching label. Any other value selects the "more" title but
     * leaves its label as "more". Returns this for chaining.
     */
    public KLineViewLayout setInterval(int interval) {
        this.interval = interval;
        indicator_15m.onDeselected();
        indicator_1h.onDeselected();
        indicator_4h.onDeselected();
        indicator_time.onDeselected();
        kl_indicator_titleView.onDeselected();
        kl_indicator_titleView.setText(getContext().getResources().getString(R.string.more));
        if (interval == 0) {
            mKLineStockView.setVisibility(View.GONE);
            timeScollView.setVisibility(View.VISIBLE);
            timeScollView.setAdapter(mAdapter);
        } else {
            timeScollView.setVisibility(View.GONE);
            mKLineStockView.setVisibility(View.VISIBLE);
            mKLineStockView.setAdapter(mAdapter);
        }

        switch (interval) {
            case 0:
                indicator_time.onSelected();
                break;
            case 900:
                indicator_15m.onSelected();
                break;
            case 3600:
                indicator_1h.onSelected();
                break;
            case 14400:
                indicator_4h.onSelected();
                break;
            default:
                kl_indicator_titleView.onSelected();
                switch (interval) {
                    case 60:
                        kl_indicator_titleView.setText(getContext().getResources().getString(R.string.min_1));
                        break;
                    case 300:
                        kl_indicator_titleView.setText(getContext().getResources().getString(R.string.min_5));
                        break;
                    case 1800:
                        kl_indicator_titleView.setText(getContext().getResources().getString(R.string.min_30));
                        break;
                    case 604800:
                        kl_indicator_titleView.setText(getContext().getResources().getString(R.string.w_1));
                        break;
                    case 86400:
                        kl_indicator_titleView.setText(getContext().getResources().getString(R.string.d_1));
                        break;
                }
                break;
        }
        return this;
    }

    /**
     * Sets the chart height directly; if the layout listener in initView has not yet fired, it
     * will overwrite this once ll_top is measured.
     */
    public void setKlineHeight(int klineHeight) {
        this.klineHeight = klineHeight;
        ViewGroup.LayoutParams params = fl_kline_view.getLayoutParams();
        params.height = klineHeight;
        fl_kline_view.setLayoutParams(params);

    }

    public interface OnSelectTimeListener {
        void onSelect();
    }

    /**
     * Clears the highlight line on both charts, whichever is visible.
     */
    public void closeIndicateLine() {
        timeScollView.closeIndicateLine();
        mKLineStockView.closeIndicateLine();
    }
}
