/*
 * Draws one or more float series as polylines over a grid with labelled axes. Data arrives through
 * the data constructor or either setData overload, which set the value range in maxValue and
 * minValue. onSizeChanged then builds coordinateRect from the margins, and getPoints turns every
 * value into a pixel point in mPointsList, one array per series. onDraw paints the horizontal grid
 * with value labels, the vertical grid with x labels, the series segments and, when
 * isShowIndicateLine is set, a crosshair on the first series. The range must be set before
 * getPoints runs, because getCutoffKLY divides by maxValue - minValue.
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

import top.pivot.community.widget.klineview.base.BaseChartView;
import top.pivot.community.widget.klineview.utils.NumberUtils;

public class LineGraphicView extends BaseChartView {
    private float canvasHeight, canvasWidth;
    private float marginTop;
    private float marginBottom;
    private float marginLeft;
    private float marginRight;
    private int ordinateNum = 4;// 纵轴数量,就是竖直的线段的条数
    private int horizontalNum = 4;//横轴数量,就是水平的线段的条数
    /**
     * Starts as an empty rectangle and is rebuilt in onSizeChanged, so points computed before the
     * first layout all collapse to the origin until onSizeChanged recomputes them.
     */
    protected RectF coordinateRect = new RectF();/// 记录需要绘制图案的区域
    //此maxValue和minValue都是实际需要绘制图像所对应的值
    private float maxValue = 0, minValue;
    //画线
    public Paint mXLinePaint;//坐标轴的画笔
    private int colorCoordinates = 0xffB8B8B8;// 坐标轴的颜色
    private int colorYCoordinate = 0xffB8B8B8;//y轴坐标文字的颜色
    private int[] colorLine = new int[]{0xFFF87844, 0xFF4A94F2, 0xFFEE5755, 0xFFFFB437};//各条折线的颜色
    /**
     * Holds one Point array per entry of yRawData, in the same order; getPoints rebuilds it
     * whenever the data or the size changes.
     */
    protected List<Point[]> mPointsList = new ArrayList<>();//画点
    protected List<List<Float>> yRawData = new ArrayList<>();//点对应的垂直数轴值
    protected List<String> xRawDatas = new ArrayList<>();
    public Paint mLineRectPaint;//填充区域的画笔
    protected int indicateNum = 0;//记录当前点击第几个位置index
    protected boolean isShowIndicateLine = false;//判断点选标识
    private boolean isShowWindows = false;//默认影藏点选功能
    private List<Integer> mYLineIndex = new ArrayList<>();//x轴初始化list
    /**
     * Stroke paints matched to series by index: initPaints appends one per series on each
     * getPoints call, and drawLine reads entry i for series i.
     */
    public List<Paint> mPaints = new ArrayList<Paint>();
    protected int indexLineColor = 0xff797979;//指示背景线段的颜色
    private Paint indexLinePaint;//指示画笔

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    //初始化数据,此步骤发生在onSizeChanged以前
    public LineGraphicView(Context context, List<String> xData, List<Float>... yDatas) {
        super(context);
        // The caller's lists are kept by reference rather than copied.
        this.xRawDatas = xData;
        yRawData.clear();
        List<Float> yData = new ArrayList<>();
        for (int i = 0; i < yDatas.length; i++) {
            yRawData.add(yDatas[i]);
            yData.addAll(yDatas[i]);
        }
        //记录最大值
        maxValue = getMaxArray(yData);
        minValue = getMinArray(yData);
        // Runs after the raw max and min are known, because it may widen either bound so that zero
        // falls on a grid line.
        initMaxAndMin();
        isShowIndicateLine = false;
        initView();// 初始化个各种数值
    }

    public int getSize() {
        if (xRawDatas == null) return 0;
        return xRawDatas.size();
    }

    private void initView() {
        marginTop = dip2px(15);
        marginBottom = dip2px(20);
        marginLeft = dip2px(30);
        marginRight = dip2px(20);
        initXLine();
        initIndexLinePaint();


    }

    /**
     * 丈量和固定视图大小,返回给需要绘制的视图使用,修改时注意返回的高度
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = h;
        canvasWidth = w;
        // The plot area is the view minus the margins from initView (15dp top, 20dp bottom, 30dp
        // left, 20dp right). Points are recomputed here because they are absolute pixels inside
        // this rectangle.
        coordinateRect = new RectF(marginLeft, marginTop, canvasWidth - marginRight, canvasHeight - marginBottom);
        getPoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the grid is drawn first so the series lines paint over it, and the
        // crosshair is drawn last so it stays on top.
        drawAllXLine(canvas);//画X轴线条
        drawAllYLine(canvas);//画Y轴线条
        drawLine(canvas);//画点和线
        drawWindows(canvas);// 绘制指示窗口信息
    }

    //画横轴的线条
    private void drawAllXLine(Canvas canvas) {
        float intervalY = coordinateRect.height() / horizontalNum;
        // With maxValue 100, minValue -100 and 4 intervals, the step is 50, so the five lines from
        // top to bottom are labelled 100, 50, 0, -50, -100.
        float intervalVal = (maxValue - minValue) / horizontalNum;
        for (int i = 0; i < horizontalNum + 1; i++) {
            canvas.drawLine(coordinateRect.left, coordinateRect.top + i * intervalY,
                    coordinateRect.right, coordinateRect.top + i * intervalY, mXLinePaint);
            //打印坐标轴的值
            float tempValue = maxValue - i * intervalVal;
            setText(NumberUtils.getTwoStep(tempValue), coordinateRect.left - dip2px(2), coordinateRect.top + i * intervalY + dip2px(2), canvas, Paint.Align.RIGHT, this.colorYCoordinate, 8);
        }
    }

    // 纵轴
    private void drawAllYLine(Canvas canvas) {
        float intervalX = coordinateRect.width() / ordinateNum;
        for (int i = 0; i < ordinateNum + 1; i++) {
            //首个和最后一个值绘制在最小最右边,其余值依次按照间隔绘制值
            String xVal = "--";
            // The first and last positions only get labels pinned to the left and right edges;
            // vertical lines are drawn for the inner positions only.
            if (i == 0) {
                if (xRawDatas.size() > 0) {
                    xVal = xRawDatas.get(0);
                    mYLineIndex.add(0);
                }
                setText(xVal, coordinateRect.left - dip2px(5), coordinateRect.bottom + dip2px(10), canvas, Paint.Align.LEFT, 0xff000000, 8);

            } else if (i == ordinateNum) {
                if (xRawDatas.size() > 1) {
                    xVal = xRawDatas.get(xRawDatas.size() - 1);
                    mYLineIndex.add((xRawDatas.size() - 1));
                }
                setText(xVal, coordinateRect.right + dip2px(5), coordinateRect.bottom + dip2px(10), canvas, Paint.Align.RIGHT, 0xff000000, 8);
            } else {
                Path xPath = new Path();
                xPath.moveTo(coordinateRect.left + i * intervalX, coordinateRect.top);
                xPath.lineTo(coordinateRect.left + i * intervalX, coordinateRect.bottom);
                canvas.drawPath(xPath, mXLinePaint);

                //依此打印坐标轴的值//rint四舍五入,每次的间隔为 (xRawDatas.size() - 1) * 1.0f / ordinateNum
                //对应各自坐标的值,此时的xVal 需要重新判定
                if (xRawDatas.size() > (i + 1)) {
                    // Spreads the inner labels evenly over the x data: with 9 labels and
                    // ordinateNum 4, i = 1, 2, 3 give rint(8*i/4) = 2, 4, 6. An inner label is
                    // shown only when the list has more than i+1 entries; otherwise it shows "--".
                    int index = (int) Math.rint((xRawDatas.size() - 1) * 1.0f * i / ordinateNum);
                    xVal = xRawDatas.get(index);
                    mYLineIndex.add(index);
                }else{
                    xVal = "--";
                }

                setText(xVal, coordinateRect.left + i * intervalX, coordinateRect.bottom + dip2px(10), canvas, Paint.Align.CENTER, 0xff000000, 8);
            }
        }
    }

    //绘制直线
    private void drawLine(Canvas canvas) {
        //画线
        for (int i = 0; i < mPointsList.size(); i++) {
            Point[] mPoints = mPointsList.get(i);
            // Each series is drawn as separate two-point segments, so n values give n-1 segments
            // and a single value draws nothing.
            for (int j = 0; j < mPoints.length - 1; j++) {
                Point startPoint = mPoints[j];
                Point endPoint = mPoints[j + 1];
                Path linePath = new Path();
                linePath.moveTo(startPoint.x, startPoint.y);
                linePath.lineTo(endPoint.x, endPoint.y);
                canvas.drawPath(linePath, mPaints.get(i));
            }
        }
    }

    /**
     * 画点击时候的指示窗口
     *
     * @param canvas
     */
    private void drawWindows(Canvas canvas) {
        //只绘制有数据的点
        if (!isShowIndicateLine || mPointsList.size() <= 0) return;
        // indicateNum indexes the first series directly, so it must be within that series' length
        // whenever the indicator is shown.
        Point point = mPointsList.get(0)[indicateNum];
        setText("" + String.valueOf(yRawData.get(0).get(indicateNum)), point.x, point.y, canvas, Paint.Align.CENTER, 0xff000000, 8);
        //画线,默认只绘制第一条线
        canvas.drawLine(point.x, coordinateRect.top, point.x, coordinateRect.bottom, indexLinePaint);//垂直线段
        canvas.drawLine(coordinateRect.left, point.y, coordinateRect.right, point.y, indexLinePaint);//水平线段
    }

    //计算点的位置
    private void getPoints() {
        mPointsList.clear();
        for (int index = 0; index < yRawData.size(); index++) {
            List<Float> ySrc = yRawData.get(index);
            Point[] mPoints = new Point[ySrc.size()];
            float intervalX = 0;
            // The x spacing comes from the number of x labels, not from the series length: a width
            // of 300 with 4 labels gives 100 per step. With one label or none, the spacing stays 0
            // and every point stacks on the left edge.
            if (xRawDatas.size() > 1) {
                intervalX = coordinateRect.width() / (xRawDatas.size() - 1);
            }
            for (int i = 0; i < ySrc.size(); i++) {
                //计算y点
                int y = (int) Math.rint(getCutoffKLY(ySrc.get(i)));
                // x starts at marginLeft, which equals coordinateRect.left, so value 0 sits on the
                // left edge and value xRawDatas.size()-1 on the right edge.
                mPoints[i] = new Point((int) Math.rint(marginLeft + i * intervalX), y);
            }
            mPointsList.add(mPoints);
        }
        // The series count may have changed, so paints are added for the series that were just
        // built.
        initPaints();
    }

    public void setData(List<String> xData, List<Float>... yDatas) {
        if (yDatas == null) return;
        this.xRawDatas = xData;
        yRawData.clear();
        List<Float> yData = new ArrayList<>();
        for (int i = 0; i < yDatas.length; i++) {
            yRawData.add(yDatas[i]);
            yData.addAll(yDatas[i]);
        }
        //记录最大值
        maxValue = getMaxArray(yData);
        minValue = getMinArray(yData);
        // A flat series would give a zero range, which getCutoffKLY divides by. Setting maxValue
        // one above minValue gives it a nonzero span.
        if (maxValue == minValue) maxValue = minValue + 1.0f;
        // Widening happens after the flat-series guard, so initMaxAndMin never sees equal bounds
        // from this path.
        initMaxAndMin();
        getPoints();
        isShowIndicateLine = false;
        invalidate();
    }

    /**
     * Acts only when the range crosses zero, and it only widens the range, so all data stays
     * inside. k = |max/min|. For k ≥ 3, min becomes -max/3 (max 90, min -20 gives min -30). For 1
     * ≤ k < 3, the range becomes symmetric (max 30, min -20 gives min -30). For k < 1, max becomes
     * -min (max 10, min -40 gives max 40). With four horizontal intervals, zero then lands on the
     * fourth line or the middle line.
     */
    private void initMaxAndMin() {
        if (maxValue >= 0 && minValue < 0){
            float k = Math.abs(maxValue / minValue);
            if (k >= 3.0f){
                minValue = - maxValue / 3.0f;
            }else if (k >= 1.0f){
                minValue = -maxValue;
            }else if (k >= 0)
                maxValue = -minValue;
            else {
                maxValue = - minValue/ 3.0f;
            }
        }
    }

    public void setData(List<Float>... yDatas) {
        yRawData.clear();
        List<Float> yData = new ArrayList<>();
        for (int i = 0; i < yDatas.length; i++) {
            yRawData.add(yDatas[i]);
            yData.addAll(yDatas[i]);
        }
        // Pads each bound by 10% of its absolute value: max 50 and min 10 give a range of 55 down
        // to 9. This overload keeps the current xRawDatas and skips initMaxAndMin.
        maxValue = getMaxArray(yData) + Math.abs(getMaxArray(yData)) * 0.1f;
        minValue = getMinArray(yData) - Math.abs(getMinArray(yData)) * 0.1f;
        // Equal bounds occur when both padded values come out 0; setting maxValue to 1 gives
        // getCutoffKLY a nonzero span.
        if (maxValue == minValue) maxValue = 1.0f;
        getPoints();
        isShowIndicateLine = false;
        invalidate();
    }

    /**
     * 对超限的值进行切值
     *
     * @param value
     */
    private float getCutoffKLY(float value) {
        // Linear map with minValue at the bottom and maxValue at the top. With top 15, bottom 215,
        // min -100, max 100 and value 50, it gives 215 - 200*150/200 = 65. Values outside the
        // range are clamped to the edge rather than drawn beyond it.
        float tempY = coordinateRect.bottom - coordinateRect.height() * (value - minValue) / (maxValue - minValue);
        if (tempY < coordinateRect.top)
            tempY = coordinateRect.top;
        if (tempY > coordinateRect.bottom) {
            tempY = coordinateRect.bottom;
        }
        return tempY;
    }

    public boolean isShowWindows() {
        return isShowWindows;
    }

    //是否开启指示标识
    public void setShowWindows(boolean showWindows) {
        isShowWindows = showWindows;
        // Turning the feature off also hides any indicator currently shown.
        if (!isShowWindows)
            isShowIndicateLine = false;
    }

    /**
     * 初始化x值画笔
     */
    private void initXLine()//每次屏幕方向的变动会导致paint的变化,可以重复利用
    {
        // The null checks let repeated calls reuse the existing paints instead of replacing them.
        if (mXLinePaint == null) {
            mXLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mXLinePaint.setColor(colorCoordinates);
            mXLinePaint.setStrokeWidth(dip2px(0.1f));
            mXLinePaint.setStyle(Paint.Style.STROKE);
        }

        if (mLineRectPaint == null) {
            mLineRectPaint = new Paint();
            mLineRectPaint.setStyle(Paint.Style.FILL);
            mLineRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
    }


    private void initPaints() {
        for (int i = 0; i < mPointsList.size(); i++) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(dip2px(0.8f));
            paint.setStyle(Paint.Style.STROKE);
            // Colours cycle through colorLine, so a fifth series reuses the first colour.
            paint.setColor(colorLine[i % (colorLine.length)]);
            mPaints.add(paint);
        }
    }

    //指示背景线段画笔
    private void initIndexLinePaint() {
        if (indexLinePaint == null) {
            indexLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            indexLinePaint.setStrokeWidth(dip2px(0.8f));
            indexLinePaint.setColor(indexLineColor);
            indexLinePaint.setStyle(Paint.Style.FILL);
        }
    }

}
