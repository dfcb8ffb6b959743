/*
 * Draws a progress ring from mMax and mProgress. Both fields are guarded by the instance lock, so
 * the setters may run on any thread while onDraw reads them. Each setter stores a clamped value
 * and calls postInvalidate, which queues a redraw on the UI thread. onDraw rebuilds the geometry
 * from the current size on every pass.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring (used while a big image downloads): a faint full circle with the done
 * part drawn over it as an arc from the top, and the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Never below 1 after setMax, so the divisions in onDraw never divide by zero.
     */
    private int mMax = 100;
    private int mProgress;
    private final float mRingWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Ring stroke is 3dp converted to pixels; it is also subtracted from the radius.
        mRingWidth = 3 * density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * density);
    }

    public synchronized void setMax(int max) {
        // Values below 1 become 1.
        mMax = Math.max(1, max);
        postInvalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /** Clamped to 0..max; may be called off the main thread. */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Takes the full stroke width off half the shorter side: a 100px view at density 2 gives
        // 50 - 6 = 44.
        float radius = size / 2 - mRingWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mRingPaint.setColor(0x55FFFFFF);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        mRingPaint.setColor(0xFFFFFFFF);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 of 100 sweeps 90
        // degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mRingPaint);
        // The percentage is truncated, so 1 of 3 shows 33%.
        String text = (int) (100f * mProgress / mMax) + "%";
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline by half of ascent plus descent, so the text's vertical middle sits
        // on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
