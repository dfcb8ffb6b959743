/*
 * Draws each day cell of a haibin CalendarView month. A selected day gets a filled circle: colour
 * CM if it is today, CL otherwise. Today, when not selected, also gets a CM circle behind its
 * number. Scheme dots sit near the bottom of the cell: one red dot for "big", one green dot for
 * "star", and a red-and-green pair for any other scheme. Day numbers are coloured through
 * SkinCompatResources: CB for today, CT_3 for days before now and CT_1 for the rest. Circle and
 * dot colours come from plain getResources().
 */
package top.pivot.community.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

public class CustomMonthView extends MonthView {

    /**
     * 大
     */
    public final static String CALENDAR_BIG = "big";
    /**
     * 大星
     */
    public final static String CALENDAR_BIG_STAR = "big_star";
    /**
     * 星
     */
    public final static String CALENDAR_STAR = "star";
    /**
     * Stays 0 until onPreviewHook assigns it, and every circle drawn here uses it.
     */
    private int mRadius;
    private Paint mPointPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();
    private float mSchemeBaseLine;
    private float mCircleRadius;
    private int mPadding;
    private float mPointRadius;
    private float mTwoCirclePadding;

    public CustomMonthView(Context context) {
        super(context);
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        // Fills today's circle when today is not selected; a selected today is drawn by
        // onDrawSelected instead.
        mCurrentDayPaint.setColor(getResources().getColor(R.color.CM));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);

        // onDrawScheme sets this paint's colour before each dot it draws, so this initial colour
        // is never what those dots show.
        mPointPaint.setColor(0xffff0000);

        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        // All three sizes round through dipToPx; at density 2, 3 dp gives 6 px for the dot radius.
        mPointRadius = dipToPx(context, 3);

        // Every day number is drawn with this paint; onDrawText sets its colour again on each
        // call, so only the 15 sp size lasts.
        mSelectTextPaint.setColor(Color.WHITE);
        mSelectTextPaint.setTextSize(UIUtils.spToPx(15));

        // Half the gap between the two dot centres. At density 2 this is 10 / 2 + 6 / 2 = 8 px, so
        // the dots sit 16 px apart and, at radius 6, leave a 4 px gap.
        mTwoCirclePadding = dipToPx(getContext(), 5) / 2.0F + mPointRadius / 2;
    }

    @Override
    protected void onPreviewHook() {
        // 14 dp gives a 28 px circle radius at density 2.
        mRadius = dipToPx(getContext(), 14);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // The circle is centred in the cell whose top-left corner is (x, y).
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        if (calendar.isCurrentDay()) {
            mSelectedPaint.setColor(getResources().getColor(R.color.CM));
        } else {
            mSelectedPaint.setColor(getResources().getColor(R.color.CL));
        }
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dots are placed mPadding * 3 above the cell bottom; at density 2 that is 18 px.
        if (TextUtils.equals(calendar.getScheme(), CALENDAR_BIG)) {
            mPointPaint.setColor(getResources().getColor(R.color.red_point));
            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding * 3, mPointRadius, mPointPaint);
        } else if (TextUtils.equals(calendar.getScheme(), CALENDAR_STAR)) {
            mPointPaint.setColor(getResources().getColor(R.color.green_point));
            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding * 3, mPointRadius, mPointPaint);
        } else {
            mPointPaint.setColor(getResources().getColor(R.color.red_point));
            canvas.drawCircle(x + mItemWidth / 2 - mTwoCirclePadding, y + mItemHeight - mPadding * 3, mPointRadius, mPointPaint);
            mPointPaint.setColor(getResources().getColor(R.color.green_point));
            canvas.drawCircle(x + mItemWidth / 2 + mTwoCirclePadding, y + mItemHeight - mPadding * 3, mPointRadius, mPointPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Today gets its own circle only when unselected; the selected case is already painted by
        // onDrawSelected.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
        }
        if (calendar.isCurrentDay()) {
            mSelectTextPaint.setColor(SkinCompatResources.getInstance().getColor(R.color.CB));
        } else {
            // The day's time is compared with the current instant, and any day before it takes the
            // dimmer CT_3 colour.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                mSelectTextPaint.setColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
            } else {
                mSelectTextPaint.setColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            }
        }
        // mTextBaseLine comes from MonthView and is offset by the cell top, so the number is
        // placed in each row.
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mSelectTextPaint);
    }


    private static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 7 dp at density 2.75 gives 19.25
        // + 0.5 = 19.75, which becomes 19.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
