/*
 * Draws and measures chart text with a new anti-aliased Paint for each call, sized by the given
 * pixel size. setTextR returns where the drawn text ends, so labels can be placed one after
 * another.
 */
package top.pivot.community.widget.klineview.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text drawing and measuring for the charts. Sizes are in pixels; y is the text baseline.
 */
public class DrawTextUtils {

    /**
     * Each call gets its own Paint, so the colour and alignment set in setTextR never carry over
     * to another call.
     */
    private static Paint paint(float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        return paint;
    }

    public static void setText(String text, float x, float y, Canvas canvas, Paint.Align align, int color, float textSize) {
        setTextR(text, x, y, canvas, align, color, textSize);
    }

    /**
     * Draws the text and returns the x just past its right end, so the next text can follow it.
     * An empty or null text draws nothing and returns x.
     */
    public static float setTextR(String text, float x, float y, Canvas canvas, Paint.Align align, int color, float textSize) {
        if (text == null || text.length() == 0) {
            return x;
        }
        Paint paint = paint(textSize);
        paint.setColor(color);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
        float width = paint.measureText(text);
        // The returned x is the text's right end for each alignment. With width 40 and x 100, LEFT
        // gives 140, CENTER gives 120 (the text spans 80 to 120) and RIGHT gives 100.
        switch (align) {
            case CENTER:
                return x + width / 2;
            case RIGHT:
                return x;
            default:
                return x + width;
        }
    }

    public static float getTextWidth(String text, float textSize) {
        if (text == null) {
            return 0;
        }
        return paint(textSize).measureText(text);
    }

    /** The height of the text's glyph bounds. */
    public static float getTextHeight(String text, float textSize) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        Rect bounds = new Rect();
        // Glyph bounds depend on the characters, so "ace" measures shorter than "Ag" at the same
        // text size.
        paint(textSize).getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
