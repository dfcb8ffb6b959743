/*
 * Draws a compact price line chart. Each PriceJson price becomes a point, with points spread
 * evenly across the width and scaled between the list's lowest and highest price. A translucent
 * fill runs under the line, and an optional ringed circle marks one index. setData recomputes the
 * range and points, then invalidates. onSizeChanged rebuilds the drawing rectangle and points, so
 * the points depend on both the data and the current size. An empty list shows the no-data text
 * instead of the line.
 */
package top.pivot.community.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.json.quote.PriceJson;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.klineview.base.BaseChartView;

public class PostMarketView extends BaseChartView {


    private float marginBottom = 0;
    private float marginTop;
    private float marginLeft;
    private float marginRight = 0;
    private float canvasWidth;
    private float canvasHeight;

    private Paint mPaint; //画线的画笔
    private Paint mLineRectPaint; //线与X轴之间的填充区域画笔
    private Paint mCirclePaint; //标记点圆形画笔
    private Paint mWhiteCirclePaint;//圆形填充画笔


    /**
     * 绘制坐标系的矩形框显示数据范围
     */
    protected RectF coordinateRect;

    /**
     * setData and the list constructor copy the given list into this one, so later edits to the
     * caller's list do not change the chart. The PriceJson elements themselves are shared.
     */
    protected List<PriceJson> mData;
    /**
     * Pixel positions that match mData index for index. It is null until getPoints first runs.
     */
    protected Point[] mPoints; //根据数据设置坐标点
    private float maxValue = 0; //最大数值
    private float minValue; //最小数值
    /**
     * Replaced by index 1 of the CoinMarketView styleable attributes when that attribute is
     * non-empty.
     */
    private String noDataText = "No data."; //没有数据时的提示语句
    private int colorLine = ContextCompat.getColor(getContext(), R.color.CM);//折线线条颜色
    /**
     * Index of the point to mark. Any value outside 0 to points minus one, including the default
     * -1, draws no marker.
     */
    private int circleIndex = -1;

    public PostMarketView(Context context, List<PriceJson> data) {
        super(context);
        coordinateRect = new RectF();
        mData = new ArrayList<>();
        mData.clear();
        mData.addAll(data);
        // The range is known here, but coordinateRect is still empty, so usable points are first
        // built when onSizeChanged supplies a size.
        initMaxAndMin();
        initView(null);
    }

    public PostMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coordinateRect = new RectF();
        mData = new ArrayList<>();
        initView(attrs);
    }


    public int getSize() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CoinMarketView);
            String noDataHint = a.getString(1);
            if (!TextUtils.isEmpty(noDataHint)) {
                noDataText = noDataHint;
            }
            // The TypedArray must not be read after recycle, so the hint string is copied out
            // first.
            a.recycle();
        }
        marginBottom = UIUtils.dpToPx(0f);
        marginTop = dip2px(1);
        marginLeft = dip2px(0f);
        marginRight = dip2px(0f);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;

        // Under an unspecified spec the size falls back to 50dp, and an at-most spec caps that
        // default. The suggested minimum wins if it is larger.
        int defaultWidth = (int) dip2px(50);
        width = resolveSize(defaultWidth, widthMeasureSpec);
        width = Math.max(getSuggestedMinimumWidth(), width);

        int defaultHeight = (int) dip2px(50);
        height = resolveSize(defaultHeight, heightMeasureSpec);
        height = Math.max(getSuggestedMinimumHeight(), height);

        setMeasuredDimension(width, height);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = h;
        canvasWidth = w;
        // Only the top margin is non-zero (1dp), so the rectangle covers nearly the whole view.
        // Points are rebuilt here because their x and y positions depend on this rectangle.
        coordinateRect = new RectF(marginLeft, marginTop, canvasWidth - marginRight, canvasHeight - marginBottom);
        getPoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.size() == 0) {
            setText(noDataText, coordinateRect.centerX(), coordinateRect.centerY(), canvas, Paint.Align.CENTER, textDefaultColor, 16);
        } else {
            if (mPoints != null) {
                drawLine(canvas);
            }
        }
    }

    private void drawLine(Canvas canvas) {
        Path path = new Path();
        Path pathRect = new Path();
        if (mPoints.length > 0) {
            Point p = mPoints[0];
            // The fill path starts on the bottom edge below the first point, follows the line, and
            // drops to the bottom below the last point. Filling closes it back to the start.
            pathRect.moveTo(p.x, coordinateRect.bottom);
            path.moveTo(p.x, p.y);
            pathRect.lineTo(p.x, p.y);

        }
        for (int j = 1; j < mPoints.length; j++) {
            Point p = mPoints[j];
            path.lineTo(p.x, p.y);
            pathRect.lineTo(p.x, p.y);
            if (j == (mPoints.length - 1)) {
                pathRect.lineTo(p.x, coordinateRect.bottom);
            }
        }

        canvas.drawPath(path, mPaint);
        // The fill is drawn after the stroke and uses the SRC_ATOP transfer mode set in
        // initPaints.
        canvas.drawPath(pathRect, mLineRectPaint);


        if (circleIndex >= 0 && circleIndex < mPoints.length) {
            Point point = mPoints[circleIndex];
            // A filled disk is drawn first, then the stroked ring at the same 3.5dp radius, so the
            // line does not show through the marker.
            canvas.drawCircle(point.x, point.y, dip2px(3.5f), mWhiteCirclePaint);
            canvas.drawCircle(point.x, point.y, dip2px(3.5f), mCirclePaint);
        }
    }


    private void getPoints() {
        mPoints = new Point[mData.size()];
        float step = 0;
        if (mData.size() > 1) {
            // Points are spaced evenly. For example, a width of 300 and 4 points gives a step of
            // 100 and x values of left plus 0, 100, 200 and 300. A single point keeps step 0 and
            // sits at the left edge.
            step = coordinateRect.width() / (mData.size() - 1);
        }
        for (int j = 0; j < mData.size(); j++) {
            int cutoffY = (int) Math.rint(getCutoffKLY(mData.get(j).price));
            int x = (int) Math.rint(coordinateRect.left + j * step);
            mPoints[j] = new Point(x, (int) cutoffY);
        }
    }

    /**
     * Empty data leaves the previous max and min unchanged.
     */
    private void initMaxAndMin() {
        if (mData.size() > 0) {
            maxValue = mData.get(0).price;
            minValue = mData.get(0).price;
        }

        for (int i = 0; i < mData.size(); i++) {
            maxValue = maxValue > mData.get(i).price ? maxValue : mData.get(i).price;
            minValue = minValue < mData.get(i).price ? minValue : mData.get(i).price;
        }

        // Equal prices would give a zero range, so the range is widened. For example, all prices
        // of 50 give max 55 and min 45, which puts the line at mid-height. All zeros give max 1
        // and min 0, which puts the line on the bottom edge.
        if (maxValue == minValue) {
            maxValue = maxValue * 1.1f;
            minValue = minValue * 0.9f;
            if (maxValue == 0) {
                maxValue = 1;
            }
        }
    }

    /**
     * A null list is treated as empty, which switches onDraw to the no-data text. circleIndex is
     * not reset here, so callers set it alongside the data.
     */
    public void setData(List<PriceJson> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        initMaxAndMin();
        getPoints();
        invalidate();
    }

    private float getCutoffKLY(float v) {
        // Maps minValue to the bottom edge and maxValue to the top. For example, with top 1,
        // bottom 101, min 10 and max 20, a price of 15 gives 101 - 100*5/10 = 51. Results beyond
        // the rectangle are clamped to its edges.
        float kly = coordinateRect.bottom - (coordinateRect.height() * (v - minValue)) / (maxValue - minValue);
        if (kly < coordinateRect.top) {
            kly = coordinateRect.top;
        }
        if (kly > coordinateRect.bottom) {
            kly = coordinateRect.bottom;
        }
        return kly;
    }


    /**
     * The index is only stored here. It takes effect on the next draw, such as the one setData
     * triggers through invalidate.
     */
    public void setCircleIndex(int circleIndex) {
        this.circleIndex = circleIndex;
    }

    /**
     * Each paint is created only while its field is still null, so repeated calls keep the
     * existing paints.
     */
    private void initPaints() {
        if (mPaint == null) {
            //设置线条Paint
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStrokeWidth(dip2px(0.5f));
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(colorLine);
        }

        if (mLineRectPaint == null) {
            mLineRectPaint = new Paint();
            mLineRectPaint.setStyle(Paint.Style.FILL);
            // The fill uses a fixed ARGB literal and does not depend on colorLine.
            mLineRectPaint.setColor(0x1A007AFF);
            mLineRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }

        if (mCirclePaint == null) {
            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCirclePaint.setAntiAlias(true);
            mCirclePaint.setStrokeWidth(dip2px(1.0f));
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.CR));
        }

        if (mWhiteCirclePaint == null) {
            mWhiteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mWhiteCirclePaint.setStyle(Paint.Style.FILL);
            mWhiteCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.CB));
        }


    }
}
