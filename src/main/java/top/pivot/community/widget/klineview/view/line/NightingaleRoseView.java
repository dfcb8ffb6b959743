/*
 * Draws a rose-style pie: each value gets an equal angular slice whose radius grows with the
 * value, with a ringed disc over the centre and a wrapped colour legend below. Callers set values
 * with setData and labels with setTagging, then call refresh, which turns the values into slice
 * angles in initData and redraws. setData alone does not change what is drawn. onSizeChanged and
 * setTagging both run updateTagging before updateRect, because the legend's height decides how
 * much vertical space the circle gets. The colors palette is shared by slices and legend, indexed
 * modulo its length.
 */
package top.pivot.community.widget.klineview.view.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.widget.klineview.base.BaseChartView;

/**
 * @Description: 绘制圆饼图
 */

public class NightingaleRoseView extends BaseChartView {
    private static final float RADIUS_RATIO = 0.9f; //圆的半径占
    /**
     * Also sets the centre disc's radius: it is circleRadius * (1 - 0.8), i.e. a fifth of the
     * circle.
     */
    private static final float ABROAD_RADIUS_RATIO = 0.8f; //圆的半径占

    private float circleCenterX; //圆心X

    private float circleCenterY; //圆心Y

    private float circleRadius; //圆的半径
    private RectF rectAbroad;
    private RectF rectAbroadWhite;
    private Paint mPaintWithin;
    private Paint mPaintAbroad;//圆心外环
    private Paint mPaintAbroadWhite;//圆心外环美化
    private float maxProportion;
    private int colorWithin = 0xfff6f6f6;// 圆全内环的颜色
    private List<Float> datas = new ArrayList<>();//具体值
    private List<Float> degreess = new ArrayList<>();//对应的角度
    private List<Float> proportions = new ArrayList<>();//具体的百分比
    private int colors[] = {0xff5b85c3, 0xff1b7be7, 0xff13b1fb, 0xff0770b4};
    private List<TaggingCoordinate> taggingCoordinates = new ArrayList<>();//底部标记点
    private List<String> tagging = new ArrayList<>();
    private float taggingHeight;
    private Paint mPaint;

    public NightingaleRoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWithin = new Paint();
        mPaintWithin.setStyle(Paint.Style.FILL);
        mPaintAbroad = new Paint();
        mPaintAbroad.setStyle(Paint.Style.FILL);
        mPaintAbroad.setColor(0xff6ab7ff);
        mPaintAbroadWhite = new Paint();
        mPaintAbroadWhite.setStyle(Paint.Style.FILL);
        mPaintAbroadWhite.setColor(0xffffffff);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //当使用wrap_content时,宽高强制设置为100dp
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // Both dimensions wrap_content gives a 100dp square. If only one wraps, it takes the
            // other's size, so the view stays square. With neither wrapping, the size from
            // super.onMeasure stands.
            int tempWidth = (int) dip2px(100);
            setMeasuredDimension(tempWidth, tempWidth);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(heightSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, widthSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = h;
        canvasWidth = w;
        updateTagging();
        updateRect();
    }

    private void updateRect() {
        circleCenterX = canvasWidth / 2.0f;//圆心

        // The circle is centred in the area above the legend, whose height updateTagging has just
        // set.
        circleCenterY = (canvasHeight - taggingHeight) / 2.0f;//圆心


        //圆半径
        circleRadius = Math.min(
                Math.min(circleCenterY - getPaddingTop(), circleCenterY - getPaddingBottom()),
                Math.min(circleCenterX - getPaddingLeft(), circleCenterX - getPaddingRight()));
        // Example: width 400, height 300, legend height 50 and no padding put the centre at (200,
        // 125). The raw radius is min(125, 200) = 125, and 90% of that is 112.5.
        circleRadius *= RADIUS_RATIO;//90%
        float tempRatio = circleRadius * (1 - ABROAD_RADIUS_RATIO);
        // The white disc covers the inner ends of the slices, and the blue disc is 4dp smaller on
        // each side, leaving a 4dp white ring around it.
        rectAbroad = new RectF(circleCenterX - tempRatio + dip2px(4), circleCenterY - tempRatio + dip2px(4),
                circleCenterX + tempRatio - dip2px(4), circleCenterY + tempRatio - dip2px(4));
        rectAbroadWhite = new RectF(circleCenterX - tempRatio, circleCenterY - tempRatio,
                circleCenterX + tempRatio, circleCenterY + tempRatio);

    }

    public NightingaleRoseView setData(List<Float> data) {
        if (data != null) {
            this.datas.clear();
            this.datas.addAll(data);
        }
        return this;
    }

    public NightingaleRoseView setTagging(List<String> taggings) {
        if (taggings != null) {
            this.tagging.clear();
            this.tagging.addAll(taggings);
            updateTagging();
            updateRect();
        }
        return this;
    }

    public void refresh() {
        initData();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float startArc = 0;//起始角度
        for (int i = 0; i < degreess.size(); i++) {
            float percent = proportions.get(i);
            float degree = degreess.get(i);
            // Values are read on a 0–100 scale against maxProportion. A value of 0 reaches only
            // the centre disc's edge, and 100 reaches the full radius: with circleRadius 100, a
            // value of 50 gives 80*0.5 + 20 = 60.
            float radius = circleRadius * ABROAD_RADIUS_RATIO * datas.get(i) / maxProportion + circleRadius * (1 - ABROAD_RADIUS_RATIO);
            mPaintWithin.setColor(colors[i % colors.length]);
            // Slices start at angle 0, which Canvas places at three o'clock, and run clockwise by
            // equal steps.
            canvas.drawArc(new RectF(circleCenterX - radius, circleCenterY - radius, circleCenterX + radius, circleCenterY + radius), startArc, degree, true, mPaintWithin);
            startArc += degree;
        }
        // Drawn after the slices so the two discs cover the slice centres.
        canvas.drawArc(rectAbroadWhite, 0f, 360f, false, mPaintAbroadWhite);
        canvas.drawArc(rectAbroad, 0f, 360f, false, mPaintAbroad);
        drawTagging(canvas);
    }

    private void drawTagging(Canvas canvas) {
        if (tagging == null) return;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < tagging.size(); i++) {
            // Relies on updateTagging having built one coordinate per tag, in the same order.
            TaggingCoordinate coordinate = taggingCoordinates.get(i);
            float height = coordinate.height();
            float width = coordinate.width();
            mPaint.setColor(colors[i % colors.length]);
            //绘制标记点
            canvas.drawRect(width, height - dip2px(5),
                    width + dip2px(10), height + dip2px(5), mPaint);
            //绘制标记点文字
            setText(tagging.get(i), width + dip2px(15), height, canvas, Paint.Align.LEFT, 10,
                    colors[i % colors.length]);
        }
    }

    private static class TaggingCoordinate {
        private float height, width;

        public float height() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float width() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }
    }

    private void initData() {
        // The radius scale is fixed at 100 rather than derived from the data.
        maxProportion = 100;
        proportions.clear();
        degreess.clear();
        float sum = 0;
        for (float data : datas) {
            sum += data;
        }
        for (float data : datas) {
            // Each value's share of the total; a total of 0 makes this float division yield NaN or
            // infinity instead of throwing.
            float tmp = data / sum;
            proportions.add(tmp);
            // Every slice gets the same angle, for example 90° each for four values, so only the
            // radius reflects the value.
            degreess.add(360f / datas.size());
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    private void updateTagging() {
        Paint taggingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // rightLimit is where each legend row starts and leftLimit where it must end, each 30dp in
        // from the view's sides.
        float rightLimit = dip2px(30);
        float leftLimit = canvasWidth - dip2px(30);

        if (tagging != null) {
            taggingCoordinates.clear();
            float height = canvasHeight - dip2px(10);
            float width = rightLimit;
            int num = 1;
            taggingPaint.setTextSize(sp2px(10));
            for (int i = 0; i < tagging.size(); i++) {
                String tag = tagging.get(i);
                // Each entry takes its text width plus 35dp, which covers the 10dp swatch, the
                // 15dp offset of the text and the gap to the next entry.
                float length = taggingPaint.measureText(tag) + dip2px(35);
                //当前行放不下时换行,已有的标记整体上移一行
                if (leftLimit - width < length) {
                    num++;
                    for (int j = i - 1; j >= 0; j--) {
                        TaggingCoordinate coordinate = taggingCoordinates.get(j);
                        coordinate.setHeight(coordinate.height() - dip2px(20));
                    }
                    width = rightLimit;
                }
                TaggingCoordinate coordinate = new TaggingCoordinate();
                coordinate.setHeight(height);
                coordinate.setWidth(width);
                taggingCoordinates.add(coordinate);
                width += length;
            }
            if (num == 1) {
                // A single row is centred by shifting every entry right by half the unused width.
                float space = (leftLimit - width) / 2;
                for (TaggingCoordinate coordinate : taggingCoordinates) {
                    coordinate.setWidth(coordinate.width() + space);
                }
            }
            // Reserves 20dp per row plus 10dp. An empty tag list still counts one row, giving
            // 30dp.
            taggingHeight = num * dip2px(20) + dip2px(10);
        } else {
            taggingHeight = dip2px(5);
        }

    }
}
