/*
 * Reuses the candlestick chart's range, header lines, indicator area and touch line, and changes
 * two things: the price range follows each candle's close, and drawPrice paints a close line with
 * a translucent area under it. Its two paints are built from colorRise on the first draw and
 * dropped when that colour changes.
 */
package top.pivot.community.widget.klineview.view.scolltime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import top.pivot.community.widget.klineview.bean.QuotationBean;
import top.pivot.community.widget.klineview.view.kview.KLineScollView;

/**
 * The time-share chart: the closes drawn as a line with a light fill under it instead of
 * candles; the price range follows the closes. The lines over it and the indicator area are
 * those of the candlestick chart.
 */
public class TimeScollView extends KLineScollView {
    private Paint mTimeLinePaint;
    private Paint mTimeFillPaint;

    public TimeScollView(Context context) {
        this(context, null);
    }

    public TimeScollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected double priceHigh(QuotationBean q) {
        return q.getClose();
    }

    @Override
    protected double priceLow(QuotationBean q) {
        return q.getClose();
    }

    /**
     * Clearing both paints makes the next drawPrice rebuild them in the new colour.
     */
    @Override
    public void setColorRise(int color) {
        super.setColorRise(color);
        mTimeLinePaint = null;
        mTimeFillPaint = null;
    }

    @Override
    protected void drawPrice(Canvas canvas, int start, int end) {
        if (mTimeLinePaint == null) {
            mTimeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTimeLinePaint.setStyle(Paint.Style.STROKE);
            mTimeLinePaint.setStrokeWidth(dip2px(1));
            mTimeLinePaint.setColor(colorRise);
            mTimeFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTimeFillPaint.setStyle(Paint.Style.FILL);
            // Keeps the RGB of the rise colour and sets alpha to 0x22 (34 of 255, about 13%); for
            // example, 0xFF4CAF50 becomes 0x224CAF50.
            mTimeFillPaint.setColor((colorRise & 0x00FFFFFF) | 0x22000000);
        }
        // Like the header lines, the close line runs one candle past each edge of the window when
        // such candles exist.
        int from = Math.max(0, start - 1);
        int to = Math.min(end + 1, mDatas.size());
        Path line = new Path();
        Path fill = new Path();
        for (int i = from; i < to; i++) {
            float x = centerX(i);
            float y = getCutoffKLY(mDatas.get(i).getClose());
            if (i == from) {
                line.moveTo(x, y);
                // The fill starts on the bottom edge of the price area under the first point,
                // follows the closes, and drops back to that edge at the last point, so close()
                // seals the shape along the bottom.
                fill.moveTo(x, topRect.bottom);
            } else {
                line.lineTo(x, y);
            }
            fill.lineTo(x, y);
        }
        fill.lineTo(centerX(to - 1), topRect.bottom);
        fill.close();
        // The fill is drawn first so the line lies on top of it.
        canvas.drawPath(fill, mTimeFillPaint);
        canvas.drawPath(line, mTimeLinePaint);
    }
}
