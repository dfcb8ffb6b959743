package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.post.information.InformationAdapter;
import top.pivot.community.ui.post.information.InformationFragment;
import top.pivot.community.ui.post.information.InformationListActivity;

/** J11: the events calendar lists events by date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class FeedJ11Test extends FeedJobs {

    private static List<String> pids(RecyclerView rv) {
        return ((InformationAdapter) rv.getAdapter()).getData().stream().map(p -> p.pid).collect(Collectors.toList());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void J11_eventsCalendar() throws Exception {
        MainActivity main = start();
        signIn("1001");
        InformationFragment events = page(main, 2, InformationFragment.class);
        RecyclerView rv = list(events);
        // upcoming important events from today, each day opened by a row that counts them
        until("important events", () -> pids(rv).equals(java.util.Arrays.asList("20270111", "3101", "20270113", "3103")));
        awaitRows(rv, "Event: ETH network upgrade", "Event: BTC options expiry");
        android.widget.ImageView star = row(rv, "Event: ETH network upgrade").findViewById(R.id.iv_star);
        assertTrue(star.isShown() && star.getDrawable() != null);
        assertFalse(rows(rv).stream().anyMatch(r -> r.contains("EOS community call")));

        // a day opens with all its events
        row(rv, "1 event").performClick();
        InformationListActivity day = Screens.runUntil(InformationListActivity.class, 5000);
        assertNotNull(day);
        RecyclerView dayList = Screens.list(day);
        until("the day's events", () -> ((top.pivot.community.ui.recommend.PostAdapter) dayList.getAdapter()).getData().stream()
                .map(p -> p.pid).collect(Collectors.toList()).equals(java.util.Arrays.asList("3101", "3102")));
        await(day, "Event: ETH network upgrade", "Event: EOS community call");
        // an event row carries no empty chart: the day's two events fit on the screen
        until("both rows", () -> dayList.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertFalse(dayList.getChildAt(i).findViewById(R.id.marketView).isShown());
            assertTrue(dayList.getChildAt(i).getBottom() <= dayList.getHeight());
        }
        day.finish();
        Screens.run(300);

        // a finger on a control's word opens the calendar; the bar's controls stand in one row on screen
        ReadingJobs.tap(ReadingJobs.find(events.getView(), "Calendar"));
        int top = Screens.at(events.getView().findViewById(R.id.iv_select))[1];
        for (int id : new int[]{R.id.iv_select, R.id.iv_search, R.id.iv_calendar, R.id.iv_create}) {
            assertTrue(Screens.onScreen(events.getView().findViewById(id)) && Screens.at(events.getView().findViewById(id))[1] == top);
        }
        // the calendar marks the days with events (and the starred one) of the month shown
        android.view.View sheet = main.findViewById(R.id.calendar_dialog);
        assertNotNull(sheet);
        CalendarView calendar = sheet.findViewById(R.id.calendar_view);
        sheet.findViewById(R.id.iv_next).performClick();
        Field f = CalendarView.class.getDeclaredField("mSchemes");
        f.setAccessible(true);
        Map<String, Calendar> marks = (Map<String, Calendar>) f.get(calendar);
        until("marks", () -> marks.containsKey("20270111"));
        assertEquals("big", marks.get("20270111").getScheme());
        assertEquals("big_star", marks.get("20270113").getScheme());
        // a finger on the 13th, in the month grid of the sheet, lists the events from that day on
        android.view.View month = ((android.view.ViewGroup) ((android.view.ViewGroup) calendar.getChildAt(0))).getChildAt(1);
        int cell = new java.util.GregorianCalendar(2027, 0, 1).get(java.util.Calendar.DAY_OF_WEEK) - 1 + 12;
        int[] at = new int[2];
        month.getLocationInWindow(at);
        float x = at[0] + (cell % 7 + 0.5f) * month.getWidth() / 7;
        float y = at[1] + (cell / 7 + 0.5f) * month.getHeight() / 6;
        android.view.View window = main.getWindow().getDecorView();
        // the screen is drawn (the month grid sizes its cells as it draws) before a finger can pick a day
        ReadingJobs.frame(window);
        ReadingJobs.tapAt(window, x, y);
        until("events from the 13th", () -> pids(rv).equals(java.util.Arrays.asList("20270113", "3103")));
        for (PostJson p : ((InformationAdapter) rv.getAdapter()).getData()) {
            assertTrue(p.bt >= 1799798400L);
        }

        // a finger on the starred event's star takes the star back
        android.widget.ImageView starred = row(rv, "Event: BTC options expiry").findViewById(R.id.iv_star);
        assertTrue(starred.isSelected());
        ReadingJobs.tap(starred);
        until("unstarred", () -> {
            synchronized (store()) {
                return !stub.server.Store.list(store().posts.get("3103"), "starers").contains("1001");
            }
        });
        // starred events only: none, and the page says so where the list stood; its action lists the important ones again
        ReadingJobs.tap(ReadingJobs.find(events.getView(), "Filter"));
        // the filter's window stands above its button, its padded bottom at the button's top
        android.view.View filter = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        filter.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
        int bottom = ((android.view.WindowManager.LayoutParams) filter.getRootView().getLayoutParams()).y + filter.getMeasuredHeight();
        assertEquals(top, bottom);
        ReadingJobs.click(filter, "Starred");
        until("no starred events", () -> pids(rv).isEmpty());
        android.view.View empty = events.getView().findViewById(R.id.star_view);
        assertTrue(empty.isShown() && empty.getHeight() == ((android.view.View) empty.getParent()).getHeight());
        await(main, "No events");
        ReadingJobs.tap(events.getView().findViewById(R.id.tv_action));
        until("important events again", () -> pids(rv).equals(java.util.Arrays.asList("20270113", "3103")));
        assertFalse(empty.isShown());
    }
}
