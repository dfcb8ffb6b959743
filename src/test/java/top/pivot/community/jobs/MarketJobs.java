/*
 * Helpers shared by the market job tests. They seed the shared `TestApp.server.store`, sign the
 * app in, and boot it from the launcher screen. They also switch the main screen to a Market page,
 * find views by their visible text, and drive clicks and finger gestures through the looper. Store
 * writes are made while holding the store's lock. `start` must come before any other helper,
 * because the others need the `MainActivity` it returns. Waiting is always done by polling a
 * condition while `Screens.run` advances the app, never by sleeping.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.json.account.UserAccountJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.SplashActivity;
import top.pivot.community.ui.market.MarketFragment;

/** Jobs J24-J28 (market): helpers of the job tests (one class per job: the app boots once per JVM). */
public abstract class MarketJobs {

    /** Starts the app signed in as the seed user, whose watchlist holds the ids given. */
    protected static MainActivity start(String uid, String... watchlist) {
        // The watchlist is stored as the user's "portfolio" array, and a session is opened in the
        // same locked block. Another thread reading the store therefore never sees one change
        // without the other.
        Store st = TestApp.server.store;
        String session;
        synchronized (st) {
            st.users.get(uid).put("portfolio", new JSONArray(new ArrayList<Object>(Arrays.asList(watchlist))));
            session = st.newSession(uid);
        }
        // The store's account JSON is serialised and parsed back into a `UserAccountJson`, so the
        // app receives its own account type built from the server's data.
        UserAccountJson account = JSON.parseObject(Store.account(st.users.get(uid), session).toJSONString(), UserAccountJson.class);
        AccountManager.getInstance().getAccount().setUserInfo(account);
        // Saving to preferences means the app reads a signed-in account when the splash screen
        // boots it.
        AccountManager.getInstance().getAccount().saveToPreference();
        // Granting these permissions beforehand keeps permission requests from standing between
        // the splash screen and the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Waits up to 30000 ms of app time for `MainActivity`; a null result fails at the assert
        // below.
        MainActivity main = Screens.runUntil(MainActivity.class, 30000);
        assertNotNull(main);
        Screens.run(300);
        return main;
    }

    /**
     * Returns the live store object, not a copy, so changes a test makes to it change what the
     * server answers.
     */
    protected static JSONObject user(String uid) {
        return TestApp.server.store.users.get(uid);
    }

    /** Opens the Market tab on the page given (0 watchlist, 1 coins, 2 exchanges); returns that page's fragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T marketPage(MainActivity main, int page, Class<T> cls) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab index 1 is taken to be Market. The 300 ms run lets the tab switch attach
        // `MarketFragment` before it is looked up.
        Screens.run(300);
        MarketFragment market = Screens.fragment(main, MarketFragment.class);
        ((ViewPager) market.getView().findViewById(R.id.view_pager)).setCurrentItem(page);
        Screens.run(300);
        // Picks the first child fragment that is an instance of `cls`. If the pager has not
        // created that page, `get()` throws `NoSuchElementException`.
        return (T) market.getChildFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    /**
     * Polls at most 100 times, running the app 150 ms between checks, which gives about 15 s of
     * app time. The test then fails, naming `what`.
     */
    protected static void until(String what, BooleanSupplier cond) {
        for (int i = 0; i < 100; i++) {
            if (cond.getAsBoolean()) {
                return;
            }
            Screens.run(150);
        }
        fail("never happened: " + what);
    }

    /** The texts shown under the view, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /**
     * A depth-first, pre-order walk that skips any view not `VISIBLE` along with its whole
     * subtree. Blank texts are dropped and the rest are kept trimmed, so a parent's text comes
     * before its children's.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown texts that are one of the words, in order (e.g. the coin symbols of a list). */
    protected static List<String> order(View v, String... words) {
        // Keeps only the texts that are among `words`, and collapses repeats that follow each
        // other. For example, texts BTC, BTC, $1, ETH with words BTC and ETH give [BTC, ETH].
        List<String> out = new ArrayList<>();
        for (String t : texts(v)) {
            // Only immediate repeats are dropped; a word that shows again after a different one is
            // added a second time.
            if (Arrays.asList(words).contains(t) && (out.isEmpty() || !out.get(out.size() - 1).equals(t))) {
                out.add(t);
            }
        }
        return out;
    }

    protected static void awaitOrder(View v, List<String> expected, String... words) {
        until("order " + expected + " (shown " + order(v, words) + ")", () -> order(v, words).equals(expected));
    }

    protected static void awaitText(Activity a, String text) {
        until("'" + text + "' on " + a.getClass().getSimpleName(), () -> Screens.texts(a).stream().anyMatch(t -> t.contains(text)));
    }

    /** The first view under v whose text is the one given. */
    protected static View find(View v, String text) {
        // Returns the first match in pre-order, and matches only a trimmed text equal to `text`.
        // Views that are not `VISIBLE` hide their whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the text's view to the nearest ancestor that has a click listener. If none
        // has one, it stops at the root and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs 300 ms so the click's results, such as a new screen or a network reply, can happen
        // before the caller checks.
        Screens.run(300);
    }

    protected static Object field(Object o, String name) {
        try {
            // `getDeclaredField` looks only at the object's runtime class, so a field declared in
            // a superclass is not found and ends in `IllegalStateException`.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger's tap on the control where it shows: on screen, with a size, showing a word or a picture. */
    protected static void tap(View control) {
        // A drag of zero distance: only DOWN and UP at the control's centre, because the move loop
        // is skipped when `dy` is 0.
        drag(control, 0);
    }

    /** Presses the control where it shows, moves the finger down by dy and lifts it. */
    protected static void drag(View control, float dy) {
        // The control must be shown and have a non-zero size, and `marked` must find a word or a
        // picture under it, so a gesture never lands on an empty or hidden view.
        assertTrue("not on screen: " + control, control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue("neither word nor picture: " + control, marked(control));
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The centre in window coordinates, which the events sent to the root view use.
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        View root = control.getRootView();
        // Every event reuses this one down time, which makes them a single gesture and not
        // separate touches.
        long down = SystemClock.uptimeMillis();
        Screens.touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten evenly spaced MOVE events, each followed by 100 ms of app time. With `dy` = 50 the
        // finger passes y+5, y+10 … y+50.
        for (int i = 1; dy != 0 && i <= 10; i++) {
            Screens.touch(root, down, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
            Screens.run(100);
        }
        Screens.touch(root, down, MotionEvent.ACTION_UP, x, y + dy);
        // 500 ms after the lift so a fling, scroll or click can settle.
        Screens.run(500);
    }

    /** A row's figures side by side on the first one's line, each under its column's label. */
    protected static void underLabels(View[] cells, View... labels) {
        // A cell counts as under its label when its left edge lies in [labelX, labelX + label
        // width). `labels` must have at least as many entries as `cells`.
        for (int i = 0; i < cells.length; i++) {
            assertTrue("under its label: " + i, Screens.at(cells[i])[0] >= Screens.at(labels[i])[0]
                    && Screens.at(cells[i])[0] < Screens.at(labels[i])[0] + labels[i].getWidth());
            assertTrue("on the row's line: " + i, Screens.sameLine(cells[i], cells[0]));
        }
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    protected static View rowOf(View v) {
        // Climbs until the parent is a `RecyclerView`. `v` must sit inside one, or the climb runs
        // off the top of the tree.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * True when this view or a visible descendant shows either a drawable in an `ImageView` or
     * non-blank text. Hidden subtrees never count.
     */
    private static boolean marked(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                || v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (marked(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
