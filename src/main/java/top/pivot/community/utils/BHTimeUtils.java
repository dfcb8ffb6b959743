/*
 * Turns epoch-millisecond timestamps into display strings, turns year, month and day values back
 * into millis, and splits second counts into hours, minutes and seconds. The relative formatters
 * read the clock and build two Calendars in the default time zone. They then test isSameDay,
 * isYesterday, isTomorrow and isWithinYear in that order, and the first match picks the label. The
 * fixed formatters just apply one SimpleDateFormat pattern. Every method that formats builds its
 * own SimpleDateFormat, so no formatter is shared between calls. The countdown helpers take an
 * absolute target in epoch seconds, subtract the current time and clamp negative parts to zero.
 */
package top.pivot.community.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BHTimeUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (value 1) maps to index 0.
     */
    static String weekDays[] = {"Sun.", "Mon.", "Tues.", "Wed.", "Thur.", "Fri.", "Sat."};

    /**
     * Indexed directly by the zero-based Calendar.MONTH, so January (value 0) maps to "Jan.".
     */
    public static String[] months = {"Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};

    /**
     * Same day gives elapsed time as "Now", whole minutes or whole hours. The previous day gives
     * "Yesterday at HH:mm", the same year gives "MM-dd HH:mm", and anything else gives
     * "yyyy.MM.dd".
     */
    public static String getTimeFormat(long millis) {
        long nowMillis = System.currentTimeMillis();
        Calendar nowDate = Calendar.getInstance();
        nowDate.setTimeInMillis(nowMillis);
        Calendar paramDate = Calendar.getInstance();
        paramDate.setTimeInMillis(millis);

        boolean sameDay = isSameDay(nowDate, paramDate);
        boolean isYesterday = isYesterday(nowDate, paramDate);
        boolean isWithinYear = isWithinYear(nowDate, paramDate);
        StringBuilder stringBuilder = new StringBuilder("");
        if (sameDay) {
            long nowHourInterval = nowMillis - millis;
            // A timestamp 90 seconds ago gives an interval of 90000, which is past the minute
            // cutoff, so 90000/1000/60 = 1 and the label is "1m". A later time on the same day
            // gives a negative interval, which is under the cutoff and reads "Now".
            if (nowHourInterval < 60 * 1000) {
                stringBuilder.append("Now");
            } else if (nowHourInterval < 60 * 60 * 1000) {
                int min = (int) (nowHourInterval / 1000 / 60);
                stringBuilder.append(min + "m");
            } else {
                // Integer division truncates, so 2 h 59 min ago still reads "2h".
                int hou = (int) (nowHourInterval / 1000 / 60 / 60);
                stringBuilder.append(hou + "h");
            }
        } else if (isYesterday) {
            Date date = new Date();//取时间
            date.setTime(millis);

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            stringBuilder.append("Yesterday at " + formatter.format(date));
        } else if (isWithinYear) {
            Date date = new Date();//取时间
            date.setTime(millis);

            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            stringBuilder.append(formatter.format(date));
        } else {
            Date date = new Date();
            date.setTime(millis);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
            stringBuilder.append(formatter.format(date));
        }

        return stringBuilder.toString();
    }

    /**
     * Puts hour and minute before a two-digit year, month and day.
     */
    public static String getPVTPTimeFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm yy/MM/dd");
        return formatter.format(date) + "";
    }

    /**
     * The caller supplies the pattern; an invalid pattern makes the SimpleDateFormat constructor
     * throw IllegalArgumentException.
     */
    public static String getTimeFormat(long millis, String formate) {
        Date date = new Date();//取时间
        date.setTime(millis);

        SimpleDateFormat formatter = new SimpleDateFormat(formate);
        return formatter.format(date);
    }

    /**
     * Uses the same branch order as getTimeFormat, but every label ends with the weekday
     * abbreviation from getWeek. On the same day it shows "Today" with the month and day instead
     * of elapsed time.
     */
    public static String getNewsTimeFormat(long millis) {
        long nowMillis = System.currentTimeMillis();
        Calendar nowDate = Calendar.getInstance();
        nowDate.setTimeInMillis(nowMillis);
        Calendar paramDate = Calendar.getInstance();
        paramDate.setTimeInMillis(millis);

        boolean sameDay = isSameDay(nowDate, paramDate);
        boolean isYesterday = isYesterday(nowDate, paramDate);
        boolean isWithinYear = isWithinYear(nowDate, paramDate);
        StringBuilder stringBuilder = new StringBuilder("");
        if (sameDay) {
            stringBuilder.append("Today");
            Date date = new Date();//取时间
            date.setTime(millis);

            SimpleDateFormat formatter = new SimpleDateFormat(" MM.dd ");
            stringBuilder.append(formatter.format(date) + getWeek(millis));
        } else if (isYesterday) {
            Date date = new Date();//取时间
            date.setTime(millis);

            SimpleDateFormat formatter = new SimpleDateFormat(" MM.dd ");
            stringBuilder.append("Yesterday at " + formatter.format(date) + getWeek(millis));
        } else if (isWithinYear) {
            Date date = new Date();//取时间
            date.setTime(millis);

            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm ");
            stringBuilder.append(formatter.format(date) + getWeek(millis));
        } else {
            Date date = new Date();
            date.setTime(millis);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd ");
            stringBuilder.append(formatter.format(date) + getWeek(millis));
        }

        return stringBuilder.toString();
    }


    /**
     * Differs from getNewsTimeFormat in two branches. The yesterday pattern has no trailing space,
     * so the weekday sits directly after the day number. The same-year branch leaves out the time
     * of day.
     */
    public static String getInformationTimeFormat(long millis) {
        long nowMillis = System.currentTimeMillis();
        Calendar nowDate = Calendar.getInstance();
        nowDate.setTimeInMillis(nowMillis);
        Calendar paramDate = Calendar.getInstance();
        paramDate.setTimeInMillis(millis);

        boolean sameDay = isSameDay(nowDate, paramDate);
        boolean isYesterday = isYesterday(nowDate, paramDate);
        boolean isWithinYear = isWithinYear(nowDate, paramDate);
        StringBuilder stringBuilder = new StringBuilder("");
        if (sameDay) {
            stringBuilder.append("Today");
            Date date = new Date();//取时间
            date.setTime(millis);

            SimpleDateFormat formatter = new SimpleDateFormat(" MM.dd ");
            stringBuilder.append(formatter.format(date) + getWeek(millis));
        } else if (isYesterday) {
            Date date = new Date();//取时间
            date.setTime(millis);

            SimpleDateFormat formatter = new SimpleDateFormat(" MM.dd");
            stringBuilder.append("Yesterday at" + formatter.format(date) + getWeek(millis));
        } else if (isWithinYear) {
            Date date = new Date();//取时间
            date.setTime(millis);

            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd ");
            stringBuilder.append(formatter.format(date) + getWeek(millis));
        } else {
            Date date = new Date();
            date.setTime(millis);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd ");
            stringBuilder.append(formatter.format(date) + getWeek(millis));
        }

        return stringBuilder.toString();
    }

    public static String getCalendarTimeFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    /**
     * "E" prints the short weekday name of the default locale.
     */
    public static String getFlashTimeFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("E yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    public static String getRewardTimeFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    public static String getWithdrawDetailTimeFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    public static String getWithdrawHistoryTimeFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(date);
    }

    public static String getMarketTimeFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
        return formatter.format(date);
    }

    public static String getFlashMarketTimeFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(date);
    }

    /**
     * On the same day: "Now" under one second, then seconds such as "42s" under a minute, then
     * minutes such as "5m" under an hour, then the clock time HH:mm. Any other day also gives
     * HH:mm, so older times carry no date.
     */
    public static String getInDayTimeFormat(long millis) {
        long nowMillis = System.currentTimeMillis();
        Calendar nowDate = Calendar.getInstance();
        nowDate.setTimeInMillis(nowMillis);
        Calendar paramDate = Calendar.getInstance();
        paramDate.setTimeInMillis(millis);

        boolean sameDay = isSameDay(nowDate, paramDate);
        boolean isYesterday = isYesterday(nowDate, paramDate);
        boolean isWithinYear = isWithinYear(nowDate, paramDate);
        StringBuilder stringBuilder = new StringBuilder("");
        if (sameDay) {
            long nowHourInterval = nowMillis - millis;
            if (nowHourInterval < 60 * 1000) {
                int sec = (int) (nowHourInterval / 1000);
                // A later time on the same day gives a negative interval; clamping it to 0 makes
                // it read "Now".
                if (sec < 0) {
                    sec = 0;
                }
                if (sec == 0) {
                    stringBuilder.append("Now");
                } else {
                    stringBuilder.append(sec + "s");
                }
                return stringBuilder.toString();
            } else if (nowHourInterval < 60 * 60 * 1000) {
                int min = (int) (nowHourInterval / 1000 / 60);
                if (min < 0) {
                    min = 0;
                }
                stringBuilder.append(min + "m");
                return stringBuilder.toString();
            } else {
                Date date = new Date();//取时间
                date.setTime(millis);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                return formatter.format(date);
            }
        } else {
            Date date = new Date();//取时间
            date.setTime(millis);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return formatter.format(date);
        }
    }

    /**
     * Labels an upcoming time. Today gives HH:mm, the next day in the same year gives the literal
     * prefix plus HH:mm, and anything else gives the month and day with the literal unit
     * characters, then HH:mm.
     */
    public static String getAirdropTimeFormat(long millis) {
        long nowMillis = System.currentTimeMillis();
        Calendar nowDate = Calendar.getInstance();
        nowDate.setTimeInMillis(nowMillis);
        Calendar paramDate = Calendar.getInstance();
        paramDate.setTimeInMillis(millis);

        boolean sameDay = isSameDay(nowDate, paramDate);
        boolean isTomorrow = isTomorrow(nowDate, paramDate);
        StringBuilder stringBuilder = new StringBuilder("");
        if (sameDay) {
            Date date = new Date();//取时间
            date.setTime(millis);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return formatter.format(date);
        } else if (isTomorrow) {
            Date date = new Date();//取时间
            date.setTime(millis);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return "明天" + formatter.format(date);
        } else {
            Date date = new Date();//取时间
            date.setTime(millis);
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH:mm");
            return formatter.format(date);
        }
    }

    /**
     * Compares the given time against the current time using the Calendar overload.
     */
    public static boolean isTomorrow(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        Calendar pC = Calendar.getInstance();
        pC.setTimeInMillis(millis);
        return isTomorrow(c, pC);
    }

    /**
     * For every input this returns the same labels as getInDayTimeFormat: "Now", seconds, minutes,
     * and then HH:mm for later same-day times and for any other day.
     */
    public static String getMarketRefreshFormat(long millis) {
        long nowMillis = System.currentTimeMillis();
        Calendar nowDate = Calendar.getInstance();
        nowDate.setTimeInMillis(nowMillis);
        Calendar paramDate = Calendar.getInstance();
        paramDate.setTimeInMillis(millis);

        boolean sameDay = isSameDay(nowDate, paramDate);
        boolean isYesterday = isYesterday(nowDate, paramDate);
        boolean isWithinYear = isWithinYear(nowDate, paramDate);
        StringBuilder stringBuilder = new StringBuilder("");
        if (sameDay) {
            long nowHourInterval = nowMillis - millis;
            if (nowHourInterval < 60 * 1000) {
                int sec = (int) (nowHourInterval / 1000);
                if (sec < 0) {
                    sec = 0;
                }
                Date date2 = new Date();//取时间
                date2.setTime(millis);
                SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
                if (sec == 0) {
                    stringBuilder.append("Now");
                } else {
                    stringBuilder.append(sec + "s");
                }
                return stringBuilder.toString();
            } else if (nowHourInterval < 60 * 60 * 1000) {
                int min = (int) (nowHourInterval / 1000 / 60);
                if (min < 0) {
                    min = 0;
                }
                Date date2 = new Date();//取时间
                date2.setTime(millis);
                SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
                stringBuilder.append(min + "m");
                return stringBuilder.toString();
            } else {
                Date date = new Date();//取时间
                date.setTime(millis);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                return formatter.format(date);
            }
        } else {
            Date date = new Date();//取时间
            date.setTime(millis);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return formatter.format(date);
        }
    }

    /**
     * Formats to two-digit "HH" and parses it back, so the result is 0–23 in the default time
     * zone.
     */
    public static int getHourFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        return Integer.parseInt(formatter.format(date));
    }

    /**
     * Same round trip as getHourFormat, giving a minute of 0–59.
     */
    public static int getMinuteFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("mm");
        return Integer.parseInt(formatter.format(date));
    }

    public static String getTodayFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

    public static String getDayFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        return formatter.format(date);
    }

    public static String getYearFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        return formatter.format(date);
    }

    /**
     * Compares era, year and day of year, so the same day number in different years never matches.
     * Either argument being null throws.
     */
    public static boolean isSameDay(Calendar date1, Calendar date2) {
        if (date1 != null && date2 != null) {
            return date1.get(Calendar.ERA) == date2.get(Calendar.ERA) &&
                    date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                    date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
        } else {
            throw new IllegalArgumentException("The dates must not be null");
        }
    }

    /**
     * The same test on raw millis. Both values go through Calendars in the default time zone, so
     * the result depends on that zone.
     */
    public static boolean isSameDay(long date1, long date2) {

        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date1);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(date2);

        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA) &&
                c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static int getYear(long mills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        return c.get(Calendar.YEAR);
    }

    /**
     * Zero-based, so January returns 0.
     */
    public static int getMonth(long mills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        return c.get(Calendar.MONTH);
    }

    public static int getDay(long mills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Starts from the current moment and replaces only the year, month and day before formatting.
     * The month is zero-based. A lenient Calendar rolls over out-of-range values, so month 0 with
     * day 32 formats as the first of February.
     */
    public static String getTimeByYearMonthDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        Date date = new Date();//取时间
        date.setTime(c.getTimeInMillis());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(date);
    }


    /**
     * Only the year and month are replaced; the day of month and the time of day stay at their
     * current values.
     */
    public static long getTimeByYearMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        return c.getTimeInMillis();
    }


    /**
     * Year followed by the two-digit month, six digits for four-digit years.
     */
    public static String getTimeYMByMills(long mills) {
        Date date = new Date();
        date.setTime(mills);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        return formatter.format(date);
    }

    /**
     * Parses "yyyyMMdd" text to midnight of that day in the default time zone. If parsing throws
     * ParseException, the exception is swallowed and the current time is returned.
     */
    public static long getMillsByYMD(String data) {
        Calendar c = Calendar.getInstance();

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date date = formatter.parse(data);
            c.setTime(date);
        } catch (ParseException e) {
        }

        return c.getTimeInMillis();
    }

    /**
     * Time-of-day fields keep their current values; only the date is replaced.
     */
    public static long getTimeMillsByYearMonthDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    /**
     * Hour, minute and second are set to zero, but MILLISECOND keeps its current value, so the
     * result can lie up to 999 ms after midnight.
     */
    public static long getZeroTimeMillsByYearMonthDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    public static String getDayTimeFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        return formatter.format(date);
    }

    /**
     * Calendar.MONTH runs 0–11 for the default Gregorian calendar, which matches the twelve
     * entries of months.
     */
    public static String getMonthString(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int month = c.get(Calendar.MONTH);
        if (month < 0) month = 0;
        return months[month];
    }

    public static String getMonthWeekFormat(long millis) {
        Date date = new Date();//取时间
        date.setTime(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("MM E");
        return formatter.format(date);
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one gives the index into
     * weekDays.
     */
    public static String getWeek(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int index = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) index = 0;
        return weekDays[index];
    }


    /**
     * 获取挖矿时长
     *
     * @param second 时差
     */

    public static String getMiningTime(int second) {
        // second is a duration: 3725 gives hour 1, minute 2 and second 5, padded to "01:02:05".
        // Hours of 100 or more print all their digits.
        String timeH = (getHour(second) < 10 ? "0" + getHour(second) : getHour(second) + "");
        String timeM = (getMinute(second) < 10 ? "0" + getMinute(second) : getMinute(second) + "");
        String timeS = (getSecond(second) < 10 ? "0" + getSecond(second) : getSecond(second) + "");
        return timeH + ":" + timeM + ":" + timeS;
    }

    public static String getMissionTime(int second) {
        String timeM = (getMinute(second) < 10 ? "0" + getMinute(second) : getMinute(second) + "");
        String timeS = (getSecond(second) < 10 ? "0" + getSecond(second) : getSecond(second) + "");
        return timeM + ":" + timeS;
    }


    /**
     * 是否是昨天
     */
    public static boolean isYesterday(Calendar date1, Calendar date2) {
        if (date1 != null && date2 != null) {
            return date1.get(Calendar.ERA) == date2.get(Calendar.ERA) &&
                    date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                    date1.get(Calendar.DAY_OF_YEAR) - 1 == date2.get(Calendar.DAY_OF_YEAR);
        } else {
            throw new IllegalArgumentException("The dates must not be null");
        }
    }

    /**
     * Mirror of isYesterday: date2's day of year must be exactly one more than date1's, within the
     * same era and year.
     */
    public static boolean isTomorrow(Calendar date1, Calendar date2) {
        if (date1 != null && date2 != null) {
            return date1.get(Calendar.ERA) == date2.get(Calendar.ERA) &&
                    date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                    date1.get(Calendar.DAY_OF_YEAR) + 1 == date2.get(Calendar.DAY_OF_YEAR);
        } else {
            throw new IllegalArgumentException("The dates must not be null");
        }
    }

    /**
     * 是否在同一年
     */
    private static boolean isWithinYear(Calendar date1, Calendar date2) {
        if (date1 != null && date2 != null) {
            return date1.get(Calendar.ERA) == date2.get(Calendar.ERA) &&
                    date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
        } else {
            throw new IllegalArgumentException("The dates must not be null");
        }
    }

    /**
     * second is an absolute epoch time in seconds, widened to long before multiplying by 1000 so
     * the product cannot overflow int. A target 2.5 hours ahead gives 2, and a past target gives
     * 0.
     */
    public static int getHourDiff(int second) {
        long interval = (long) second * 1000 - System.currentTimeMillis();
        int hour = (int) (interval / (3600 * 1000));
        if (hour <= 0) hour = 0;
        return hour;
    }

    /**
     * Removes whole hours, then counts whole minutes: a target 2 h 30 min 15 s ahead gives 30.
     */
    public static int getMinuteDiff(int second) {
        long interval = (long) second * 1000 - System.currentTimeMillis();
        int rest = (int) (interval / (3600 * 1000));
        interval = interval - (long) rest * 3600 * 1000;
        int min = (int) (interval / (60 * 1000));
        if (min <= 0) min = 0;
        return min;
    }

    /**
     * Removes hours and then minutes, leaving seconds: the same 2 h 30 min 15 s target gives 15.
     */
    public static int getSecondDiff(int second) {
        long interval = (long) second * 1000 - System.currentTimeMillis();
        int rest = (int) (interval / (3600 * 1000));
        interval = interval - (long) rest * 3600 * 1000;
        rest = (int) (interval / (60 * 1000));
        interval = interval - rest * 60 * 1000;
        int s = (int) (interval / 1000);
        if (s <= 0) s = 0;
        return s;
    }


    /**
     * Converts the current time to epoch seconds, subtracts it from the target and divides the
     * whole hours by 24. A target 50 hours ahead gives 2; a past target gives 0.
     */
    public static int getDay(int second) {
        int interval = second - (int) (System.currentTimeMillis() / 1000);
        int day = getHour(interval) / 24;
        if (day <= 0) day = 0;
        return day;
    }

    /**
     * Whole hours in a second count; a negative count clamps to 0.
     */
    public static int getHour(int second) {
        int time = second / (3600);
        if (time <= 0) time = 0;
        return time;
    }

    /**
     * Minutes within the hour: 3725 % 3600 = 125, and 125 / 60 = 2.
     */
    public static int getMinute(int second) {
        int time = second % (3600) / 60;
        if (time <= 0) time = 0;
        return time;
    }

    /**
     * Seconds within the minute: 3725 % 60 = 5. A negative remainder clamps to 0.
     */
    public static int getSecond(int second) {
        int time = second % (60);
        if (time <= 0) time = 0;
        return time;
    }

    /**
     * Hours are dropped, so 3725 seconds gives "02:05", the same output as getMissionTime.
     */
    public static String getVideoTime(int second) {
        int min = getMinute(second);
        String minStr = min < 10 ? "0" + min : String.valueOf(min);

        int sec = getSecond(second);
        String secStr = sec < 10 ? "0" + sec : String.valueOf(sec);
        return minStr + ":" + secStr;
    }

}
