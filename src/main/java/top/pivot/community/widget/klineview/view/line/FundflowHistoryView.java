/*
 * Draws a bar chart of signed values around a zero line at the vertical centre of a margin-inset
 * rectangle. Positive values rise above that line in the rise colour, negative ones drop below it
 * in the fall colour, and zero values draw nothing. Data enter through the list constructor or
 * setData, where initMaxAndMin records the largest positive and the most negative values as high
 * and low and makes the range symmetric about zero. getCutoffKLY maps values into the rectangle
 * shrunk by 13dp top and bottom, so zero falls on its centre line. Bar positions are computed on
 * every draw, so onSizeChanged only rebuilds the rectangle; bars are 25dp wide with at least seven
 * slots.
 */
package top.pivot.community.widget.klineview.view.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.widget.klineview.base.BaseChartView;
import top.pivot.community.widget.klineview.utils.DrawTextUtils;
import top.pivot.community.widget.klineview.utils.NumberUtils;

/**
 * <p>描述：资金流向历史柱状图</p>
 */
public class FundflowHistoryView extends BaseChartView {

    /**
     * Fill paints for positive and negative bars; setColorRise and setColorFall drop them and
     * rebuild them.
     */
    private Paint mPaintRise;
    public Paint mPaintFall;
    private float marginTop, marginBottom = 0, marginLeft, marginRight = 0;
    public Paint mXLinePaint;
    protected int colorRise = 0xFF00C087, colorFall = 0xFFFE6D39;
    /**
     * Largest positive and most negative raw values, or 0 when there are none; they label the
     * chart's extremes and are recorded before the range is made symmetric.
     */
    private float high, low;
    /**
     * Range used by getCutoffKLY; initMaxAndMin leaves maxValue positive and minValue equal to its
     * negative.
     */
    private float maxValue = 0, minValue;
    private int colorCoordinates = 0x1A004794;
    //上下左右画线画到的X、Y坐标值
    private float canvasHeight, canvasWidth;
    /**
     * 画笔区域
     */
    protected RectF coordinateRect = new RectF();
    /**
     * Values to draw, one bar each, from left to right.
     */
    protected List<Float> mDatas = new ArrayList<>();
    //最小柱子数量
    public static final int minNum = 7;

    /**
     * Optional labels drawn under the first and the last bar, hidden when empty or null. They are
     * read at draw time, and their setters do not redraw by themselves.
     */
    protected String xDataStart, xDataStop;

    public FundflowHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Computes the range from Y; the view size is not known yet, so nothing is laid out here.
     */
    public FundflowHistoryView(Context context, List<Float> Y) {
        super(context);
        mDatas.clear();
        this.mDatas.addAll(Y);
        initMaxAndMin();
        initView();
    }


    private void initView() {
        marginTop = dip2px(1);
        marginBottom = dip2px(15);
        marginLeft = dip2px(1);
        marginRight = dip2px(1);
        initXLine();
        initPaints();
        textDefaultColor = SkinCompatResources.getInstance().getColor(R.color.CT_2);
    }

    /**
     * 画布发生变化上下左右画的位置
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = h;
        canvasWidth = w;
        // Only the rectangle depends on size here, because bar positions are recomputed on every
        // draw.
        coordinateRect = new RectF(marginLeft, marginTop, canvasWidth - marginRight, canvasHeight - marginBottom);
    }

    /**
     * 画图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawLine(canvas);
    }

    /**
     * 画网格及柱状图
     */
    private void drawLine(Canvas canvas) {
        // The top grid line is drawn at y 0 of the view, the middle one is the zero line, and the
        // bottom one is the rectangle's bottom edge.
        canvas.drawLine(coordinateRect.left, 0, coordinateRect.right, 0, mXLinePaint);

        float minYPosition = coordinateRect.centerY();
        canvas.drawLine(coordinateRect.left, minYPosition, coordinateRect.right, minYPosition, mXLinePaint);
        canvas.drawLine(coordinateRect.left, coordinateRect.bottom, coordinateRect.right, coordinateRect.bottom, mXLinePaint);

        // Empty data still draws the three grid lines but skips the bars and the x labels.
        if (mDatas.size() > 0) {
            int areaNum = mDatas.size();
            // Fewer than seven values are laid out as if there were seven slots, so bars keep
            // their spacing and stay left-aligned instead of stretching.
            if (areaNum < minNum) {
                areaNum = minNum;
            }
            float spaceWidth = coordinateRect.width() - areaNum * dip2px(25);
            areaNum = areaNum - 1;

            // Stride from one bar's left edge to the next: the width left over after the bars,
            // shared among the gaps between slots, plus one bar width. The gap count is at least
            // 6, so the division cannot be by zero. Example: width 355dp and 3 values use 7 slots,
            // giving 355 - 175 = 180dp over 6 gaps, so 30dp gaps and a 55dp stride.
            float mergeWidth = (spaceWidth / areaNum + dip2px(25));
            float minY = coordinateRect.centerY();
            for (int i = 0; i < mDatas.size(); i++) {
                float startX = coordinateRect.left + (i * mergeWidth);
                float nowY = getCutoffKLY(mDatas.get(i));
                if (mDatas.get(i) > 0) {
                    // A bar is at least 1dp tall, so tiny positive values stay visible; the same
                    // rule applies below the line for negative ones.
                    if (minY - nowY < dip2px(1)) {
                        nowY = minY - dip2px(1);
                    }
                    canvas.drawRect(startX, nowY, startX + dip2px(25), minY, mPaintRise);
                } else if (mDatas.get(i) < 0) {
                    if (nowY - minY < dip2px(1)) {
                        nowY = minY + dip2px(1);
                    }
                    canvas.drawRect(startX, minY, startX + dip2px(25), nowY, mPaintFall);
                }
            }
            // Width of the start label, used to keep the stop label from overlapping it.
            float lineStartWidth = 0;
            if (!TextUtils.isEmpty(xDataStart)) {
                lineStartWidth = DrawTextUtils.getTextWidth(xDataStart, sp2px(textSize));
                setText(xDataStart, coordinateRect.left, canvasHeight - dip2px(1), canvas, Paint.Align.LEFT, textDefaultColor, textSize);
            }
            if (!TextUtils.isEmpty(xDataStop)) {
                float lineStopWidth = DrawTextUtils.getTextWidth(xDataStop, sp2px(textSize));
                // x of the last bar's right edge, where the stop label is centred when it fits.
                float stopTextCenter = (mergeWidth * (mDatas.size() - 1) + dip2px(25)) + coordinateRect.left;
                // If centring would run past the rectangle, the label is right-aligned to its
                // edge. If it would reach into the start label plus a 4dp gap, it is left-aligned
                // just after that label.
                if (stopTextCenter + (lineStopWidth / 2) > coordinateRect.right) {
                    setText(xDataStop, coordinateRect.right, canvasHeight - dip2px(1), canvas, Paint.Align.RIGHT, textDefaultColor, textSize);
                } else if (stopTextCenter - (lineStopWidth / 2) < (coordinateRect.left + lineStartWidth + dip2px(4))) {
                    setText(xDataStop, coordinateRect.left + lineStartWidth + dip2px(4), canvasHeight - dip2px(1), canvas, Paint.Align.LEFT, textDefaultColor, textSize);
                } else {
                    setText(xDataStop, stopTextCenter, canvasHeight - dip2px(1), canvas, Paint.Align.CENTER, textDefaultColor, textSize);
                }

            }

        }
        // The high label sits 1dp above the point that high maps to, or at the rectangle's top
        // when that point is within 12dp of it.
        if (high > 0) {
            float highTxtY = getCutoffKLY(high) - dip2px(1);
            if (highTxtY < coordinateRect.top + dip2px(12)) {
                highTxtY = coordinateRect.top;
            }
            setText(NumberUtils.getTwoStepStr(high, isCny), coordinateRect.left + dip2px(4), highTxtY, canvas, Paint.Align.LEFT, textDefaultColor, textSize);
        }
        if (low < 0) {

            // The low label goes 12dp below the point that low maps to, and moves to the
            // rectangle's bottom when it would come within 2dp of it.
            float lowTxtY = getCutoffKLY(low) + dip2px(12);
            if (lowTxtY > coordinateRect.bottom - dip2px(2)) {
                lowTxtY = coordinateRect.bottom;
            }
            setText(NumberUtils.getTwoStepStr(low, isCny), coordinateRect.left + dip2px(4), lowTxtY, canvas, Paint.Align.LEFT, textDefaultColor, textSize);
        }
    }

    /**
     * 得到点中最大与最小值
     */
    private void initMaxAndMin() {
        // With no values, max and min keep their previous results.
        if (mDatas.size() > 0) {
            maxValue = mDatas.get(0);
            minValue = mDatas.get(0);
            for (int axis = 0; axis < mDatas.size(); axis++) {
                maxValue = maxValue > mDatas.get(axis) ? maxValue : mDatas.get(axis);
                minValue = minValue < mDatas.get(axis) ? minValue : mDatas.get(axis);
            }
        }
        // high and low hold the raw extremes before the range is widened; a series with no
        // positive value has high 0 and gets no top label.
        high = maxValue > 0 ? maxValue : 0;
        low = minValue < 0 ? minValue : 0;
        // The range is made symmetric about zero using the larger magnitude. Example: values 30
        // and -12 give a range of -30 to 30; values -5 and -40 give -40 to 40.
        if (maxValue > 0 && maxValue >= Math.abs(minValue)) {
            minValue = -maxValue;
        } else if (minValue < 0 && -minValue >= Math.abs(minValue)) {
            maxValue = -minValue;
        }
        // Reached only when every value is zero or there are none; a unit range avoids dividing by
        // zero in getCutoffKLY.
        if (maxValue == 0) {
            maxValue = 1;
            minValue = -1;
        }
    }

    /**
     * Replaces the values and the range and redraws; the x labels are set separately.
     */
    public void setData(List<Float> Y) {
        mDatas.clear();
        mDatas.addAll(Y);
        initMaxAndMin();
        invalidate();
    }



    /**
     * 把值转换为坐标上点的位置
     */
    private float getCutoffKLY(float ma) {
        float rectY = 0;
        // The plot band is inset 13dp above and below to leave room for the high and low labels;
        // because the range is symmetric, value 0 maps to the band's centre, which equals
        // coordinateRect.centerY. Example: a band from 13 to 113, range -30 to 30 and value 15
        // give 113 - 100*45/60 = 38.
        float top = coordinateRect.top + dip2px(13);
        float bottom = coordinateRect.bottom - dip2px(13);
        float rectAll = ma - this.minValue;
        float maxMinRate = this.maxValue - this.minValue;
        rectY = bottom - ((bottom - top) * rectAll) / maxMinRate;
        if (rectY < top) {
            rectY = top;
        }
        if (rectY > bottom) {
            rectY = bottom;
        }
        return rectY;
    }

    private void initXLine() {
        if (mXLinePaint == null) {
            colorCoordinates = SkinCompatResources.getInstance().getColor(R.color.CL);
            mXLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mXLinePaint.setColor(colorCoordinates);
            mXLinePaint.setStrokeWidth(dip2px(.5f));
            mXLinePaint.setStyle(Paint.Style.STROKE);
        }
    }

    private void initPaints() {
        if (mPaintRise == null) {
            mPaintRise = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintRise.setStrokeWidth(dip2px(1f));
            mPaintRise.setStyle(Paint.Style.FILL);
            mPaintRise.setColor(colorRise);
        }
        if (mPaintFall == null) {
            mPaintFall = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintFall.setStrokeWidth(dip2px(1f));
            mPaintFall.setStyle(Paint.Style.FILL);
            mPaintFall.setColor(colorFall);
        }
    }

    /**
     * Returns this for chaining. The old paint is dropped so that initPaints rebuilds it with the
     * new colour; no redraw is triggered.
     */
    public FundflowHistoryView setColorRise(int colorRise) {
        this.colorRise = colorRise;
        mPaintRise = null;
        initPaints();
        return this;
    }

    public FundflowHistoryView setColorFall(int colorFall) {
        this.colorFall = colorFall;
        mPaintFall = null;
        initPaints();
        return this;
    }

    public void setXDataStart(String xDataStart) {
        this.xDataStart = xDataStart;
    }

    public void setXDataStop(String xDataStop) {
        this.xDataStop = xDataStop;
    }
}
