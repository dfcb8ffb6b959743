/*
 * Plain holder for one time-axis label; the code that places it fills in the text, x and y, and
 * the drawing code reads them back together with the alignment.
 */
package top.pivot.community.widget.klineview.bean;

import android.graphics.Paint;

/**
 * One date label on the chart's time axis: its text, position and alignment (centred unless set).
 */
public class Tagging {
    private String text;
    private float x;
    private float y;
    /**
     * CENTER puts x in the middle of the text; set LEFT or RIGHT to pin x at the text's start or
     * end instead.
     */
    private Paint.Align align = Paint.Align.CENTER;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }
}
