/*
 * Checks getTimeFormat against a fixed now: a 20-second age gives Now, then minutes and hours,
 * Yesterday with its time, month-day with time for a date earlier in 2021, and a dotted full date
 * for 2019.
 */
package top.pivot.community.utils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** J09: the time a feed shows beside each post, read at a fixed now (the utils' clock is Robolectric's). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "top.pivot.community.utils")
public class BHTimeUtilsTest {

    @Test
    public void postTimeIsRelativeTodayThenYesterdayThenDate() {
        // Pins UTC so the day boundaries and clock times in the expected strings don't vary with
        // the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long now = 1623767400000L; // 2021-06-15 14:30 UTC
        // Advances Robolectric's clock by the gap so that SystemClock.uptimeMillis() reads exactly
        // now.
        ShadowSystemClock.advanceBy(Duration.ofMillis(now - SystemClock.uptimeMillis()));
        assertEquals("Now", BHTimeUtils.getTimeFormat(now - 20 * 1000));
        assertEquals("5m", BHTimeUtils.getTimeFormat(now - 5 * 60 * 1000 - 5000));
        assertEquals("2h", BHTimeUtils.getTimeFormat(now - 2 * 3600 * 1000 - 5000));
        assertEquals("Yesterday at 12:05", BHTimeUtils.getTimeFormat(1623672300000L)); // 2021-06-14 12:05
        assertEquals("03-02 08:05", BHTimeUtils.getTimeFormat(1614672300000L)); // 2021-03-02 08:05
        assertEquals("2019.06.15", BHTimeUtils.getTimeFormat(1560600000000L)); // 2019-06-15 12:00
    }
}
