/*
 * Draws a window of candles from the base view's list. setKLMaxAndMin finds the price range of
 * that window; drawKLine then paints the candles through drawPrice, the header lines over them,
 * the indicator area, and the indicator line at the touched candle. Prices and indicator values
 * are turned into y positions through getCutoffKLY and getCutoffFTY. Subclasses change only how a
 * candle's price range is read (priceHigh, priceLow) and how prices are drawn (drawPrice); that is
 * how the time-share chart reuses the rest.
 */
package top.pivot.community.widget.klineview.view.kview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import top.pivot.community.widget.klineview.bean.QuotationBean;

/**
 * The candlestick chart: candles with the moving averages (header 0) or Bollinger bands (header
 * 1) over them, and under them the indicator chosen by TARGET_FOOTER_INDEX: 0 volume with its
 * moving averages, 1 MACD, 2 KDJ, 3 RSI, 4 BIAS, 5 CCI.
 */
public class KLineScollView extends BaseKlineBarView {
    /**
     * One stroke paint shared by every header and footer line. It is created on the first
     * drawKLine, and only its colour changes from one series to the next.
     */
    private Paint mLinePaint;

    public KLineScollView(Context context) {
        this(context, null);
    }

    public KLineScollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KLineScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Highest price of a candle for the price range. */
    protected double priceHigh(QuotationBean q) {
        return q.getHigh();
    }

    protected double priceLow(QuotationBean q) {
        return q.getLow();
    }

    @Override
    public void setKLMaxAndMin() {
        // The window is the indices from offset to end - 1, where end is maxWidthNum capped at the
        // list size. An empty list, or an offset outside the window, leaves the previous range
        // unchanged.
        int end = Math.min(maxWidthNum, mDatas.size());
        if (offset < 0 || offset >= end) {
            return;
        }
        // The range starts from the first candle rather than from 0, so prices near 5000 are not
        // stretched down to 0.
        maxKL = priceHigh(mDatas.get(offset));
        minKL = priceLow(mDatas.get(offset));
        for (int i = offset; i < end; i++) {
            QuotationBean q = mDatas.get(i);
            maxKL = Math.max(maxKL, priceHigh(q));
            minKL = Math.min(minKL, priceLow(q));
            if (TARGET_HEADER_INDEX == 0) {
                double[] mas = {q.ma5, q.ma10, q.ma30};
                for (double ma : mas) {
                    // Moving averages of 0 are not computed yet and would pull the minimum to 0,
                    // so only positive values widen the range.
                    if (ma > 0) {
                        maxKL = Math.max(maxKL, ma);
                        minKL = Math.min(minKL, ma);
                    }
                }
            } else if (TARGET_HEADER_INDEX == 1 && q.boll_up > 0) {
                maxKL = Math.max(maxKL, q.boll_up);
                minKL = Math.min(minKL, q.boll_dn);
            }
        }
        if (maxKL == minKL) {
            // A flat range would divide by zero; open it by 1% each way (or 1 around 0).
            double pad = maxKL == 0 ? 1 : Math.abs(maxKL) * 0.01;
            // Example: ten candles all at 50 give a pad of 0.5 and a range of 49.5 to 50.5; all at
            // 0 give -1 to 1.
            maxKL += pad;
            minKL -= pad;
        }
        // The indicator range gets the same guard, widened upward by 1, so its span is never zero.
        if (maxFT == minFT) {
            maxFT = minFT + 1;
        }
    }

    @Override
    protected void drawKLine(Canvas canvas) {
        int end = Math.min(maxWidthNum, mDatas.size());
        if (offset < 0 || offset >= end) {
            return;
        }
        // Created here because strokePath uses it, so every line drawn must come after this step.
        if (mLinePaint == null) {
            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(dip2px(1));
        }
        drawPrice(canvas, offset, end);
        lastX = centerX(end - 1);
        // The line series start one candle before the window so they run in from the edge.
        int from = Math.max(0, offset - 1);
        // to stays inside the list, so the extra candle past the window is drawn only when one
        // exists.
        int to = Math.min(end + 1, mDatas.size());
        // Header 0 draws ma5, ma10 and ma30. Header 1 draws the upper, middle and lower bands with
        // the same three paints. Any other header draws no lines.
        if (TARGET_HEADER_INDEX == 0) {
            drawTopLine(canvas, from, to, 0, avgY5Paint);
            drawTopLine(canvas, from, to, 1, avgY10Paint);
            drawTopLine(canvas, from, to, 2, avgY30Paint);
        } else if (TARGET_HEADER_INDEX == 1) {
            drawTopLine(canvas, from, to, 3, avgY5Paint);
            drawTopLine(canvas, from, to, 4, avgY10Paint);
            drawTopLine(canvas, from, to, 5, avgY30Paint);
        }
        drawFooter(canvas, from, to);
        // Turns the touch x into a candle index. With topRect.left 20, kLWidth 10 and scollX +
        // offsetWidth 125, (125 - 20) / 10 = 10.5, which truncates to 10. The index is then
        // clamped into the window so the line always sits on a drawn candle.
        int position = (int) ((scollX + offsetWidth - topRect.left) / kLWidth);
        position = Math.max(offset, Math.min(position, end - 1));
        drawIndicateLine(canvas, position, scollY);
    }

    /**
     * Candle i is centred in its slot of width kLWidth, counted from the left of the top area;
     * with left 20 and width 10, i = 3 gives 55.
     */
    protected float centerX(int index) {
        return topRect.left + index * kLWidth + kLWidth / 2;
    }

    /** Draws the candles: a wick from high to low and a body from open to close. */
    protected void drawPrice(Canvas canvas, int start, int end) {
        // Bodies and bars take 80% of the slot, which leaves a 20% gap between neighbours.
        float half = kLWidth * 0.4f;
        for (int i = start; i < end; i++) {
            QuotationBean q = mDatas.get(i);
            // Equal open and close use the flat paint here, unlike the volume bars.
            Paint paint = q.getClose() > q.getOpen() ? mRisePaint : q.getClose() < q.getOpen() ? mFallPaint : mPingPaint;
            float cx = centerX(i);
            canvas.drawLine(cx, getCutoffKLY(q.getHigh()), cx, getCutoffKLY(q.getLow()), paint);
            // Screen y grows downward, so the larger of open and close gives the top edge.
            float top = getCutoffKLY(Math.max(q.getOpen(), q.getClose()));
            float bottom = getCutoffKLY(Math.min(q.getOpen(), q.getClose()));
            // Keeping the body at least 1 pixel tall leaves a candle whose open equals its close
            // visible as a line.
            canvas.drawRect(cx - half, top, cx + half, Math.max(bottom, top + 1), paint);
        }
    }

    /**
     * Values 0 to 2 pick a moving average; 3 to 5 pick the upper, middle and lower Bollinger band.
     * Any other value falls through to the lower band.
     */
    private double topValue(QuotationBean q, int which) {
        switch (which) {
            case 0:
                return q.ma5;
            case 1:
                return q.ma10;
            case 2:
                return q.ma30;
            case 3:
                return q.boll_up;
            case 4:
                return q.boll_mb;
            default:
                return q.boll_dn;
        }
    }

    private void drawTopLine(Canvas canvas, int from, int to, int which, Paint color) {
        Path path = new Path();
        boolean started = false;
        // Each run starts with moveTo after a gap, so the path breaks there instead of joining
        // across missing values.
        for (int i = from; i < to; i++) {
            double v = topValue(mDatas.get(i), which);
            // Values of 0 or below are missing (the period is not full yet).
            if (v <= 0) {
                started = false;
                continue;
            }
            float y = getCutoffKLY(v);
            if (started) {
                path.lineTo(centerX(i), y);
            } else {
                path.moveTo(centerX(i), y);
                started = true;
            }
        }
        strokePath(canvas, path, color);
    }

    /**
     * Only the colour of the given paint is used; width and style come from mLinePaint. A null
     * paint draws nothing.
     */
    private void strokePath(Canvas canvas, Path path, Paint color) {
        if (color == null) {
            return;
        }
        mLinePaint.setColor(color.getColor());
        canvas.drawPath(path, mLinePaint);
    }

    /** Draws one series into the indicator area; skipZero leaves out values of 0 or below. */
    private void drawFooterLine(Canvas canvas, int from, int to, double[] values, Paint color, boolean skipZero) {
        if (values == null) {
            return;
        }
        Path path = new Path();
        boolean started = false;
        // The loop also stops at the end of the array, so a shorter series is drawn only as far as
        // it reaches.
        for (int i = from; i < to && i < values.length; i++) {
            if (skipZero && values[i] <= 0) {
                started = false;
                continue;
            }
            float y = getCutoffFTY(values[i]);
            if (started) {
                path.lineTo(centerX(i), y);
            } else {
                path.moveTo(centerX(i), y);
                started = true;
            }
        }
        strokePath(canvas, path, color);
    }

    /**
     * Returns an array indexed by candle position and sized to, with entries below from left at 0.
     * Callers start reading at from, so those zeros are never drawn. Values 0 and 1 pick MACD diff
     * and dea, 2 to 4 pick K, D and J, and anything else picks RSI.
     */
    private double[] series(int from, int to, int which) {
        double[] values = new double[to];
        for (int i = from; i < to; i++) {
            QuotationBean q = mDatas.get(i);
            switch (which) {
                case 0:
                    values[i] = q.macd_diff;
                    break;
                case 1:
                    values[i] = q.macd_dea;
                    break;
                case 2:
                    values[i] = q.kdj_k;
                    break;
                case 3:
                    values[i] = q.kdj_d;
                    break;
                case 4:
                    values[i] = q.kdj_j;
                    break;
                default:
                    values[i] = q.rsi;
                    break;
            }
        }
        return values;
    }

    protected void drawFooter(Canvas canvas, int from, int to) {
        float half = kLWidth * 0.4f;
        // The bars cover only the visible window, while the lines use the wider range from from to
        // to.
        int end = Math.min(maxWidthNum, mDatas.size());
        switch (TARGET_FOOTER_INDEX) {
            case 0:
                for (int i = offset; i < end; i++) {
                    QuotationBean q = mDatas.get(i);
                    // Volume bars count an unchanged candle as rising, unlike drawPrice.
                    Paint paint = q.getClose() >= q.getOpen() ? mRisePaint : mFallPaint;
                    float cx = centerX(i);
                    // Each bar runs from the volume's y down to the bottom of the indicator area.
                    canvas.drawRect(cx - half, getCutoffFTY(q.getVolume()), cx + half, bottomRect.bottom, paint);
                }
                // Volume averages skip zeros, which mark periods that are not full yet. The
                // oscillators below keep zeros, since 0 is a real value for them.
                drawFooterLine(canvas, from, to, initVolumeData5, avgY5Paint, true);
                drawFooterLine(canvas, from, to, initVolumeData10, avgY10Paint, true);
                break;
            case 1:
                // MACD bars grow from the zero line. min and max order the edges, so a negative
                // bar hangs below zero.
                float zero = getCutoffFTY(0);
                for (int i = offset; i < end; i++) {
                    double bar = mDatas.get(i).macd_bar;
                    float cx = centerX(i);
                    float y = getCutoffFTY(bar);
                    canvas.drawRect(cx - half, Math.min(y, zero), cx + half, Math.max(y, zero), bar >= 0 ? mRisePaint : mFallPaint);
                }
                drawFooterLine(canvas, from, to, series(from, to, 0), avgY10Paint, false);
                drawFooterLine(canvas, from, to, series(from, to, 1), avgY30Paint, false);
                break;
            case 2:
                drawFooterLine(canvas, from, to, series(from, to, 2), avgY5Paint, false);
                drawFooterLine(canvas, from, to, series(from, to, 3), avgY10Paint, false);
                drawFooterLine(canvas, from, to, series(from, to, 4), avgY30Paint, false);
                break;
            case 3:
                drawFooterLine(canvas, from, to, series(from, to, 5), avgY5Paint, false);
                break;
            case 4:
                // A missing map draws nothing, and drawFooterLine skips a null series.
                if (biasMap != null) {
                    drawFooterLine(canvas, from, to, biasMap.get("bias6"), avgY5Paint, false);
                    drawFooterLine(canvas, from, to, biasMap.get("bias12"), avgY10Paint, false);
                    drawFooterLine(canvas, from, to, biasMap.get("bias24"), avgY30Paint, false);
                }
                break;
            case 5:
                if (cciMap != null) {
                    drawFooterLine(canvas, from, to, cciMap.get("cci"), avgY5Paint, false);
                }
                break;
        }
    }
}
