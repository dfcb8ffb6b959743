/*
 * Static helpers that format times and compare dates by calendar fields in the default time zone,
 * building a new Calendar or formatter on every call.
 */
package top.pivot.community.widget.klineview.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the chart axis labels, in the device's time zone.
 */
public class DateUtils {

    /** Formats a time in milliseconds with the given SimpleDateFormat pattern, e.g. "MM-dd". */
    public static String getMinutes(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Compares the year and the day of the year, not the time, so 00:05 and 23:55 on one local
     * date count as the same day. The year is checked too, because each day number occurs every
     * year.
     */
    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = calendar(a);
        Calendar cb = calendar(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(Date a, Date b) {
        return calendar(a).get(Calendar.YEAR) == calendar(b).get(Calendar.YEAR);
    }

    /**
     * A new instance on each call, so the two dates in one comparison never share state.
     */
    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
