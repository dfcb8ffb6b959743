package top.pivot.community.widget.klineview.view.kview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import top.pivot.community.R;
import top.pivot.community.widget.klineview.algorithm.BiasUtils;
import top.pivot.community.widget.klineview.algorithm.CciUtils;
import top.pivot.community.widget.klineview.algorithm.MAVolumeUtils;
import top.pivot.community.widget.klineview.base.BaseStockView;
import top.pivot.community.widget.klineview.bean.QuotationBean;
import top.pivot.community.widget.klineview.bean.Tagging;
import top.pivot.community.widget.klineview.model.TargetManager;
import top.pivot.community.widget.klineview.utils.DateUtils;

public abstract class BaseKlineView extends BaseStockView {

    /**
     * Holds the view through a WeakReference so queued messages do not keep a detached view alive;
     * any message it receives, whatever its code, closes the indicator line.
     */
    protected static class MyHandler extends Handler {
        WeakReference<BaseKlineView> mReference;

        MyHandler(BaseKlineView view) {
            mReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseKlineView screenView = mReference.get();
            if (screenView == null) {
                return;
            }

            screenView.closeIndicateLine();
        }
    }

    protected MyHandler handler;
    /**
     * Message code that closeIndicateLine removes from the queue.
     */
    protected final int WHAT = 1;

    //最大k线宽度
    protected float maxKLwidth;
    //最小K线宽度
    protected float minKLwidth;
    /**
     * k线宽度
     */
    protected float kLWidth;
    /**
     * Only the single-argument setkLWidth records this, before the width is applied.
     */
    protected float kLWidthOld;

    //指标栏的高度
    protected float ftHeight;
    //边框的宽度
    protected float borderlineWidth;
    //横向的界竖线数量
    protected int horizontalNum;
    //5日均量颜色
    protected int colorAvlData5 = 0xFFEDBB3C;
    //10日均量颜色
    protected int colorAvlData10 = 0xFF49ADFF;
    /**
     * Colour of the third volume-average line; the color30av attribute can override it.
     */
    protected int colorAvlData30 = 0xFFDC66ED;
    //x坐标的值
    protected List<Tagging> taggings = new ArrayList<>();
    //需要显示的第一根K线的位置
    protected int offset;
    //需要画出最后一根K线的位置
    protected int maxWidthNum;
    //底部指标类型
    public int TARGET_FOOTER_INDEX = 0;
    /**
     * Changing it through setTargetHeaderIndex also runs the initAverage hook.
     */
    public int TARGET_HEADER_INDEX = 0;
    //偏移的坐标
    protected int offsetWidth = 0;
    /**
     * Scroll offset last applied by setkLWidth.
     */
    protected int oriOffsetWidth = 0;
    public boolean isScrollWidth;
    /**
     * Largest scroll offset: count × width − area width + one width, leaving one empty candle slot
     * after the newest candle; e.g. 100 candles, width 10, area 500 gives 510.
     */
    protected int offsetWidthMax;
    //最大k线值
    protected double maxKL = 0;
    //最小k线值
    protected double minKL = 0;
    //底部指标最大值
    protected double maxFT = 0;
    //底部指标最小值
    protected double minFT = 0;
    //时间单位标识
    protected int TIME_UNIT;
    /**
     * Cleared together with isShowIndicateLine in closeIndicateLine.
     */
    protected boolean isLockIndicateLine;
    public Paint avgY5Paint, avgY30Paint, avgY10Paint;
    /**
     * Filled by initData only when the footer type is 4; each series is indexed like mDatas.
     */
    protected Map<String, double[]> biasMap = null;
    /**
     * Filled by initData only when the footer type is 5.
     */
    protected Map<String, double[]> cciMap = null;

    /**
     * Date formatted by the previous getStockDate call; the same-day and same-year checks compare
     * against it.
     */
    protected Date lastDate;

    /**
     * Volume averages from initVolueAverage; setFTMaxAndMin widens the volume maximum with their
     * positive entries.
     */
    protected double[] initVolumeData5 = null;
    protected double[] initVolumeData10 = null;

    /**
     * Number of time labels, derived in updateTaggingCoordinate.
     */
    private int YcutoffCount;  //y轴切点个数
    /**
     * The view width is divided into yLineNum − 1 equal segments for time labels.
     */
    private int yLineNum = 5;
    /**
     * Total pixel width of all candles at the current width.
     */
    protected float yCutoffWidth;

    /**
     * finishLoadmore turns true again 200 ms after finishLoadmore() is called.
     */
    protected boolean isEnableLoadMore = true, finishLoadmore = true;

    public BaseKlineView(Context context) {
        this(context, null);
    }

    public BaseKlineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseKlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before initBaseKline so closeIndicateLine and delayed posts always find a
        // handler.
        handler = new MyHandler(this);
        initBaseKline(attrs);
    }

    /**
     * Sets the area heights; attributes then override colours, widths, footer type, time unit and
     * indicator height. setkLWidth only stores the width while canvasWidth is 0.
     */
    protected void initBaseKline(AttributeSet attrs) {
        //设置默认值
        marginNews = dip2px(0);
        centerHeightNews = dip2px(16);
        topHeightNews = dip2px(16);
        bottomHeightNews = dip2px(24);
        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.BaseKlineView);
            colorAvlData5 = ta.getColor(R.styleable.BaseKlineView_color5av, colorAvlData5);
            colorAvlData10 = ta.getColor(R.styleable.BaseKlineView_color10av, colorAvlData10);
            colorAvlData30 = ta.getColor(R.styleable.BaseKlineView_color30av, colorAvlData30);
            setkLWidth(ta.getDimensionPixelSize(R.styleable.BaseKlineView_kline_width, (int) dip2px(10)));
            setMaxKLwidth(ta.getDimensionPixelSize(R.styleable.BaseKlineView_max_kline_width, (int) dip2px(50)));
            setMinKLwidth(ta.getDimensionPixelSize(R.styleable.BaseKlineView_min_kline_width, (int) dip2px(2)));
            TARGET_FOOTER_INDEX = ta.getInt(R.styleable.BaseKlineView_target, 0);
            TIME_UNIT = ta.getInt(R.styleable.BaseKlineView_time_unit, 0);
            ftHeight = ta.getDimensionPixelSize(R.styleable.BaseKlineView_ft_height, (int) dip2px(54));
            ta.recycle();
        }
    }

    protected void onDownload() {
        if (mOnClickSurfaceListener != null) {
            mOnClickSurfaceListener.onDownload();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        initSize(w, h);
    }

    protected void initSize() {
        initSize(canvasWidth, canvasHeight);
    }

    /**
     * Price area height is the canvas height minus the top, centre and bottom gaps and the
     * indicator height; e.g. 400 − 16 − 16 − 24 − 54 = 290 px. The indicator area starts one
     * centre gap below the price area.
     */
    private void initSize(float width, float height) {
        canvasWidth = width;
        canvasHeight = height;
        float stockHeight = (canvasHeight - centerHeightNews - topHeightNews - bottomHeightNews - ftHeight);
        //上边框rect
        topRect = new RectF(marginNews, topHeightNews, canvasWidth - marginNews, topHeightNews + stockHeight);
        //底部指标rect
        bottomRect = new RectF(
                marginNews,
                topRect.bottom + centerHeightNews,
                canvasWidth - marginNews,
                topRect.bottom + centerHeightNews + ftHeight
        );
        //根据k线宽度显示k线条数
        horizontalNum = (int) Math.floor(topRect.width() / kLWidth);
        updateTaggingCoordinate();
        offsetWidthMax = (int) Math.floor(mDatas.size() * kLWidth - topRect.width() + kLWidth);
        onRefresh();
    }

    public BaseKlineView setColorAvlData5(int color) {
        colorAvlData5 = color;
        return this;
    }

    public BaseKlineView setColorAvlData10(int color) {
        colorAvlData10 = color;
        return this;
    }

    public BaseKlineView setColorAvlData30(int color) {
        colorAvlData30 = color;
        return this;
    }

    /**
     * 关闭指示线
     */
    public void closeIndicateLine() {
        handler.removeMessages(WHAT);
        if (isShowIndicateLine) {
            isShowIndicateLine = false;
            isLockIndicateLine = false;
            invalidate();
            if (mOnClickSurfaceListener != null) {
                mOnClickSurfaceListener.hideIndicateQuotation();
            }
        }
    }

    /**
     * 关闭窗口
     */
    protected void closeWindow() {

    }

    /**
     * 设置底部指标类型
     */
    public void setTargetFooterIndex(int type) {
        TARGET_FOOTER_INDEX = type;
        initData();
    }

    /**
     * 初始化
     */
    @Override
    protected void initData() {
        switch (TARGET_FOOTER_INDEX) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                biasMap = BiasUtils.getBias(mDatas);
                break;
            case 5:
                cciMap = CciUtils.getCCI(mDatas);
                break;
        }

    }

    /**
     * 需要具体实现类去实现
     */
    public abstract void setKLMaxAndMin();

    @Override
    public void onRefresh() {
        initData();
        setkLWidth(kLWidth, true);
    }

    @Override
    public void addFooterData(int size) {
        initData();
        setkLWidth(kLWidth, false);
    }

    @Override
    public void addHeaderData(int size) {
        offsetWidth = (int) (offsetWidth + kLWidth * size);
        // The first old item, now at index size, takes the close of the newly added item before it
        // when its previous close is 0.
        if (mDatas.size() > size && mDatas.get(size).getLastClose() == 0) {
            mDatas.get(size).setLastClose(mDatas.get(size - 1).getClose());
        }
        initData();
        setkLWidth(kLWidth, false);
    }

    /**
     * 获取绘制前，传入K线值转换成Y坐标
     *
     * @param kl K线数据
     * @return Y坐标
     */
    protected float getCutoffKLY(double kl) {
        double kLY = topRect.bottom - topRect.height() * (kl - minKL) / (maxKL - minKL);
        if (kLY < topRect.top) {
            kLY = topRect.top;
        }
        if (kLY > topRect.bottom) {
            kLY = topRect.bottom;
        }
        return (float) kLY;
    }

    /**
     * 根据Y坐标值，转换成实际k线坐标值
     *
     * @param y y坐标值
     * @return
     */
    protected double getCoordinateKLY(float y) {
        return ((topRect.bottom - y) * (maxKL - minKL) / topRect.height() + minKL);
    }

    /**
     * 根据Y坐标值，转换成实际指标坐标值
     *
     * @param y y坐标值
     * @return
     */
    protected double getCoordinateFTY(float y) {
        return ((bottomRect.bottom - y) * (maxFT - minFT) / (bottomRect.height() * 0.95f) + minFT);
    }

    /**
     * 获取绘制前，传入勾股数据转换成Y坐标
     *
     * @param ft MACD数据
     * @return y坐标值
     */
    protected float getCutoffFTY(double ft) {
        float fTY = (float) (bottomRect.bottom - bottomRect.height() * 0.95f * (ft - minFT) / (maxFT - minFT));
        if (fTY < bottomRect.top) {
            fTY = bottomRect.top;
        }
        if (fTY > bottomRect.bottom) {
            fTY = bottomRect.bottom;
        }
        return fTY;
    }

    /**
     * 获取绘制前，传入2个勾股数据转换成Y坐标
     *
     * @param ft MACD数据
     * @return y坐标值
     */
    protected float getCutoffFT2Y(double ft) {
        float fTY = (float) (bottomRect.bottom - bottomRect.height() * 0.95f * (ft - minFT) / (maxFT - minFT));
        if (fTY < bottomRect.top) {
            fTY = bottomRect.top;
        }
        if (fTY > bottomRect.bottom) {
            fTY = bottomRect.bottom;
        }
        return fTY;
    }

    /**
     * 需要具体实现类去调用具体实现
     */
    protected void initAverage() {

    }

    /**
     * 格式化股票时间
     *
     * @param time 时间long值
     * @return 格式化的时间
     */
    public String getStockDate(long time) {
        String stockDate = "- -";
        Date date = new Date(time);
        switch (TIME_UNIT) {
            case 0:
                stockDate = new SimpleDateFormat("MM-dd HH:mm").format(date);
                break;
            case 1:
                if (lastDate != null && DateUtils.isSameDay(date, lastDate)) {
                    stockDate = new SimpleDateFormat("HH:mm").format(date);
                } else {
                    stockDate = new SimpleDateFormat("MM-dd HH:mm").format(date);
                }
                break;
            case 2:
                if (lastDate != null && DateUtils.isSameYear(date, lastDate)) {
                    stockDate = new SimpleDateFormat("MM-dd HH:mm").format(date);
                } else {
                    stockDate = new SimpleDateFormat("yyyy MM-dd HH:mm").format(date);
                }
                break;
        }
        lastDate = date;
        return stockDate;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending message and runnable, including the delayed finishLoadmore reset,
        // before detaching.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 设置底部指标最大最小值
     *
     * @param lowerIndex
     * @param upperIndex
     * @param fts
     */
    public void setFTMaxAndMin(int lowerIndex, int upperIndex, double[]... fts) {
        minFT = 0;
        maxFT = 0;
        if (fts == null) {
            return;
        }
        if (fts[0] != null && fts[0].length > 0) {
            maxFT = fts[0][lowerIndex];
            minFT = fts[0][lowerIndex];
        }
        for (double[] ft : fts) {
            if (ft != null) {
                for (int i = lowerIndex; i < upperIndex; i++) {
                    minFT = (minFT < ft[i]) ? minFT : ft[i];
                    maxFT = (maxFT > ft[i]) ? maxFT : ft[i];
                }
            }
        }
    }

    public float getMaxKLwidth() {
        return maxKLwidth;
    }

    public void setMaxKLwidth(float maxKLwidth) {
        this.maxKLwidth = maxKLwidth;
    }

    public float getMinKLwidth() {
        return minKLwidth;
    }

    public void setMinKLwidth(float minKLwidth) {
        this.minKLwidth = minKLwidth;
    }

    public int getTIME_UNIT() {
        return TIME_UNIT;
    }

    public void setTIME_UNIT(int TIME_UNIT) {
        this.TIME_UNIT = TIME_UNIT;
    }

    /**
     * The flag turns true 200 ms later, not immediately.
     */
    public void finishLoadmore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadmore = true;
            }
        }, 200);
    }

    public void setEnableLoadmore(boolean isEnableLoadmore) {
        isEnableLoadMore = isEnableLoadmore;
    }


    /**
     * Only the volume footer (0) uses these. The two periods come from TargetManager, but the
     * results are always read from the keys "5" and "10".
     */
    protected void initVolueAverage() {
        switch (TARGET_FOOTER_INDEX) {
            case 0:
                int ma5 = TargetManager.getInstance().getMaDefault()[0];
                int ma30 = TargetManager.getInstance().getMaDefault()[1];
                Map<String, double[]> map = MAVolumeUtils.getInitAverageData(mDatas,
                        ma5,
                        ma30);
                if (map != null) {
                    initVolumeData5 = map.get("5");
                    initVolumeData10 = map.get("10");
                }
                break;
        }
    }

    /**
     * 根据当前的offsetWidth和maxWidthNum,设置底部指标最大最小值
     */
    public void setFTMaxAndMin() {
        if (mDatas.size() == 0) {
            return;
        }
        if (offset < 0 || maxWidthNum > mDatas.size() || offset > mDatas.size()) {
            return;
        }
        switch (TARGET_FOOTER_INDEX) {
            case 0:
                minFT = 0;
                maxFT = mDatas.get(offset).getVolume();
                break;
            case 1:
                minFT = mDatas.get(offset).macd_bar;
                maxFT = mDatas.get(offset).macd_bar;
                break;
            case 2:
                minFT = mDatas.get(offset).kdj_k;
                maxFT = mDatas.get(offset).kdj_k;
                break;
            case 3:
                minFT = mDatas.get(offset).rsi;
                maxFT = mDatas.get(offset).rsi;
                break;
        }
        for (int i = offset; i < maxWidthNum; i++) {
            QuotationBean kLineBean = mDatas.get(i);
            switch (TARGET_FOOTER_INDEX) {
                case 0:
                    maxFT = maxFT > kLineBean.getVolume() ? maxFT : kLineBean.getVolume();
                    if (initVolumeData5 != null && initVolumeData5.length > i && initVolumeData5[i] > 0) {
                        maxFT = maxFT > initVolumeData5[i] ? maxFT : initVolumeData5[i];
                    }

                    if (initVolumeData10 != null && initVolumeData10.length > i && initVolumeData10[i] > 0) {
                        maxFT = maxFT > initVolumeData10[i] ? maxFT : initVolumeData10[i];
                    }
                    break;
                case 1:
                    double dea = kLineBean.macd_dea;
                    double bar = kLineBean.macd_bar;
                    double diff = kLineBean.macd_diff;
                    maxFT = maxFT > dea ? maxFT : dea;
                    maxFT = maxFT > bar ? maxFT : bar;
                    maxFT = maxFT > diff ? maxFT : diff;
                    minFT = minFT < dea ? minFT : dea;
                    minFT = minFT < bar ? minFT : bar;
                    minFT = minFT < diff ? minFT : diff;
                    break;
                case 2:
                    double k = kLineBean.kdj_k;
                    double d = kLineBean.kdj_d;
                    double j = kLineBean.kdj_j;
                    maxFT = maxFT > k ? maxFT : k;
                    maxFT = maxFT > d ? maxFT : d;
                    maxFT = maxFT > j ? maxFT : j;
                    minFT = minFT < k ? minFT : k;
                    minFT = minFT < d ? minFT : d;
                    minFT = minFT < j ? minFT : j;
                    break;
                case 3:
                    double rsi = kLineBean.rsi;
                    maxFT = maxFT > rsi ? maxFT : rsi;
                    minFT = minFT < rsi ? minFT : rsi;
                    break;
            }
        }
    }

    /**
     * 设置位移距离
     *
     * @param offsetWidth
     */
    protected void setOffsetWidth(int offsetWidth) {
        {
            this.offsetWidth = offsetWidth;
            if (mDatas.size() > horizontalNum) {
                offset = (int) Math.floor(offsetWidth / kLWidth);
                maxWidthNum = (int) Math.ceil((offsetWidth + topRect.width()) / kLWidth);
                maxWidthNum = ((maxWidthNum < mDatas.size()) ? maxWidthNum : mDatas.size());
            } else {
                offset = 0;
                maxWidthNum = mDatas.size();
            }
        }
        // Both range calculations read offset and maxWidthNum, so the indices must be set first.
        setKLMaxAndMin();
        switch (TARGET_FOOTER_INDEX) {
            case 4:
                if (biasMap != null) {
                    setFTMaxAndMin(offset, maxWidthNum, biasMap.get("bias6"), biasMap.get("bias12"), biasMap.get("bias24"));
                }
                break;
            case 5:
                if (cciMap != null) {
                    setFTMaxAndMin(offset, maxWidthNum, cciMap.get("cci"));
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                setFTMaxAndMin();
                break;
        }
        // Scrolls the view to match, so drawing at content x coordinates lines up with the visible
        // range.
        scrollTo(offsetWidth, 0);
    }

    /**
     * 设置K线宽度
     *
     * @param KLWidth
     */
    public void setkLWidth(float KLWidth) {
        kLWidthOld = KLWidth;
        setkLWidth(KLWidth, false);
    }

    /**
     * 设置K线的宽度
     *
     * @param KLWidth K线宽度
     * @param force   强制刷新
     */
    public void setkLWidth(float KLWidth, boolean force) {
        if (canvasWidth == 0) {
            kLWidth = KLWidth;
            return;
        }
        int offsetWidthTemp = 0;
        offsetWidthMax = (int) Math.floor(mDatas.size() * KLWidth - topRect.width() + KLWidth);
        this.horizontalNum = (int) Math.floor(topRect.width() / KLWidth);
        if (mDatas.size() > this.horizontalNum) {
            if (force || kLWidth <= 0) {
                offsetWidthTemp = offsetWidthMax;
            } else {
                // Uses the old kLWidth, which is why the assignment comes later; e.g. offset 200,
                // area 500, width 10 gives candle 45. At new width 20 the offset becomes 45 × 20 −
                // 250 = 650, before the cap.
                final int kLNum = (int) Math.ceil((this.offsetWidth + topRect.width() / 2) / kLWidth);
                offsetWidthTemp = Math.round(kLNum * KLWidth - topRect.width() / 2);
                offsetWidthTemp = offsetWidthTemp > offsetWidthMax ? offsetWidthMax : offsetWidthTemp;
            }
            offsetWidthTemp = offsetWidthTemp >= 0 ? offsetWidthTemp : 0;
        } else {
            offsetWidthTemp = 0;
        }
        kLWidth = KLWidth;
        setOffsetWidth(offsetWidthTemp);
        updateTaggingCoordinate();
        invalidate();
        oriOffsetWidth = offsetWidthTemp;
    }

    /**
     * Places labels every segment leftwards from the content end, starting half a segment in. E.g.
     * 100 candles at width 10 in a 500 px area give 8 labels, the first at x 937.5 showing item
     * 93.
     */
    protected void updateTaggingCoordinate() {
        yCutoffWidth = kLWidth * mDatas.size();
        float xWidth = topRect.width() / (yLineNum - 1);
        YcutoffCount = (int) Math.ceil(yCutoffWidth * (yLineNum - 1) / topRect.width());
        // Cleared so the first label, the rightmost, is not compared with a stale date; each later
        // label is compared with the one to its right.
        lastDate = null;
        taggings.clear();
        final float y = canvasHeight - dip2px(8);
        float xCoordinate;
        if (YcutoffCount > 0) {
            for (int i = 0; i < YcutoffCount; i++) {
                xCoordinate = yCutoffWidth - xWidth * (0.5f + i);
                Tagging tagging = new Tagging();

                int index;
                if (i == YcutoffCount - 1 && xCoordinate < xWidth / 2) {
                    xCoordinate = yCutoffWidth + dip2px(3);
                    tagging.setAlign(Paint.Align.LEFT);
                    index = 0;
                } else {
                    index = Math.round(xCoordinate / kLWidth) - 1;
                }
                if (index > mDatas.size() - 1) {
                    index = mDatas.size() - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                tagging.setText(getStockDate(mDatas.get(index).getTime()));
                tagging.setY(y);
                tagging.setX(xCoordinate + topRect.left);
                taggings.add(tagging);
            }
        } else if (!mDatas.isEmpty()) {
            String text = getStockDate(mDatas.get(0).getTime());
            Tagging tagging = new Tagging();
            tagging.setText(text);
            tagging.setY(y);
            tagging.setAlign(Paint.Align.LEFT);
            tagging.setX(topRect.left + dip2px(3));
            taggings.add(tagging);
        }
    }

    /**
     * initAverage is an empty hook here.
     */
    public void setTargetHeaderIndex(int TARGET_HEADER_INDEX) {
        this.TARGET_HEADER_INDEX = TARGET_HEADER_INDEX;
        initAverage();
    }
}
