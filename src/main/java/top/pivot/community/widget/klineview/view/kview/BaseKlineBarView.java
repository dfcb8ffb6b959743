/*
 * Draws the one-line legend above a K-line chart for the item at a given index, showing either the
 * MA5/MA10/MA30 moving averages or the Bollinger upper, middle and lower bands. Legend items are
 * laid out left to right, each starting where the previous text ended plus a fixed gap. The class
 * also hooks data initialisation so that initVolueAverage runs after the parent's setup.
 */
package top.pivot.community.widget.klineview.view.kview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import top.pivot.community.widget.klineview.bean.QuotationBean;
import top.pivot.community.widget.klineview.utils.NumberUtils;

/**
 * K线,柱状图的基类
 */

public abstract class BaseKlineBarView extends KLineGestureScollView {

    public BaseKlineBarView(Context context) {
        this(context, null);
    }

    public BaseKlineBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseKlineBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TARGET_HEADER_INDEX picks the legend: 0 for moving averages, 1 for Bollinger bands; any
     * other value draws nothing. index must be a valid position in mDatas.
     */
    @Override
    protected void drawTop(Canvas canvas, int index) {
        QuotationBean data = mDatas.get(index);
        String desc = "";

        if (TARGET_HEADER_INDEX == 0) {// avl

            String a_desc = "MA5：";
            // A value of zero or below is shown as the placeholder "- -" rather than a number.
            if (data.ma5 > 0) {
                desc = a_desc
                        + NumberUtils.getMarketMoney(data.ma5);
            } else {
                desc = a_desc + "- -";
            }

            String b_desc = "MA10：";
            if (data.ma10 > 0) {
                b_desc = b_desc
                        + NumberUtils.getMarketMoney(data.ma10);
            } else {
                b_desc = b_desc + "- -";
            }
            String c_desc = "MA30：";
            if (data.ma30 > 0) {
                c_desc = c_desc
                        + NumberUtils.getMarketMoney(data.ma30);
            } else {
                c_desc = c_desc + "- -";
            }

            // Text starts 4 dp right of topRect's left edge plus offsetWidth, with the baseline 4
            // dp above topRect.
            float startW = topRect.left + offsetWidth + dip2px(4);
            float y = topRect.top - dip2px(4);

            // The title is empty unless isCny, so the next check skips it and MA5 starts at the
            // left position.
            String title = isCny ? "均线" : "";

            if (!TextUtils.isEmpty(title)) {
                // The x returned by setTextR, plus a 10 dp gap, is where the next item starts.
                startW = setTextR(title, startW, y, canvas, Paint.Align.LEFT,
                        textDefaultColor, textSize);
                startW = startW + dip2px(10);
            }

            if (!TextUtils.isEmpty(desc)) {

                startW = setTextR(desc, startW, y, canvas, Paint.Align.LEFT,
                        colorAvlData5, textSize);
                startW = startW + dip2px(10);
            }
            if (!TextUtils.isEmpty(b_desc)) {
                startW = setTextR(b_desc, startW, y, canvas, Paint.Align.LEFT,
                        colorAvlData10, textSize);
                startW = startW + dip2px(10);
            }
            if (!TextUtils.isEmpty(c_desc)) {

                // The last item uses setText because no further position is needed.
                setText(c_desc, startW, y, canvas, Paint.Align.LEFT,
                        colorAvlData30, textSize);
            }

        } else if (TARGET_HEADER_INDEX == 1) {// boll

            String a = "UP：";
            if (data.boll_up > 0) {
                a = a
                        + NumberUtils.getMarketMoney(data.boll_up);


            } else {
                a = a + "- -";
            }
            String b = "MID：";
            if (data.boll_mb > 0) {

                b = b
                        + NumberUtils.getMarketMoney(data.boll_mb);

            } else {
                b = b + "- -";
            }
            String c = "LOW：";
            if (data.boll_dn > 0) {
                c = c
                        + NumberUtils.getMarketMoney(data.boll_dn);


            } else {
                c = c + "- -";
            }

            float startW = topRect.left + offsetWidth + dip2px(4);
            float y = topRect.top - dip2px(4);

            // The BOLL title is fixed, so unlike the moving-average title it is always drawn.
            String title = "BOLL";

            if (!TextUtils.isEmpty(title)) {
                startW = setTextR(title, startW, y, canvas, Paint.Align.LEFT,
                        textDefaultColor, textSize);
                startW = startW + dip2px(10);
            }

            if (!TextUtils.isEmpty(a)) {

                // The bands reuse the three moving-average colours for upper, middle and lower.
                startW = setTextR(a, startW, y, canvas, Paint.Align.LEFT,
                        colorAvlData5, textSize);
                startW = startW + dip2px(10);
            }
            if (!TextUtils.isEmpty(b)) {
                startW = setTextR(b, startW, y, canvas, Paint.Align.LEFT,
                        colorAvlData10, textSize);
                startW = startW + dip2px(10);
            }
            if (!TextUtils.isEmpty(c)) {

                setText(c, startW, y, canvas, Paint.Align.LEFT,
                        colorAvlData30, textSize);
            }

        }

    }

    /**
     * Runs the parent's setup first, then initAverage, which here only calls initVolueAverage.
     */
    @Override
    protected void initData() {
        super.initData();
        initAverage();
    }

    @Override
    protected void initAverage() {
        initVolueAverage();
    }
}
