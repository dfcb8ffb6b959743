/*
 * Draws a bar chart of inflow values followed by outflow values, each bar labelled with its
 * formatted value above and a tag below, with each group's total centered beneath the group.
 * setData copies the lists, recomputes both totals and the shared maximum that scales every bar,
 * then redraws. onSizeChanged sets the plotting rectangle from the margins, and onDraw lays the
 * bars out in equal slots across it. setColorIns and setColorOuts must first be given non-empty
 * arrays, since onDraw reads the first color of each even when no bars exist.
 */
package top.pivot.community.widget.klineview.view.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.widget.klineview.base.BaseChartView;
import top.pivot.community.widget.klineview.utils.DrawTextUtils;
import top.pivot.community.widget.klineview.utils.NumberUtils;

public class BarBitChartView extends BaseChartView {

    private float marginLeft, marginTop;
    private float marginRight = 0;
    private float maxValue = 0;
    private float inFlowSue, outFlowSue;//流入流出
    private float minValue = 0;
    private float marginBottom = 0;
    /**
     * Plotting area inside the margins; it stays empty until onSizeChanged runs, so nothing is
     * scaled before the view is sized.
     */
    private RectF coordinateRect = new RectF();
    private List<Float> inFlow = new ArrayList<>();
    private List<Float> outFlow = new ArrayList<>();
    /**
     * One tag list serves both groups by index, so it needs at least as many entries as the larger
     * group.
     */
    private List<String> tagging = new ArrayList<>();
    private Paint[] mPaintIns;
    private Paint[] mPaintOuts;
    /**
     * Bars and value texts cycle through these colors by index modulo length.
     */
    private int colorIns[];
    private int colorOuts[];

    public BarBitChartView(Context context, List<String> tagging, List<Float> inFlow, List<Float> outFlow) {
        super(context);
        initView();
        setData(tagging, inFlow, outFlow);
    }

    public BarBitChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        marginTop = dip2px(17);
        // Leaves room for the tag row 17dp below the plot and the totals line at the bottom edge.
        marginBottom = dip2px(40);
        marginLeft = dip2px(0);
        marginRight = dip2px(0);
        textDefaultColor = SkinCompatResources.getInstance().getColor(R.color.CT_3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = h;
        canvasWidth = w;
        coordinateRect = new RectF(marginLeft, marginTop, canvasWidth - marginRight, canvasHeight - marginBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画矩形图
        float widthPer =  coordinateRect.width() / (inFlow.size()+outFlow.size()+1.9f);
        // The width is split into inFlow.size()+outFlow.size()+1.9 slots; each bar is 0.6 slot
        // wide. E.g. width 790 with 3 and 3 values gives 100px slots, in bars at 80–140, 180–240,
        // 280–340.
        for (int i = 0; i < inFlow.size(); i++) {
            float y = getCutoffKLY(inFlow.get(i));
            float x1 = coordinateRect.left + i * widthPer + widthPer*0.8f;
            float x2 = coordinateRect.left + i * widthPer + widthPer*1.4f;
            canvas.drawRect(x1, y, x2, coordinateRect.bottom, mPaintIns[i % mPaintIns.length]);

            String showStr = NumberUtils.getTwoStepStr(inFlow.get(i), isCny);
            setText(showStr, (x1 + x2) / 2, y - dip2px(6), canvas, Paint.Align.CENTER, colorIns[i % colorIns.length], textSize);
            setText(tagging.get(i), (x1 + x2) / 2, coordinateRect.bottom + dip2px(17), canvas, Paint.Align.CENTER, textDefaultColor, textSize);
        }
        for (int i = 0; i < outFlow.size(); i++) {
            float y = getCutoffKLY(outFlow.get(i));
            // Out bars skip the in slots and start 0.7 slot later than an in bar would, leaving a
            // gap between groups; in the example they sit at 450–510, 550–610, 650–710, leaving
            // the same 80px margin at the right.
            float x1 = coordinateRect.left + (i+inFlow.size()) * widthPer + widthPer*1.5f;
            float x2 = coordinateRect.left + (i+inFlow.size()) * widthPer + widthPer*2.1f;
            canvas.drawRect(x1, y, x2, coordinateRect.bottom, mPaintOuts[i % mPaintOuts.length]);
            String showStr = NumberUtils.getTwoStepStr(outFlow.get(i), isCny);
            setText(showStr, (x1 + x2) / 2, y - dip2px(6), canvas, Paint.Align.CENTER, colorOuts[i % colorOuts.length], textSize);
            setText(tagging.get(i), (x1 + x2) / 2, coordinateRect.bottom + dip2px(17), canvas, Paint.Align.CENTER, textDefaultColor, textSize);
        }

        String flowTypeIn = isCny?"流入：":"Inflow:";
        String flowTypeOut = isCny?"流出：":"Outflow:";

        // 画入
        String flowValueStr = NumberUtils.getTwoStepStr(inFlowSue, isCny);
        // The label and value are measured together so the pair, not just the label, is centered
        // under the group.
        float flowTypeInWidth = DrawTextUtils.getTextWidth(flowTypeIn+flowValueStr, sp2px(13));
        // left + 0.6 slot + half the in slots is the midpoint of the in bars, from 0.8 slot to
        // (n+0.4) slots; the x returned here is where the value text begins.
        float valueStrStartX = setTextR(flowTypeIn, coordinateRect.left+widthPer*0.6f + widthPer*inFlow.size() / 2 - (flowTypeInWidth / 2), canvasHeight -dip2px(1), canvas, Paint.Align.LEFT, SkinCompatResources.getInstance().getColor(getContext(),R.color.CT_2), 13f);
        setText(flowValueStr, valueStrStartX, canvasHeight -dip2px(1), canvas, Paint.Align.LEFT, colorIns[0], 13f);

        // 画出
        String outFlowValueStr = NumberUtils.getTwoStepStr(outFlowSue,isCny);
        float flowTypeOutWidth = DrawTextUtils.getTextWidth(flowTypeOut+outFlowValueStr, sp2px(13));
        // Midpoint of the out bars, which run from (n_in+1.5) to (n_in+n_out+1.1) slots.
        float valueStrOutStartX = setTextR(flowTypeOut, coordinateRect.left +widthPer*(inFlow.size()+1.3f) + widthPer*outFlow.size() / 2 - (flowTypeOutWidth / 2), canvasHeight -dip2px(1), canvas, Paint.Align.LEFT, ContextCompat.getColor(getContext(),R.color.CT_2), 13f);
        setText(outFlowValueStr, valueStrOutStartX, canvasHeight -dip2px(1), canvas, Paint.Align.LEFT, colorOuts[0], 13f);

    }


    /**
     * The given lists are copied, so later changes to them do not reach the chart until setData is
     * called again.
     */
    public void setData(List<String> tagging, List<Float> inFlow, List<Float> outFlow) {
        this.inFlow.clear();
        this.outFlow.clear();
        this.tagging.clear();
        this.tagging.addAll(tagging);
        this.inFlow.addAll(inFlow);
        this.outFlow.addAll(outFlow);
        initMaxAndMin();
        invalidate();
    }

    /**
     * The maximum starts at 0 and the minimum stays 0, so negative values never raise the scale
     * and every bar grows from the bottom.
     */
    private void initMaxAndMin() {
        maxValue = 0;
        minValue = 0;
        inFlowSue = 0;
        outFlowSue=0;
        if (inFlow.size() > 0) {
            for (float temp : inFlow) {
                inFlowSue+=temp;
                maxValue = maxValue > temp ? maxValue : temp;
            }
        }
        if (outFlow.size() > 0) {
            for (float temp : outFlow) {
                outFlowSue+=temp;
                maxValue = maxValue > temp ? maxValue : temp;
            }
        }
        // Keeps the divisor in getCutoffKLY non-zero when all values are zero or negative.
        if (maxValue == 0) {
            maxValue = 1;
        }
    }

    private float getCutoffKLY(float data) {
        // Linear map from value to y; e.g. a 200px-high plot with max 50 puts 25 at 100px above
        // the bottom.
        float y = coordinateRect.bottom - coordinateRect.height() * (data - minValue) / (maxValue - minValue);
        if (y < coordinateRect.top) {
            y = coordinateRect.top;
        }
        if (y > coordinateRect.bottom) {
            y = coordinateRect.bottom;
        }
        // Any positive value keeps at least a 1dp-tall bar so tiny amounts stay visible; negatives
        // clamp to zero height.
        if (data > 0 && y > coordinateRect.bottom -dip2px(1)) {
            y = coordinateRect.bottom -dip2px(1);
        }
        return y;
    }

    public void setColorIns(int[] colorIn) {
        // A null array is ignored and the earlier colors and paints stay in use.
        if (colorIn != null) {
            colorIns = colorIn;
            mPaintIns = new Paint[colorIns.length];
            for (int i = 0; i < colorIns.length; i++) {
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(colorIns[i]);
                mPaintIns[i] = mPaint;
            }
        }
    }

    /**
     * Mirrors setColorIns for the outflow bars and text.
     */
    public void setColorOuts(int[] colorOut) {
        if (colorOut != null) {
            colorOuts = colorOut;
            mPaintOuts = new Paint[colorOuts.length];
            for (int i = 0; i < colorOuts.length; i++) {
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(colorOuts[i]);
                mPaintOuts[i] = mPaint;
            }
        }
    }
}
