// Stand-in for the CalendarView library's com.haibin.calendarview.CalendarView (library not served by any
// registry): a week-day header over one month, drawn by the MonthView class named in the layout attribute
// app:month_view (a plain month view when none is named). Shows the month of the selected day, marks
// the days given by setSchemeDate, reports a tapped day (onCalendarSelect(day, true)) and each change of
// the shown month (onMonthChange(year, month 1-12)).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {
    public static final int SELECT_MODE_DEFAULT = 0;
    public static final int SELECT_MODE_SINGLE = 1;
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final MonthView mMonthView;
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private int mSelectMode = SELECT_MODE_DEFAULT;
    private int mYear;
    private int mMonth;
    private Calendar mSelected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
            TextView name = new TextView(context);
            name.setText(names[i]);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(0xff999999);
            weekBar.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        column.addView(weekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMonthView = createMonthView(context, monthViewClass(context, attrs));
        mMonthView.mCalendarView = this;
        column.addView(mMonthView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        java.util.Calendar now = java.util.Calendar.getInstance();
        showMonth(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, false);
    }

    /** The value of app:month_view, found by the attribute's resource id. */
    private static String monthViewClass(Context context, AttributeSet attrs) {
        if (attrs == null) return null;
        int attrId = context.getResources().getIdentifier("month_view", "attr", context.getPackageName());
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ((attrId != 0 && attrs.getAttributeNameResource(i) == attrId) || "month_view".equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private static MonthView createMonthView(Context context, String className) {
        if (className != null && !className.isEmpty()) {
            try {
                return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create month view " + className, e);
            }
        }
        return new PlainMonthView(context);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setSelectSingleMode() {
        mSelectMode = SELECT_MODE_SINGLE;
    }

    /** Marks the days of the given calendars (matched by their year, month and day; the keys are not read). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        if (schemes != null) {
            for (Calendar c : schemes.values()) {
                if (c != null) mSchemes.put(c.toString(), c);
            }
        }
        showMonth(mYear, mMonth, false);
    }

    /** Selects the day (month 1-12) and shows its month, without calling the select listener. */
    public void scrollToCalendar(int year, int month, int day) {
        if (year < MIN_YEAR || year > MAX_YEAR) return;
        mSelected = day(year, month, day);
        showMonth(year, month, true);
    }

    /**
     * The smoothScroll argument is ignored and the month changes at once; in the library a smooth
     * scroll animates the page change.
     */
    public void scrollToNext(boolean smoothScroll) {
        if (mMonth == 12) {
            if (mYear < MAX_YEAR) showMonth(mYear + 1, 1, true);
        } else {
            showMonth(mYear, mMonth + 1, true);
        }
    }

    public void scrollToPre(boolean smoothScroll) {
        if (mMonth == 1) {
            if (mYear > MIN_YEAR) showMonth(mYear - 1, 12, true);
        } else {
            showMonth(mYear, mMonth - 1, true);
        }
    }

    void onDayClicked(Calendar calendar) {
        mSelected = calendar;
        if (mSelectListener != null) mSelectListener.onCalendarSelect(calendar, true);
    }

    private Calendar day(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar calendar = new Calendar();
        calendar.setYear(c.get(java.util.Calendar.YEAR));
        calendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        // True only for days of the month that contains today; in the library this flag marks the
        // days that belong to the shown month, as opposed to days of neighbouring months that pad
        // the grid.
        calendar.setCurrentMonth(calendar.getYear() == now.get(java.util.Calendar.YEAR)
                && calendar.getMonth() == now.get(java.util.Calendar.MONTH) + 1);
        calendar.setCurrentDay(calendar.isCurrentMonth() && calendar.getDay() == now.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar scheme = mSchemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        return calendar;
    }

    private void showMonth(int year, int month, boolean notify) {
        boolean changed = year != mYear || month != mMonth;
        mYear = year;
        mMonth = month;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        List<Calendar> items = new ArrayList<>(days);
        // Only this month's days are built, so the grid cells before and after it stay empty; the
        // library by default fills them with days of the previous and next months.
        for (int d = 1; d <= days; d++) items.add(day(year, month, d));
        int selected = mSelected != null && mSelected.getYear() == year && mSelected.getMonth() == month ? mSelected.getDay() - 1 : -1;
        mMonthView.setup(items, c.get(java.util.Calendar.DAY_OF_WEEK) - 1, selected);
        if (changed && notify && mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
    }

    /** The month view used when the layout names none: a circle for the selected day, a dot for a mark. */
    private static final class PlainMonthView extends MonthView {
        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }
}
