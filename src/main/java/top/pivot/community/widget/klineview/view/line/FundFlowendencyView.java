/*
 * Draws a single filled line chart: a list of values becomes evenly spaced pixel points inside a
 * margin-inset rectangle. The points are stroked as a line with a translucent fill down to the
 * rectangle's bottom, over three labelled horizontal grid lines and five x-axis labels taken from
 * a parallel list of strings. Data enter through the list constructor or setData, which both run
 * initMaxAndMin to set a padded value range, and getPoints then maps each value to a pixel with
 * getCutoffKLY. Points depend on the drawing rectangle, so they are rebuilt in both onSizeChanged
 * and setData, and onDraw expects mPoints to have been built by one of them.
 */
package top.pivot.community.widget.klineview.view.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.widget.klineview.base.BaseChartView;
import top.pivot.community.widget.klineview.utils.NumberUtils;

/**
 * <p>描述：资金流向折线图</p>
 */
public class FundFlowendencyView extends BaseChartView {

    /**
     * Stroke paint for the line itself; it is created lazily in initPaints, so it stays null until
     * getPoints has run once.
     */
    private Paint mPaint;

    /**
     * Insets of coordinateRect from the view edges, set in initView; the 15dp bottom margin leaves
     * room for the x-axis labels.
     */
    private float marginTop, marginBottom = 0, marginLeft, marginRight = 0;
    //坐标Y轴的数量
    private int ordinateNum = 4;
    //坐标X轴的数量
    private int horizontalNum = 2;
    public Paint mXLinePaint, mLineRectPaint;
    /**
     * Padded value range that getCutoffKLY maps onto the rectangle's height; maxValue is the value
     * shown at the top grid line and minValue the one at the bottom.
     */
    private float maxValue = 0, minValue;
    /**
     * colorCoordinates is replaced by the skin colour in initXLine; colorLine is used for the
     * stroke and, as a lower-alpha variant, for the fill.
     */
    private int colorCoordinates = 0x1A004794, colorLine = 0xFF007AFF;
    //上下左右画线画到的X、Y坐标值
    private float canvasHeight, canvasWidth;
    /**
     * 画笔区域
     */
    protected RectF coordinateRect = new RectF();
    /**
     * X-axis labels, index-aligned with yRawData; the list constructor stores the caller's list
     * itself, so later setData calls clear and refill that same list.
     */
    protected List<String> xRawDatas = new ArrayList<>();
    /**
     * Values to plot, drawn from left to right in list order.
     */
    protected List<Float> yRawData = new ArrayList<>();
    /**
     * 点的数组
     */
    protected Point[] mPoints;


    /**
     * Layout-inflated views start with no data and stay empty until setData is called.
     */
    public FundFlowendencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Computes the range here but not the points, which need the view size and are built in
     * onSizeChanged.
     */
    public FundFlowendencyView(Context context, List<String> X, List<Float> Y) {
        super(context);
        xRawDatas = X;
        yRawData.clear();
        this.yRawData.addAll(Y);
        initMaxAndMin();
        initView();
    }

    /**
     * 数据总数
     *
     * @return
     */
    public int getSize() {
        // Null only if the list constructor was given null; zero is reported then.
        if (this.xRawDatas == null) {
            return 0;
        } else {
            return this.xRawDatas.size();
        }
    }

    private void initView() {
        marginTop = dip2px(1);
        marginBottom = dip2px(15);
        marginLeft = dip2px(1);
        marginRight = dip2px(1);
        initXLine();
        // Axis label colour comes from the active skin and is read once at construction.
        textDefaultColor = SkinCompatResources.getInstance().getColor(R.color.CT_2);
    }

    /**
     * 画布发生变化上下左右画的位置
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = h;
        canvasWidth = w;
        // The plot area is the view minus the margins; points are recomputed because their pixel
        // positions depend on it.
        coordinateRect = new RectF(marginLeft, marginTop, canvasWidth - marginRight, canvasHeight - marginBottom);
        getPoints();
    }

    /**
     * 画图
     */
    @Override
    protected void onDraw(Canvas canvas) {
//画网格
        drawAllXLine(canvas);
        drawAllYLine(canvas);
//画线
        drawLine(canvas);
    }


    /**
     * 画坐标横线
     */
    private void drawAllXLine(Canvas canvas) {
        // With horizontalNum 2 there are three lines (top, middle, bottom), and the labels step
        // down from maxValue to minValue. Example: a range of 88 to 112 gives a step of 12, so the
        // labels read 112, 100 and 88.
        float perYLine = coordinateRect.height() / horizontalNum;
        float ratePerYLine = (maxValue - minValue) / horizontalNum;
        for (int axis = 0; axis < horizontalNum + 1; axis++) {
            float startY = coordinateRect.top + perYLine * axis;
            canvas.drawLine(coordinateRect.left, startY, coordinateRect.right, startY, mXLinePaint);
            // The top line lies on the rectangle's top edge, so its label is drawn 11dp below it;
            // every other label goes 2dp above its line.
            if (axis == 0) {
                setText(NumberUtils.getTwoStepStr(maxValue - ratePerYLine * axis, isCny), coordinateRect.left + dip2px(4), startY + dip2px(11), canvas, Paint.Align.LEFT, textDefaultColor, textSize);
            } else {
                setText(NumberUtils.getTwoStepStr(maxValue - ratePerYLine * axis, isCny), coordinateRect.left + dip2px(4), startY - dip2px(2), canvas, Paint.Align.LEFT, textDefaultColor, textSize);
            }
        }
    }

    /**
     * 画X轴坐标文字
     */
    private void drawAllYLine(Canvas canvas) {
        // With ordinateNum 4 there are five slots: the first label is left-aligned to the
        // rectangle, the last is right-aligned, and the middle three are centred at quarter
        // widths. A slot without a label shows two dashes.
        float perXLine = coordinateRect.width() / ordinateNum;
        for (int axis = 0; axis < ordinateNum + 1; axis++) {
            String text = "--";
            if (axis == 0) {
                if (xRawDatas.size() > 0) {
                    text = xRawDatas.get(0);
                }
                setText(text, coordinateRect.left + dip2px(1), canvasHeight - dip2px(1), canvas, Paint.Align.LEFT, textDefaultColor, textSize);

            } else if (axis == ordinateNum) {
                // The last label is used only when there are at least two entries, so a single
                // entry is not repeated at both ends.
                if (xRawDatas.size() > 1) {
                    text = xRawDatas.get(xRawDatas.size() - 1);
                }
                setText(text, coordinateRect.right - dip2px(1), canvasHeight - dip2px(1), canvas, Paint.Align.RIGHT, textDefaultColor, textSize);
            } else {
                // Middle slots pick the entry whose index is proportional to the slot, rounded.
                // Example: 9 labels give indices rint(8*1/4)=2, then 4 and 6 for slots 1 to 3. A
                // slot is filled only when the list holds more than slot+1 entries.
                if (xRawDatas.size() > axis + 1) {
                    int index = (int) Math.rint(1.0f * (xRawDatas.size() - 1) * axis / ordinateNum);
                    text = xRawDatas.get(index);
                }
                setText(text, coordinateRect.left + axis * perXLine, canvasHeight - dip2px(1), canvas, Paint.Align.CENTER, textDefaultColor, textSize);
            }
        }
    }

    /**
     * 绘制线连接点
     *
     * @param canvas 画布
     */
    private void drawLine(Canvas canvas) {
        // path is the open stroke through the points. linePath is the fill area: it starts at the
        // bottom below the first point, runs through every point and drops to the bottom below the
        // last one.
        Path path = new Path();
        Path linePath = new Path();
        // With one point linePath is only a vertical segment and encloses no area; with no points
        // both paths stay empty.
        if (mPoints.length > 0) {
            Point point0 = mPoints[0];
            linePath.moveTo(point0.x, coordinateRect.bottom);
            path.moveTo(point0.x, point0.y);
            linePath.lineTo(point0.x, point0.y);
        }
        for (int i = 1; i < mPoints.length; i++) {
            Point point1 = mPoints[i];
            path.lineTo(point1.x, point1.y);
            linePath.lineTo(point1.x, point1.y);
            if (i == mPoints.length - 1) {
                linePath.lineTo(point1.x, coordinateRect.bottom);
            }
        }
        canvas.drawPath(path, mPaint);
        // The FILL style closes linePath implicitly along the bottom edge between its two bottom
        // corners.
        canvas.drawPath(linePath, mLineRectPaint);
    }

    /**
     * 得到点的位置
     */
    private void getPoints() {
        // A new array is built on each call, sized to the current values.
        mPoints = new Point[yRawData.size()];
        // Spacing spans the full width, so the first point sits on the left edge and the last on
        // the right; a single point gets spacing 0 and sits at the left edge. Example: width 300
        // and 4 values give 100 per step.
        float perX = yRawData.size() > 1 ? coordinateRect.width() / (yRawData.size() - 1) : 0;
        for (int i = 0; i < yRawData.size(); i++) {
            // Rounded to whole pixels because Point holds ints.
            int rectX = (int) Math.rint(coordinateRect.left + i * perX);
            int rectY = (int) Math.rint(getCutoffKLY(yRawData.get(i)));
            Point point = new Point(rectX, rectY);
            mPoints[i] = point;
        }
        // Paints are created here on first use, so they exist by the time onDraw runs after a size
        // change or setData.
        initPaints();
    }


    /**
     * 得到点中最大与最小值
     */
    private void initMaxAndMin() {
        // With no values the previous range is kept; on a new view that starts at 0 and 0.
        if (yRawData.size() > 0) {
            maxValue = yRawData.get(0);
            minValue = yRawData.get(0);
            for (int axis = 0; axis < yRawData.size(); axis++) {
                maxValue = maxValue > yRawData.get(axis) ? maxValue : yRawData.get(axis);
                minValue = minValue < yRawData.get(axis) ? minValue : yRawData.get(axis);
            }
        }
        // A flat series has no spread, and scaling by 1.1 and 0.9 gives it one: all values 100
        // become 110 and 90. An all-zero series keeps a zero range, which getCutoffKLY turns into
        // the bottom edge.
        if (maxValue == minValue) {
            maxValue = maxValue * 1.1f;
            minValue = minValue * 0.9f;
        }
        //上下各留出10%的空间
        double padding = (maxValue - minValue) * 0.1;
        // Example: values from 10 to 20 are padded by 1, giving a range of 9 to 21.
        maxValue = (float) (maxValue + padding);
        minValue = (float) (minValue - padding);
    }

    /**
     * Copies both lists, recomputes the range and the points against the current rectangle, and
     * redraws. Before the first layout coordinateRect is empty, so points land at 0 until
     * onSizeChanged recomputes them.
     */
    public void setData(List<Float> yData, List<String> xData) {
        yRawData.clear();
        yRawData.addAll(yData);
        xRawDatas.clear();
        xRawDatas.addAll(xData);
        initMaxAndMin();
        getPoints();
        invalidate();
    }

    /**
     * 把值转换为坐标上点的位置
     */
    private float getCutoffKLY(float ma) {
        float rectY = 0;
        float rectAll = ma - this.minValue;
        float maxMinRate = this.maxValue - this.minValue;
        // A zero range would divide by zero, so every value goes to the bottom edge instead.
        if (maxMinRate == 0) {
            return coordinateRect.bottom;
        }
        // Linear map with minValue at the rectangle's bottom and maxValue at its top, then clamped
        // to the rectangle. Example: top 0, bottom 100, range 9 to 21 and value 15 give 100 -
        // 100*6/12 = 50.
        rectY = coordinateRect.bottom - (coordinateRect.height() * rectAll) / maxMinRate;
        if (rectY < coordinateRect.top) {
            rectY = coordinateRect.top;
        }
        if (rectY > coordinateRect.bottom) {
            rectY = coordinateRect.bottom;
        }
        return rectY;
    }

    private void initXLine() {
        // The grid paint is built once, using the skin's line colour.
        if (mXLinePaint == null) {
            colorCoordinates = SkinCompatResources.getInstance().getColor(R.color.CL);
            mXLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mXLinePaint.setColor(colorCoordinates);
            mXLinePaint.setStrokeWidth(dip2px(.5f));
            mXLinePaint.setStyle(Paint.Style.STROKE);
        }
    }

    private void initPaints() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStrokeWidth(dip2px(.5f));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(colorLine);
        }
        if (mLineRectPaint == null) {
            mLineRectPaint = new Paint();
            mLineRectPaint.setStyle(Paint.Style.FILL);
            mLineRectPaint.setColor(colorLine % 0X1000000 + 0X0D000000);
            // SRC_ATOP draws the fill only where the canvas already has non-transparent pixels and
            // keeps the destination's alpha.
            mLineRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
    }

}
