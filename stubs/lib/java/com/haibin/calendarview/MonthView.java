// Stand-in for the CalendarView library's com.haibin.calendarview.MonthView (library not served by any
// registry): draws one month in a 7-column grid (weeks from Sunday) through the subclass's onDrawSelected /
// onDrawScheme / onDrawText, and reports a tapped day to its CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    protected List<Calendar> mItems = new ArrayList<>();
    protected int mCurrentItem = -1;
    protected int mLineCount = 6;
    /** Index of the first day of the month in the grid (its day of the week). */
    protected int mFirstIndex;
    CalendarView mCalendarView;

    public MonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            // Colours and text size are fixed here; the library takes them from CalendarView's
            // layout attributes.
            paint.setColor(0xff111111);
        }
        mSelectTextPaint.setColor(Color.WHITE);
        mCurDayTextPaint.setColor(Color.RED);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80cfcfcf);
        mItemHeight = (int) (48 * density);
    }

    /** Shows the days given (all of one month) with the first one at grid index firstIndex. */
    void setup(List<Calendar> items, int firstIndex, int selectedIndex) {
        mItems = items;
        mFirstIndex = firstIndex;
        mCurrentItem = selectedIndex;
        mLineCount = (firstIndex + items.size() + 6) / 7;
        requestLayout();
        invalidate();
    }

    void setSelectedItem(int index) {
        mCurrentItem = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * 6, MeasureSpec.EXACTLY));
    }

    /** Called before each drawing, once the cell size is known. */
    protected void onPreviewHook() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) return;
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            int cell = mFirstIndex + i;
            int x = (cell % 7) * mItemWidth;
            int y = (cell / 7) * mItemHeight;
            Calendar calendar = mItems.get(i);
            boolean isSelected = i == mCurrentItem;
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawnSelected = isSelected && onDrawSelected(canvas, calendar, x, y, true);
                if (drawnSelected || !isSelected) {
                    // Falls back to a fixed dark grey; the library falls back to the scheme theme
                    // colour given by the calendar's attributes.
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : 0xff333333);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || mItemWidth == 0 || mItemHeight == 0) return false;
        int column = Math.min(6, (int) (event.getX() / mItemWidth));
        int row = (int) (event.getY() / mItemHeight);
        int index = row * 7 + column - mFirstIndex;
        if (index < 0 || index >= mItems.size()) return false;
        mCurrentItem = index;
        invalidate();
        if (mCalendarView != null) mCalendarView.onDayClicked(mItems.get(index));
        return true;
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
