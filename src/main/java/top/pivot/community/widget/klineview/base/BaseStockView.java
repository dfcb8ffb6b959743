/*
 * Shared state and helpers for the k-line views; the subclasses do the drawing. setAdapter
 * registers the chart as the adapter's observer, so the adapter's change calls arrive here through
 * ChartObserver. The data itself is the static ChartObserver.mDatas, which subclasses turn into
 * drawable values in initData. The colour setters clear the matching paint and invalidate, so the
 * drawing code has to build a paint again when it finds null. Sizes in dp or sp go through cached
 * converters.
 */
package top.pivot.community.widget.klineview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import top.pivot.community.widget.klineview.imp.ChartObserver;
import top.pivot.community.widget.klineview.imp.OnClickSurfaceListener;
import top.pivot.community.widget.klineview.utils.DisplayUtils;
import top.pivot.community.widget.klineview.utils.DrawTextUtils;

/**
 * Base of the k-line views: the shared chart list (ChartObserver.mDatas), the layout of the
 * price area (topRect) and the indicator area (bottomRect), the colours and paints, the touch
 * position of the indicate line, and the text and unit helpers.
 */
public abstract class BaseStockView extends View implements ChartObserver {
    /**
     * Kept for the dp and sp conversions, which need the context's display metrics.
     */
    protected Context mContext;
    protected float canvasWidth;
    protected float canvasHeight;
    /** Price area and indicator area; set by the subclass once the size is known. */
    protected RectF topRect = new RectF();
    protected RectF bottomRect = new RectF();
    /** Side margin, gap above the price area, gap between the areas, strip for the time axis. */
    protected float marginNews;
    protected float topHeightNews;
    protected float centerHeightNews;
    protected float bottomHeightNews;

    /** Text size in sp. */
    protected float textSize = 9;
    protected int textDefaultColor = 0xFF8E9AB1;
    protected boolean isCny = false;
    /** Whether two-finger zoom is on. */
    protected boolean isScreen = true;
    protected int decimalDigits = 2;

    protected boolean isShowIndicateLine;
    /** Touch position of the indicate line, in view coordinates. */
    protected float scollX;
    protected float scollY;
    /** Centre x of the last visible candle, in content coordinates. */
    protected float lastX;

    protected int colorCanvas = 0x00000000;
    protected int colorCoordinates = 0x338E9AB1;
    protected int colorFrame = 0x338E9AB1;
    protected int colorRise = 0xFF03C087;
    protected int colorFall = 0xFFE76D42;
    protected int colorPing = 0xFF03C087;
    protected int indexLineColor = 0xFF8E9AB1;
    protected int indicateRectColor = 0xFF3D4A5C;
    protected int indicateRectOutColor = 0xFF8E9AB1;
    protected int indicateRectTextColor = 0xFFFFFFFF;

    protected Paint mBorderPaint;
    protected Paint mRisePaint;
    protected Paint mFallPaint;
    protected Paint mPingPaint;
    protected Paint indicateRectPaint;
    protected Paint indicateRectBorderPaint;
    protected Paint indexLineVerticalPaint;
    protected Paint indexLineHorizontalPaint;
    protected Paint indicateCirclePaint;
    protected Paint indicateCirclePaintOut;
    protected Paint indicateCirclePaintOut2;

    protected OnClickSurfaceListener mOnClickSurfaceListener;
    protected BaseKChartAdapter mAdapter;

    /**
     * Caches of converted sizes, keyed by the value asked for, so repeated draws with the same
     * sizes skip the conversion. Each distinct value adds one entry.
     */
    private final Map<Float, Float> dip2pxMaps = new HashMap<>();
    private final Map<Float, Float> sp2pxMaps = new HashMap<>();

    public BaseStockView(Context context) {
        // The constructors chain down to the three-argument one, so mContext is set whichever one
        // is used.
        this(context, null);
    }

    public BaseStockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /** Builds the values the chart draws from mDatas. */
    protected abstract void initData();

    /** Attaches the chart to the adapter, which then reports its data changes here. */
    public void setAdapter(BaseKChartAdapter adapter) {
        mAdapter = adapter;
        // Null only clears mAdapter; registration goes to a new adapter alone.
        if (adapter != null) {
            adapter.registerObserver(this);
        }
    }

    public BaseKChartAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnClickSurfaceListener(OnClickSurfaceListener listener) {
        mOnClickSurfaceListener = listener;
    }

    /** Colour of rising candles; the paint is rebuilt on the next draw. */
    public void setColorRise(int color) {
        colorRise = color;
        mRisePaint = null;
        invalidate();
    }

    public void setColorFall(int color) {
        colorFall = color;
        mFallPaint = null;
        invalidate();
    }

    /** Colour of candles that close where they opened. */
    public void setColorPing(int color) {
        colorPing = color;
        mPingPaint = null;
        invalidate();
    }

    @Override
    public void setDcimalDigits(int digit) {
        decimalDigits = digit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height the chart takes 260dp.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) dip2px(260);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (mode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the 260dp default is capped by the space offered: with 200dp available
            // the chart is 200dp high. UNSPECIFIED keeps 260dp.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // The width is taken from the spec whatever its mode, so under UNSPECIFIED it can be 0.
        setMeasuredDimension(width, height);
    }

    protected void setText(String text, float x, float y, Canvas canvas, Paint.Align align, int color, float textSize) {
        // textSize is in sp and is converted here, so callers pass the same sp values as the
        // textSize field.
        DrawTextUtils.setText(text, x, y, canvas, align, color, sp2px(textSize));
    }

    protected float setTextR(String text, float x, float y, Canvas canvas, Paint.Align align, int color, float textSize) {
        // Works like setText but returns what DrawTextUtils.setTextR gives, converting the size
        // from sp the same way.
        return DrawTextUtils.setTextR(text, x, y, canvas, align, color, sp2px(textSize));
    }

    public float dip2px(float dipValue) {
        // Float keys compare by value, so asking for 260 twice hits the cache the second time. A
        // miss converts through DisplayUtils and stores the result.
        Float px = dip2pxMaps.get(dipValue);
        if (px == null) {
            px = DisplayUtils.dip2px(mContext, dipValue);
            dip2pxMaps.put(dipValue, px);
        }
        return px;
    }

    protected float sp2px(float spValue) {
        Float px = sp2pxMaps.get(spValue);
        if (px == null) {
            px = DisplayUtils.sp2px(mContext, spValue);
            sp2pxMaps.put(spValue, px);
        }
        return px;
    }

    /** Height of a digit at the given text size (sp). */
    public float getTextHeight(float textSize) {
        // Measures the digit 1 as a sample, which suits lines of numbers. The size goes through
        // sp2px and its cache.
        return DrawTextUtils.getTextHeight("1", sp2px(textSize));
    }
}
