/*
 * A plain holder that the navigator fills and indicators read. Width and centre come from the
 * outer bounds only. Integer division rounds the centre down: left 10 and right 15 give width 5
 * and centre 12.
 */
package top.pivot.community.widget.indicator;

/**
 * Where one title sits in the navigator: its bounds and the bounds of its content (the text), in
 * the title container's coordinates.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
