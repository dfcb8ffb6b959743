/*
 * Draws one rounded rectangle along the bottom edge of the view and moves it with the pager. The
 * navigator hands over the title bounds through onPositionDataProvide. On each onPageScrolled
 * call, the indicator takes the bounds of the current and the next title and moves the line's ends
 * between them by the scroll fraction. It also blends the colour if colours are set, then
 * invalidates so onDraw paints the stored rectangle. Position data must arrive before scrolling;
 * until then the scroll callbacks do nothing.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * A line under the selected title that slides to the next title as the page scrolls. Its width
 * follows the mode: the whole title (MODE_MATCH_EDGE), the title's content (MODE_WRAP_CONTENT),
 * or a fixed lineWidth centred under the title (MODE_EXACTLY).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults are converted to pixels here: 3dp high and 10dp wide. On a density of 2 that is
        // 6px by 20px, until the setters override them.
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without title bounds there is nothing to place the line on, so the previous rectangle
        // stays as it was.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        // Both indices are clamped into the list, so on the last page next is the same title and
        // the line stops there. With 3 titles and position 2, next is index 2 as well.
        PositionData current = mPositionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = mPositionDataList.get(Math.max(0, Math.min(position + 1, last)));
        if (mColors != null && !mColors.isEmpty()) {
            // Colours repeat by page number. With two colours, page 3 starts from colour 1 and
            // page 4 from colour 0, blended by the scroll fraction.
            int from = mColors.get(Math.abs(position) % mColors.size());
            int to = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor(blend(positionOffset, from, to));
        }
        float leftX = left(current);
        float nextLeftX = left(next);
        float rightX = right(current);
        float nextRightX = right(next);
        // Each end moves linearly. A left of 100 and a next left of 300 at offset 0.25 give 100 +
        // 200 * 0.25 = 150.
        mLineRect.left = leftX + (nextLeftX - leftX) * positionOffset;
        mLineRect.right = rightX + (nextRightX - rightX) * positionOffset;
        // The line sits on the bottom edge and takes mLineHeight pixels of the view's height.
        mLineRect.top = getHeight() - mLineHeight;
        mLineRect.bottom = getHeight();
        invalidate();
    }

    private float left(PositionData d) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return d.mContentLeft;
            case MODE_EXACTLY:
                // Centres a line of mLineWidth under the title. A title from 100 to 200 with a
                // line width of 34 gives left 133 here and right 167 in right().
                return d.mLeft + (d.width() - mLineWidth) / 2;
            default:
                return d.mLeft;
        }
    }

    private float right(PositionData d) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return d.mContentRight;
            case MODE_EXACTLY:
                return d.mLeft + (d.width() + mLineWidth) / 2;
            default:
                return d.mRight;
        }
    }

    /** Mixes two ARGB colours, fraction 0 giving from and 1 giving to. */
    private static int blend(float fraction, int from, int to) {
        // Each channel is interpolated on its own and truncated to int. At fraction 0.5, a red of
        // 0 and a red of 255 give 127.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Keeps the list reference itself, so entries the provider changes later are read on the
        // next scroll.
        mPositionDataList = dataList;
    }

    public void setMode(int mode) {
        // Any other value is rejected here, so left and right only ever see the three known modes.
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public void setColors(Integer... colors) {
        // The first colour paints the line at once, before any scroll has blended one. With no
        // colours the paint keeps its current colour.
        mColors = Arrays.asList(colors);
        if (!mColors.isEmpty()) {
            mPaint.setColor(mColors.get(0));
        }
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }
}
