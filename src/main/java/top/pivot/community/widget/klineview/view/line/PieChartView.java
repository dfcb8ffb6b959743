/*
 * Draws a pie or donut chart with a leader line and text label for each slice. setData, setTagging
 * and setColors fill in the values, labels and paints, and refresh turns the values into sweep
 * angles in degreess and redraws. onSizeChanged centres the outer and inner rectangles. onDraw
 * sweeps the slices counterclockwise from the top and puts each label on the side its leader line
 * points to, moving labels that would overlap the previous one. It then draws split lines over the
 * gaps if they are enabled, and finally fills the inner circle to hollow out the centre.
 */
package top.pivot.community.widget.klineview.view.line;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.widget.klineview.base.BaseChartLayoutView;
import top.pivot.community.widget.klineview.utils.DrawTextUtils;
import top.pivot.community.widget.klineview.utils.XChartCalc;

public class PieChartView extends BaseChartLayoutView {
    private Paint coordLinePaint;
    private int coordLineColor;               // XY轴颜色

    private List<Float> datas = new ArrayList<>();  // 定义一个集合，存放所有的数据值
    private List<Float> degreess = new ArrayList<>();  // 定义一个集合，存放每项数据对应的角度
    private int[] colors;                  // 定义一个画笔颜色数组

    private float circleRadius, circleInnerRadius;
    private float circleCenterX, circleCenterY;
    private Paint mPaintInner;
    private RectF rectAbroad;
    private RectF rectInner;
    private Paint[] mPaints;  //画笔数组
    /**
     * These fill paints draw the wedges and run in parallel with the stroke paints in mPaints.
     * Both arrays are indexed by slice modulo their length, so with 3 colors and 5 slices the
     * fourth slice reuses color 0.
     */
    private Paint[] mPaintCircles;
    private int innerColor;

    /**
     * This is the angular width of each gap between slices, in degrees. initData takes it out of
     * the 360 degrees it shares among the values, and initView uses it to size the split line
     * stroke.
     */
    private float splitLinesDegrees = 4f;
    private boolean isSplitLine;
    private Paint mPaintSplitLine;

    /**
     * 标注
     */
    private List<String> tagging = new ArrayList<>();

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * Reads the radii and colors from the PieChartView styleable by index, with defaults of 70dp
     * outer radius, 40dp inner radius and white colors; without attrs they stay zero. The split
     * line stroke width is the arc length of one gap at the inner radius, so 4 degrees at a 40px
     * inner radius gives about 2.8px.
     */
    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.PieChartView);
            circleRadius = a.getDimensionPixelSize(1, (int) dip2px(70));
            circleInnerRadius = a.getDimensionPixelSize(0, (int) dip2px(40));
            isSplitLine = a.getBoolean(4, false);
            innerColor = a.getColor(3, Color.WHITE);
            coordLineColor = a.getColor(2, Color.WHITE);
            a.recycle();
        }
        setCoordLinePaint();

        mPaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintInner.setStyle(Paint.Style.FILL);
        mPaintInner.setColor(innerColor);

        mPaintSplitLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSplitLine.setStyle(Paint.Style.STROKE);
        mPaintSplitLine.setColor(innerColor);
        mPaintSplitLine.setStrokeWidth((float) (splitLinesDegrees * circleInnerRadius * Math.PI / 180));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            int width = (int) dip2px(100);
            int height = (int) dip2px(100);
            setMeasuredDimension(width, height);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(heightSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, widthSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //记录画布尺寸并更新圆的中心点和绘制区域
        canvasHeight = h;
        canvasWidth = w;
        updateRect();
    }

    /**
     * The rectangles come from canvasWidth and canvasHeight, so this only gives correct results
     * once the canvas size is known.
     */
    private void updateRect() {
        circleCenterX = canvasWidth / 2f;
        circleCenterY = canvasHeight / 2f;

        rectInner = new RectF(circleCenterX - circleInnerRadius,
                circleCenterY - circleInnerRadius,
                circleCenterX + circleInnerRadius,
                circleCenterY + circleInnerRadius);

        rectAbroad = new RectF(circleCenterX - circleRadius,
                circleCenterY - circleRadius,
                circleCenterX + circleRadius,
                circleCenterY + circleRadius);
    }



    /**
     * Copies the values, and a null list keeps the previous data. The angles are not recomputed
     * until refresh is called.
     */
    public PieChartView setData(List<Float> datas) {
        if (datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
        }
        return this;
    }

    /**
     * Label i belongs to value i, so this list needs at least as many entries as the data. onDraw
     * also reads entry 0 to get the font height.
     */
    public PieChartView setTagging(List<String> tagging) {
        if (tagging != null) {
            this.tagging.clear();
            this.tagging.addAll(tagging);
            updateRect();
        }
        return this;
    }

    /**
     * Call this after any change to the data or the split line setting, because onDraw only reads
     * the angles computed here.
     */
    public void refresh() {
        initData();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This list is empty when no data has been refreshed in or when the values sum to zero. In
        // that case nothing is drawn, not even the inner circle.
        if (degreess.size() == 0) {
            return;
        }

        float fontHeight = DrawTextUtils.getTextHeight(tagging.get(0), sp2px(this.textSize));
        // 630 degrees is 270 modulo 360, which is the top of the circle in Canvas arc angles. With
        // split lines the start moves half a gap further, so each gap straddles a slice boundary.
        float degree = 630;
        if (isSplitLine) {
            degree += splitLinesDegrees / 2f;
        }
        //绘制饼图
        float lastPointX = 0, lastPointY = 0;
        boolean isVerticalAdjust = false;
        for (int i = 0; i < degreess.size(); i++) {
            // Negative sweeps run counterclockwise, and each slice also sweeps its trailing gap.
            // With data [1,3] and split lines the sweeps are -92 and -268 starting from 632, which
            // ends at 272 after one full turn.
            float itemDegree = degreess.get(i) * (-1);
            if (isSplitLine) {
                itemDegree -= splitLinesDegrees;
            }
            //绘制圆弧
            canvas.drawArc(rectAbroad, degree, itemDegree, true, mPaintCircles[i % mPaintCircles.length]);
            //绘制两个点连接的直线
            if (degreess.get(i) < 0.036) {
                degree += itemDegree;
                continue;
            }
            float x1, y1, x2, y2;
            //调整角度至中点位置
            float recorddegree = itemDegree / 2 + degree;

            //起始点
            PointF point = XChartCalc.mCalcArcEndPointXY(circleCenterX, circleCenterY, circleRadius, recorddegree);
            x1 = point.x;
            y1 = point.y;
            //结束点
            float length = (float) (dip2px(10) + (dip2px(20) * Math.abs(Math.sin(recorddegree * Math.PI / 180))));
            point = XChartCalc.mCalcArcEndPointXY(circleCenterX, circleCenterY, circleRadius + length, recorddegree);
            x2 = point.x;
            y2 = point.y;
            // Overlap handling only runs when there are two or more slices. lastPointX and
            // lastPointY hold the end of the last leader line that needed no adjustment.
            if(degreess.size()>1) {
                degree += itemDegree;
                // This is the left-side case, where this label would sit less than one text height
                // below the previous one. Only one adjustment is made in a row; a second overlap
                // in a row drops that slice's leader and label after its angle has already moved
                // on.
                if (lastPointX <= circleCenterX && x2 <= circleCenterX && (lastPointY + fontHeight) > y2) {
                    if (isVerticalAdjust) {
                        continue;
                    }
                    // Near the left horizontal, the endpoint moves straight down to just below the
                    // previous label. Elsewhere the leader gets shorter along its ray, and
                    // dividing the vertical shortfall by the absolute sine turns it into a
                    // distance along that ray.
                    if ((recorddegree % 360) > 135 && (recorddegree % 360) < 225) {
                        y2 = (lastPointY + fontHeight + dip2px(1));
                    } else {
                        float offsetY = lastPointY + fontHeight - y2 + dip2px(2);
                        offsetY /= Math.abs(Math.sin(recorddegree * Math.PI / 180));
                        point = XChartCalc.mCalcArcEndPointXY(circleCenterX, circleCenterY, circleRadius + length - offsetY, recorddegree);
                        x2 = point.x;
                        y2 = point.y;
                    }
                    isVerticalAdjust = true;
                } else if (lastPointX > circleCenterX && x2 > circleCenterX && (lastPointY - fontHeight) < y2) {
                    if (isVerticalAdjust) {
                        continue;
                    }
                    if ((recorddegree % 360) >= 45 && (recorddegree % 360) <= 315) {
                        float offsetY = lastPointY + fontHeight - y2 + dip2px(2);
                        offsetY /= Math.abs(Math.sin(recorddegree * Math.PI / 180));
                        point = XChartCalc.mCalcArcEndPointXY(circleCenterX, circleCenterY, circleRadius + length - offsetY, recorddegree);
                        x2 = point.x;
                        y2 = point.y;
                    } else {
                        y2 = (lastPointY - fontHeight - dip2px(1));
                    }
                    isVerticalAdjust = true;
                } else {
                    // There is no overlap, so this endpoint becomes the reference for the next
                    // label.
                    lastPointX = x2;
                    lastPointY = y2;
                    isVerticalAdjust = false;
                }
            }
            Path path = new Path();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            // The leader bends 15dp sideways, away from the circle, and the label starts 5dp past
            // the bend, aligned away from the pie.
            if (x2 > circleCenterX) {
                path.lineTo(x2 + dip2px(15), y2);
                float fontSize = textSize;
                float fontWidth = DrawTextUtils.getTextWidth(tagging.get(i), sp2px(fontSize));
                float distance = canvasWidth - (x2 + dip2px(15)) - dip2px(5);
                // Shrinks the font by 10% per step until the label fits between the bend and 5dp
                // short of the right edge; if that room is zero or less, the original size is
                // kept. For example, 12sp text measuring 120px against 100px of room goes to 10.8
                // and then 9.72, if its width scales with size.
                while (true) {
                    if (fontWidth > distance && distance > 0) {
                        fontSize *= 0.9f;
                    } else {
                        break;
                    }
                    fontWidth = DrawTextUtils.getTextWidth(tagging.get(i), sp2px(fontSize));
                }

                //绘制文字
                setText(tagging.get(i), x2 + dip2px(15) + dip2px(5), y2 + fontHeight / 2, canvas,
                        Paint.Align.LEFT, textDefaultColor, fontSize);
            } else {
                path.lineTo(x2 - dip2px(15), y2);
                float fontSize = textSize;
                float fontWidth = DrawTextUtils.getTextWidth(tagging.get(i), sp2px(fontSize));
                // On the left, the room runs from the canvas's left edge to 20dp short of the
                // endpoint.
                float distance = x2 - dip2px(15) - dip2px(5);
                while (true) {
                    if (fontWidth > distance && distance > 0) {
                        fontSize *= 0.9f;
                    } else {
                        break;
                    }
                    fontWidth = DrawTextUtils.getTextWidth(tagging.get(i), sp2px(fontSize));
                }
                setText(tagging.get(i), x2 - dip2px(15) - dip2px(5), y2 + fontHeight / 2, canvas,
                        Paint.Align.RIGHT, textDefaultColor, fontSize);
            }

            //转折点画直线
            canvas.drawPath(path, mPaints[i % mPaints.length]);
        }
        // Redraws each slice boundary as a line from the centre to the outer radius, using the
        // same angles: 630 minus each sweep and gap, plus half a gap. With a single value, no
        // split lines are drawn.
        if (isSplitLine && datas.size() > 1) {
            degree = 630;
            for (int i = 0; i < degreess.size(); i++) {
                degree -= degreess.get(i);
                degree -= splitLinesDegrees;
                float lineDegree = degree + splitLinesDegrees / 2;
                PointF point1 = XChartCalc.mCalcArcEndPointXY(circleCenterX, circleCenterY, 0, lineDegree);
                PointF point2 = XChartCalc.mCalcArcEndPointXY(circleCenterX, circleCenterY, circleRadius, lineDegree);
                canvas.drawLine(point1.x, point1.y, point2.x, point2.y, mPaintSplitLine);
            }
        }
        // Filling the inner circle last covers the inner ends of the wedges and split lines, which
        // leaves a ring.
        canvas.drawArc(rectInner, 0, 360, false, mPaintInner);
    }

    /**
     * 初始化数据，计算每项所占的角度
     */
    private void initData() {
        // Each value's share of the total becomes its sweep, with the gaps taken out first when
        // split lines are on. So data [1,3] gives 90 and 270 degrees, or 88 and 264 degrees with
        // 4-degree gaps.
        degreess.clear();
        //累加数据总和
        float totalValue = 0;//数据总和
        for (Float temp : datas) {
            totalValue += temp;
        }
        // A zero total leaves degreess empty instead of dividing by zero.
        if (totalValue != 0) {
            //可分配的总角度，开启分割线时需扣除分割线所占角度
            float sizeDegrees = 360;
            if (isSplitLine) {
                sizeDegrees -= datas.size() * splitLinesDegrees;
            }
            for (Float temp : datas) {
                //获取圆心角角度(当前值在总值所占的比例获取相应的角度)
                float currentValue = temp;
                float precent = currentValue / totalValue;
                float degrees = precent * sizeDegrees;
                degreess.add(degrees);
            }
        }
    }


    //设置画笔颜色
    public void setColors(int[] colors) {
        // A null array keeps the old paints. Each color gets one stroke paint for leader lines and
        // one fill paint for wedges.
        if (colors != null) {
            this.colors = colors;
            mPaints = new Paint[colors.length];
            mPaintCircles = new Paint[colors.length];
            for (int i = 0; i < colors.length; i++) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dip2px(0.5f));
                paint.setColor(colors[i]);
                mPaints[i] = paint;

                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setStrokeWidth(dip2px(0.5f));
                paint2.setColor(colors[i]);
                mPaintCircles[i] = paint2;
            }
        }
    }

    /**
     * This takes effect on the next refresh, because gaps change the computed angles.
     */
    public void setSplitLine(boolean splitLine) {
        isSplitLine = splitLine;
    }

    /**
     * Recolors both the centre fill and the split lines, so the hole and the gaps share one color.
     */
    public void setAbroadColor(int abroadColor) {
        this.innerColor = abroadColor;
        mPaintInner.setColor(abroadColor);
        mPaintSplitLine.setColor(abroadColor);
    }

    /**
     * Builds a thin anti-aliased stroke paint in coordLineColor; initView calls it after reading
     * that color from the attributes.
     */
    public void setCoordLinePaint() {
        coordLinePaint = new Paint();
        coordLinePaint.setAntiAlias(true);
        coordLinePaint.setStyle(Paint.Style.STROKE);
        coordLinePaint.setStrokeWidth(dip2px(0.5f));
        coordLinePaint.setColor(coordLineColor);
    }
}
