/*
 * Draws a horizontal bar split into two slanted segments, the first taking upRate of the content
 * width and the second the rest. The colors come from SettingManager.getUpRed(), whose value swaps
 * the two fixed colors between the segments.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import top.pivot.community.utils.SettingManager;

public class UpDownRateView extends View {
    private float upRate = 0.9f;
    private int upColor = 0xFFFE6D39;
    private int downColor = 0xFF00C087;
    private Paint upPaint;
    private Paint downPaint;
    private Path upPath;
    private Path downPath;
    /**
     * Horizontal slant in pixels of each segment edge, and also the width of the gap between the
     * segments.
     */
    private static final int CORNER_OFFSET = 10;

    public UpDownRateView(Context context) {
        this(context, null);
    }

    public UpDownRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Also re-reads the color setting, replacing any colors given through setUpColor or
     * setDownColor.
     */
    public void setUpRate(float rate) {
        this.upRate = rate;
        initColor();
        invalidate();
    }

    public void setUpColor(int color) {
        this.upColor = color;
        invalidate();
    }

    public void setDownColor(int color) {
        this.downColor = color;
        invalidate();
    }

    private void init() {
        upPaint = new Paint();
        downPaint = new Paint();
        upPaint.setAntiAlias(true);
        downPaint.setAntiAlias(true);
        upPaint.setStyle(Paint.Style.FILL);
        downPaint.setStyle(Paint.Style.FILL);
        upPath = new Path();
        downPath = new Path();
        initColor();
    }

    private void initColor() {
        upColor = SettingManager.getInstance().getUpRed() ? 0xFFFE6D39 : 0xFF00C087;
        downColor = SettingManager.getInstance().getUpRed() ? 0xFF00C087 : 0xFFFE6D39;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // Example: width 200, no padding and upRate 0.9 give upWidth 180 and downWidth 20. The up
        // path runs (10,top), (0,bottom), (170,bottom), (180,top) and the down path runs
        // (190,top), (180,bottom), (190,bottom), (200,top), leaving a slanted 10px gap.
        int upWidth = (int) ((width - getPaddingLeft() - getPaddingRight()) * upRate);
        int downWidth = width - getPaddingLeft() - getPaddingRight() - upWidth;

        upPaint.setColor(upColor);
        upPath.reset();
        upPath.moveTo(getPaddingLeft() + CORNER_OFFSET, getPaddingTop());
        upPath.lineTo(getPaddingLeft(), height - getPaddingBottom());
        upPath.lineTo(upWidth - CORNER_OFFSET + getPaddingLeft(), height - getPaddingBottom());
        upPath.lineTo(getPaddingLeft() + upWidth, getPaddingTop());
        upPath.close();
        canvas.drawPath(upPath, upPaint);

        // The second segment is drawn only when it is wider than CORNER_OFFSET, so a rate near 1
        // leaves only the first.
        if(downWidth > CORNER_OFFSET) {
            downPaint.setColor(downColor);
            downPath.reset();
            downPath.moveTo(upWidth + CORNER_OFFSET + getPaddingLeft(), getPaddingTop());
            downPath.lineTo(upWidth + getPaddingLeft(), height - getPaddingBottom());
            downPath.lineTo(width - CORNER_OFFSET - getPaddingRight(), height - getPaddingBottom());
            downPath.lineTo(width - getPaddingRight(), getPaddingTop());
            downPath.close();
            canvas.drawPath(downPath, downPaint);
        }
    }
}
