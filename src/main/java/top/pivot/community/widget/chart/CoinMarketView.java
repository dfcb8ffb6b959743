/*
 * Draws a price line chart from a list of PriceJson points. It shows top and bottom price labels,
 * vertical grid lines with date labels, a line with a gradient fill under it, dots at flash-info
 * indices and a touch-driven indicator line. setData or the list constructor finds the min and
 * max, maps each price to a Point inside coordinateRect through getPoints, then runs a
 * ValueAnimator that raises curValue so onDraw reveals the line point by point. onSizeChanged
 * rebuilds coordinateRect, the fill paint and the points, so points computed before layout are
 * replaced once the size is known. Touches move indicateNum; lifting the finger posts runnable,
 * which hides the indicator after two seconds, and the listener gets showIndicate and hideIndicate
 * calls.
 */
package top.pivot.community.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.bean.MarketFlashInfo;
import top.pivot.community.json.quote.PriceJson;
import top.pivot.community.widget.klineview.base.BaseChartView;
import top.pivot.community.widget.klineview.utils.DateUtils;
import top.pivot.community.widget.klineview.utils.DrawTextUtils;
import top.pivot.community.widget.klineview.utils.NumberUtils;

/**
 * <p>Description  : 币市绘制折线.</p>
 */
public class CoinMarketView extends BaseChartView {

    //底边距
    private float marginBottom = 0;
    //右边距
    private float marginRight = 0;
    //垂直数量
    private int ordinateNum = 7;
    //水平数量
    private int horizontalNum = 2;
    //刻度最大值和最小值
    private float maxValue = 0;
    //颜色
    private int colorCoordinates = ContextCompat.getColor(getContext(), R.color.CB_5);
    private int colorLine = ContextCompat.getColor(getContext(), R.color.CT_9);
    //数据
    protected List<PriceJson> mData = new ArrayList<>();
    /**
     * Bottom of the price scale; together with maxValue it is set by initMaxAndMin and read by
     * getCutoffKLY and drawAllXLine.
     */
    private float minValue;
    //坐标轴区域
    protected RectF coordinateRect = new RectF();
    /**
     * Entries whose index field marks points of mData that get a dot; their startTime and endTime
     * are compared with the indicated point's time in drawLine.
     */
    private List<MarketFlashInfo> flashInfoList = new ArrayList<>();
    //横线画笔
    public Paint mXLinePaint;
    //折线,线框,指示线画笔
    private Paint mPaint;
    /**
     * mLineRectPaint fills the area under the line; onSizeChanged replaces it with a gradient
     * sized to the current coordinateRect.
     */
    public Paint mLineRectPaint, mIndicatePaint, mBlackPaint;
    // 圆的画笔
    private Paint innerCirclePaint, abroadCirclePaint;
    //是否显示指示线
    protected boolean isShowIndicateLine = false;
    //当前指标位置
    protected int indicateNum = 0;
    //动画个数展示
    private int curValue;
    //时间类型
    private String timeType = "MM-dd";
    //默认数据未加载
    private boolean isShowNoData;
    private String noDataText = "No data.";

    /**
     * Animation length in milliseconds, read on each startAnimator call.
     */
    private long duration = 500;

    private ValueAnimator animator;
    /**
     * One listener is shared by the animator for its whole life; it is added only when the
     * animator is first created.
     */
    private MyAnimatorUpdateListener myAnimatorUpdateListener = new MyAnimatorUpdateListener();
    /**
     * True while no finger is down (initially, and again after ACTION_UP); drawLine uses it to
     * decide whether the indicator may snap onto a flash point.
     */
    private boolean isUp = true;

    /**
     * One point per mData entry in the same order; stays null until getPoints first runs, and
     * onDraw skips drawing while it is null.
     */
    protected Point[] mPoints;//线绘制的点
    protected OnClickSurfaceListener mOnClickSurfaceListener;//返回指示线所在位置数据

    /**
     * Returns 0 when mData is null instead of throwing.
     */
    public int getSize() {
        int size = 0;
        if (mData == null) {
            return size;
        }
        size = mData.size();
        return size;
    }

    /**
     * Copies the animated int into curValue, capped at mData.size(). That value is how many points
     * drawLine connects, so the line grows as the animation advances.
     */
    private class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // 获取改变后的值
            if (curValue <= mData.size()) {
                curValue = (int) animation.getAnimatedValue();
                if (curValue > mData.size()) {
                    curValue = mData.size();
                }
                invalidate();
            }
        }
    }

    /**
     * Inflation constructor: it starts with no data, so nothing is plotted until setData is
     * called.
     */
    public CoinMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * Sets up data and the value range here, but no points are computed; mPoints stays null until
     * onSizeChanged calls getPoints, so the animation started here only becomes visible after
     * layout.
     */
    public CoinMarketView(Context context, List<PriceJson> priceJsons) {
        super(context);
        mData.clear();
        mData.addAll(priceJsons);
        initMaxAndMin();
        initView(null);
        if (mData.size() > 0) {
            startAnimator();
        }
    }

    /**
     * Styleable index 0 is the bottom margin (default 30dp) and index 1 the no-data text; an empty
     * string keeps "No data.". The margins must be set before onSizeChanged builds coordinateRect
     * from them.
     */
    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CoinMarketView);
            int marginBottomDimen = typedArray.getDimensionPixelSize(0, (int) dip2px(30));
            marginBottom = marginBottomDimen;
            String noDataText = typedArray.getString(1);
            if (!TextUtils.isEmpty(noDataText)) {
                this.noDataText = noDataText;
            }
            typedArray.recycle();
        } else {
            marginBottom = dip2px(30);
        }

        marginTop = dip2px(16);
        marginLeft = dip2px(0);
        marginRight = dip2px(0);

        initXLine();
        //画笔
        initPaints();
    }

    private float marginLeft;
    private float marginTop;

    /**
     * The plot rect leaves marginBottom free below it for the date labels. The gradient's end
     * points are the rect's bottom and top, so the paint has to be rebuilt whenever the height
     * changes. SRC_ATOP only draws where pixels already exist.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = h;
        canvasWidth = w;
        coordinateRect = new RectF(marginLeft, marginTop, canvasWidth - marginRight,
                canvasHeight - marginBottom);
        mLineRectPaint = new Paint();
        LinearGradient lg = new LinearGradient(0, coordinateRect.bottom, 0, coordinateRect.top, 0x4EA3FF, 0x264EA3FF, Shader.TileMode.CLAMP);
        mLineRectPaint.setStyle(Paint.Style.FILL);
        mLineRectPaint.setShader(lg);
        mLineRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        getPoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The no-data text appears only when the list is empty and setShowNoData(true) was called.
        // Otherwise an empty list has an empty, non-null mPoints, so the labels still draw and the
        // line and date loops do nothing.
        if (mData.size() == 0 && isShowNoData) {
            setText(noDataText, coordinateRect.centerX(), coordinateRect.centerY(), canvas, Paint.Align.CENTER, textDefaultColor, 18f);
            return;
        } else if (mPoints == null) {
            return;
        }
        drawAllXLine(canvas);
        drawAllYLine(canvas);
        drawLine(canvas);
    }

    /**
     * 画纵向刻度值
     *
     * @param canvas
     */
    private void drawAllXLine(Canvas canvas) {
        // Splits the height into horizontalNum bands but labels only the top (maxValue) and the
        // bottom (minValue). With the default of 2 bands, a max of 120 and a min of 100, the step
        // is 10, so 120 and 100 are drawn and 110 is not. The top label is moved 11dp down to sit
        // inside the rect, and the bottom one is raised 2dp.
        float linewidth = coordinateRect.height() / horizontalNum;
        float width = (maxValue - minValue) / horizontalNum;
        for (int i = 0; i < horizontalNum + 1; i++) {
            float y = coordinateRect.top + linewidth * i;
            //数字放在上边和下边
            if (i == 0) {
                String date = NumberUtils.getMarketMoney(maxValue - i * width);
                setText(date, coordinateRect.left + dip2px(4), y + dip2px(11), canvas, Paint.Align.LEFT, textDefaultColor, textSize);
            } else if (i == horizontalNum) {
                String date = NumberUtils.getMarketMoney(maxValue - i * width);
                setText(date, coordinateRect.left + dip2px(4), y - dip2px(2), canvas, Paint.Align.LEFT, textDefaultColor, textSize);
            }
        }
    }

    /**
     * 画横方向所有线
     *
     * @param canvas
     */
    private void drawAllYLine(Canvas canvas) {
        // Columns are width/ordinateNum wide; the date baseline is centred vertically in the
        // bottom margin using the text height.
        float linewidth = coordinateRect.width() / ordinateNum;
        float textHeight = DrawTextUtils.getTextHeight("1", sp2px(textSize));
        //时间放在下边
        float y = coordinateRect.bottom + (marginBottom + textHeight) / 2;
        // With size ≤ ordinateNum, i runs from 1 to size-1 and each point is labelled in its own
        // column. Otherwise i runs from 1 to ordinateNum and a sampled point is labelled. Index 0
        // is never labelled.
        for (int i = 1; i < (mData.size() <= ordinateNum ? mData.size() : ordinateNum + 1); i++) {
            String date;
            if (mData.size() > ordinateNum) {
                // Maps column i to the data index under it, because getPoints spreads large lists
                // over width/(size-1). Example: 15 points, ordinateNum 7: i=1 gives rint(14/7)=2,
                // and i=7 gives 14, the last point.
                int index = (int) Math.rint(((mData.size() - 1) * 1.0f * i) / ordinateNum);
                if (index >= mData.size()) {
                    index = mData.size() - 1;
                }
                // PriceJson.time is in seconds; it is multiplied by 1000 to get the millisecond
                // value passed to DateUtils.
                date = DateUtils.getMinutes(mData.get(index).time * 1000L, timeType);
            } else {
                date = DateUtils.getMinutes(mData.get(i).time * 1000L, timeType);
            }
            float x = coordinateRect.left + i * linewidth;
            // Each label is right-aligned 3dp left of its grid line.
            setText(date, x - dip2px(3), y, canvas, Paint.Align.RIGHT, textDefaultColor, textSize);
            // No grid line is drawn for the column at i == ordinateNum, which lands on the rect's
            // right edge.
            if (i != ordinateNum) {
                canvas.drawLine(x, coordinateRect.top, x, coordinateRect.bottom, mXLinePaint);
            }
        }
    }

    /**
     * 画折现,填充区域
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // linePath joins the first curValue points. rectPath traces the same points but starts and
        // ends at the rect bottom, so it forms the closed area that is filled.
        Path linePath = new Path();
        Path rectPath = new Path();
        if (mPoints.length > 0) {
            Point point = mPoints[0];
            rectPath.moveTo(point.x, coordinateRect.bottom);
            linePath.moveTo(point.x, point.y);
            rectPath.lineTo(point.x, point.y);
        }
        for (int i = 1; i < curValue; i++) {
            Point point = mPoints[i];
            linePath.lineTo(point.x, point.y);
            rectPath.lineTo(point.x, point.y);
            // Drops the fill edge at the last revealed point, so the fill follows the line while
            // it animates.
            if (i == curValue - 1) {
                rectPath.lineTo(point.x, coordinateRect.bottom);
            }
        }
        // 指示线是否落在快讯点上
        boolean isFlashIndicate = false;
        for (int i = 1; i < curValue; i++) {
            Point point = mPoints[i];
            int index = -1;
            for (int j = 0; j < flashInfoList.size(); j++) {
                if (flashInfoList.get(j).index == i) {
                    index = j;
                    break;
                }
            }

            if (index != -1) {
                canvas.drawCircle(point.x, point.y, dip2px(2.2f), abroadCirclePaint);
                if (isShowIndicateLine && indicateNum >= 0 && indicateNum < curValue) {
                    // After the finger lifts, an indicated time strictly inside a flash entry's
                    // start/end window snaps indicateNum to that flash point; later entries are
                    // compared against the snapped index. While the finger is down, only an exact
                    // index match counts.
                    if (isUp) {
                        if (mData.get(indicateNum).time > flashInfoList.get(index).startTime
                                && mData.get(indicateNum).time < flashInfoList.get(index).endTime) {
                            indicateNum = i;
                        } else {
                            continue;
                        }
                    } else {
                        if (i != indicateNum) {
                            continue;
                        }
                    }
                    isFlashIndicate = true;
                }
            }
        }
        // The line is drawn before the fill, which uses SRC_ATOP.
        canvas.drawPath(linePath, mPaint);
        canvas.drawPath(rectPath, mLineRectPaint);
        // The indicator line runs from the top of the view (y=0) down to the rect bottom. It gets
        // a filled circle, then an outlined ring, plus a small dot on flash points. The listener
        // is called on every redraw while the indicator is shown, including during animation
        // frames.
        if (isShowIndicateLine && indicateNum >= 0 && indicateNum < curValue) {
            Point point = mPoints[indicateNum];
            canvas.drawLine(point.x, 0, point.x, coordinateRect.bottom, mIndicatePaint);
            canvas.drawCircle(point.x, point.y, dip2px(3.5f), mBlackPaint);
            canvas.drawCircle(point.x, point.y, dip2px(3.5f), innerCirclePaint);
            if (isFlashIndicate) {
                canvas.drawCircle(point.x, point.y, dip2px(2), abroadCirclePaint);
            }
            if (mOnClickSurfaceListener != null) {
                mOnClickSurfaceListener.showIndicate(mData.get(indicateNum));
            }
        }
    }

    /**
     * 根据数据和坐标点,找到点,并根据顺序保存为数组
     */
    private void getPoints() {
        // Lists longer than ordinateNum span the full width, first point at left and last at
        // right. Shorter lists use width/ordinateNum spacing, which matches the grid columns and
        // leaves the right side empty. Example: width 700 and ordinateNum 7; 3 points get x 0,
        // 100, 200, while 15 points get 50px spacing ending at 700. Needs coordinateRect and the
        // min/max set first; coordinates are rounded to int.
        mPoints = new Point[mData.size()];
        float linewidth;
        if (mData.size() > ordinateNum) {
            linewidth = coordinateRect.width() / (mData.size() - 1);
        } else {
            linewidth = coordinateRect.width() / ordinateNum;
        }
        for (int i = 0; i < mData.size(); i++) {
            float yValue = getCutoffKLY(mData.get(i).price);
            mPoints[i] = new Point((int) Math.rint(coordinateRect.left + i * linewidth), (int) Math.rint(yValue));
        }
    }

    /**
     * 获取最大值最小值
     */
    private void initMaxAndMin() {

        // An empty list leaves maxValue and minValue as they were from the previous data.
        if (mData.size() > 0) {
            maxValue = mData.get(0).price;
            minValue = mData.get(0).price;
            for (int i = 0; i < mData.size(); i++) {
                maxValue = maxValue > mData.get(i).price ? maxValue : mData.get(i).price;
                minValue = minValue < mData.get(i).price ? minValue : mData.get(i).price;
            }
        }

        // A flat series would make getCutoffKLY divide by zero, so the range is widened by 10%
        // each way. A price of 50 gives 55 and 45, which puts the line mid-height. Prices that are
        // all 0 give a max of 1 and a min of 0.
        if (maxValue == minValue) {
            maxValue *= 1.1f;
            minValue *= 0.9f;
            if (maxValue == 0) {
                maxValue = 1f;
            }
        }
    }

    /**
     * 设置图表的数据
     *
     * @param data
     */
    public void setData(List<PriceJson> data) {
        // Cancels any running animation and resets curValue, so the new line is revealed from its
        // first point. A null list is treated as empty.
        if (animator != null) {
            animator.cancel();
        }
        curValue = 0;
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        initMaxAndMin();
        // Before the first layout, coordinateRect is an all-zero rect, so these points collapse;
        // onSizeChanged recomputes them once the size is known.
        getPoints();
        if (mData.size() > 0) {
            startAnimator();
        } else {
            invalidate();
        }
    }

    /**
     * Flash indices refer to positions in mData, so they should match the data most recently
     * passed to setData.
     */
    public void setFlashList(List<MarketFlashInfo> flashList) {
        flashInfoList.clear();
        if (flashList != null) {
            flashInfoList.addAll(flashList);
        }
        invalidate();
    }

    /**
     * Does not recompute points or redraw; the value takes effect on the next getPoints, draw or
     * touch, so call it before setData.
     */
    public void setOrdinateNum(int num) {
        this.ordinateNum = num;
    }


    /**
     * 是否默认情况下显示 "No data."
     *
     * @param show
     */
    public void setShowNoData(boolean show) {
        isShowNoData = show;
    }

    /**
     * Takes effect on the next startAnimator, which is called from setData.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 根据数据大小,截取y点
     *
     * @param price
     * @return
     */
    private float getCutoffKLY(float price) {
        // Linear map from minValue to the rect bottom and maxValue to the top, clamped to the
        // rect. Example: top 16, bottom 116, min 100, max 120, price 110 gives 116 - 100*10/20 =
        // 66.
        float y = coordinateRect.bottom - coordinateRect.height() * (price - minValue) / (maxValue - minValue);
        if (y < coordinateRect.top) {
            y = coordinateRect.top;
        }
        if (y > coordinateRect.bottom) {
            y = coordinateRect.bottom;
        }
        return y;
    }

    /**
     * Pattern handed to DateUtils.getMinutes for the date labels; the default is "MM-dd".
     */
    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    /**
     * Hides the indicator, resets indicateNum and tells the listener. It is posted 2000ms after
     * ACTION_UP and removed on a new ACTION_DOWN, in stop() and on detach.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            indicateNum = 0;
            isShowIndicateLine = false;
            if (mOnClickSurfaceListener != null) {
                mOnClickSurfaceListener.hideIndicate();
            }
            invalidate();
        }
    };

    /**
     * Cancels the pending hide and tells the listener only if the indicator was showing. No redraw
     * is requested, so the last drawn indicator remains until the next invalidate.
     */
    public void stop() {
        removeCallbacks(runnable);
        if (isShowIndicateLine && mOnClickSurfaceListener != null) {
            mOnClickSurfaceListener.hideIndicate();
        }
        isShowIndicateLine = false;
    }

    /**
     * 初始化画横线画笔
     */
    private void initXLine() {
        // Created only once, so repeated initView calls keep the same paint.
        if (mXLinePaint == null) {
            mXLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mXLinePaint.setColor(colorCoordinates);
            mXLinePaint.setStrokeWidth(dip2px(0.5f));
            mXLinePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        //线
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStrokeWidth(dip2px(0.5f));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setColor(colorLine);
        }
        //指示线
        if (mIndicatePaint == null) {
            mIndicatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mIndicatePaint.setStrokeWidth(dip2px(0.5f));
            mIndicatePaint.setStyle(Paint.Style.STROKE);
            mIndicatePaint.setColor(colorLine);
        }
        if (mBlackPaint == null) {
            mBlackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBlackPaint.setStrokeWidth(dip2px(1));
            mBlackPaint.setStyle(Paint.Style.FILL);
            mBlackPaint.setColor(ContextCompat.getColor(getContext(), R.color.CT_1));
        }
        if (innerCirclePaint == null) {
            innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerCirclePaint.setStrokeWidth(dip2px(1));
            innerCirclePaint.setStyle(Paint.Style.STROKE);
            innerCirclePaint.setColor(colorLine);
        }

        if (abroadCirclePaint == null) {
            abroadCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            abroadCirclePaint.setStrokeWidth(dip2px(.5f));
            abroadCirclePaint.setStyle(Paint.Style.FILL);
            abroadCirclePaint.setColor(colorLine);
        }

        // This fallback is built while coordinateRect may still be empty; onSizeChanged always
        // swaps in a gradient sized to the laid-out rect.
        if (mLineRectPaint == null) {
            mLineRectPaint = new Paint();
            mLineRectPaint.setStyle(Paint.Style.FILL);
            LinearGradient lg = new LinearGradient(0, coordinateRect.bottom, 0, coordinateRect.top, 0x4EA3FF, 0x264EA3FF, Shader.TileMode.CLAMP);
            mLineRectPaint.setStyle(Paint.Style.FILL);
            mLineRectPaint.setShader(lg);
            mLineRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Returns true for every event, so this view consumes the whole gesture. DOWN cancels the
     * pending hide and shows the indicator. MOVE stops the parent from intercepting, so scrolling
     * containers don't take the drag. UP redraws so the flash snap applies, then schedules the
     * hide. Other actions, including cancel, do nothing here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isUp = false;
                removeCallbacks(runnable);
                onScroll(event);
                break;
            case MotionEvent.ACTION_UP:
                isUp = true;
                invalidate();
                postDelayed(runnable, 2000);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                onScroll(event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns the touch x into the nearest point index, using the same spacing as getPoints.
     * Example: left 0, width 700 and 15 points give 50px spacing, so x=130 gives rint(2.6)=3. An
     * out-of-range position leaves indicateNum unchanged, but the indicator is still marked as
     * shown.
     */
    private void onScroll(MotionEvent e) {
        isShowIndicateLine = true;
        float currentX = e.getX();
        float linewidth = mPoints.length > ordinateNum ? coordinateRect.width() / (mPoints.length - 1) : coordinateRect.width() / ordinateNum;
        int position = (int) Math.rint((currentX - coordinateRect.left) / linewidth);
        if (position >= 0 && position < mPoints.length && currentX < canvasWidth && e.getY() < canvasHeight) {
            indicateNum = position;
            invalidate();
        }
    }

    public void setOnClickSurfaceListener(OnClickSurfaceListener listener) {
        this.mOnClickSurfaceListener = listener;
    }

    /**
     * Receives the PriceJson under the indicator on each redraw, and a hide call when the
     * indicator is cleared.
     */
    public interface OnClickSurfaceListener {
        /**
         * 显示指示线
         *
         * @param priceJson
         */
        void showIndicate(PriceJson priceJson);

        /**
         * 隐藏指示线
         */
        void hideIndicate();
    }

    /**
     * Clearing the animator makes the next startAnimator build a fresh one; removing runnable
     * keeps a pending hide from firing after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    /**
     * A non-positive duration shows every point at once by setting curValue to the list size; the
     * code after that still runs.
     */
    private void startAnimator() {
        if (duration <= 0) {
            curValue = mData.size();
            invalidate();
        }
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setIntValues(0, mData.size()); // 设置属性值
            animator.setDuration(duration); // 设置动画运行的时长
            // 设置插值器，这里使用的是线性插值器，匀速变化
            animator.setInterpolator(new LinearInterpolator());
            // 给ValueAnimator设置监听器，用于监听动画的改变
            animator.addUpdateListener(myAnimatorUpdateListener);
            // The first start is posted to run on a later main-thread pass; the null check skips
            // it if the view was detached in between.
            post(new Runnable() {
                @Override
                public void run() {
                    if (animator != null) {
                        animator.start();
                    }
                }
            });
        } else {
            // A reused animator gets its range updated to the new list size and restarts from 0.
            animator.setIntValues(0, mData.size()); // 设置属性值
            animator.setDuration(duration); // 设置动画运行的时长
            animator.start();
        }
    }
}
