package top.pivot.community.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J09: the time a feed shows beside each post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BHTimeUtilsTest {

    @Test
    public void postTimeIsRelativeTodayThenYesterdayThenDate() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long now = System.currentTimeMillis();
        assertEquals("Now", BHTimeUtils.getTimeFormat(now - 20 * 1000));
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 3) {
            assertEquals("2h", BHTimeUtils.getTimeFormat(now - 2 * 3600 * 1000 - 5000));
        }
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 1 || Calendar.getInstance().get(Calendar.MINUTE) >= 6) {
            assertEquals("5m", BHTimeUtils.getTimeFormat(now - 5 * 60 * 1000 - 5000));
        }
        Calendar yesterday = (Calendar) noon.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("Yesterday at 12:" + new SimpleDateFormat("mm").format(yesterday.getTime()),
                BHTimeUtils.getTimeFormat(yesterday.getTimeInMillis()));
        Calendar old = (Calendar) noon.clone();
        old.add(Calendar.YEAR, -2);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(old.getTime()), BHTimeUtils.getTimeFormat(old.getTimeInMillis()));
        assertTrue(BHTimeUtils.isSameDay(noon, Calendar.getInstance()));
    }
}
