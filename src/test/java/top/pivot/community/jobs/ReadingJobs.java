/*
 * Helpers that drive the booted app the way a user would for the reading job tests: start boots
 * through the splash to MainActivity, signIn stores a seeded account, and openPost, openEditor,
 * click, tap and tapAt act on screens. Each screen action ends by running the app through
 * Screens.run, so a caller can read the next screen as soon as the call returns. until and await
 * poll by running the app in short steps, and fail the test once their budget is spent. find,
 * click and tap share one view search: a depth-first walk over visible views for a TextView whose
 * trimmed text contains the wanted string.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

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
import top.pivot.community.ui.post.detail.PostDetailActivity;

/** Jobs J13-J17: helpers of the reading job tests (one class per job: the app boots once per JVM). */
public abstract class ReadingJobs {

    /**
     * Grants the three permissions first, so the splash goes on without asking for them. It then
     * waits up to 30000 ms for MainActivity and runs 300 ms more so the first screen settles.
     * Unlike StartJobsTest.start, it finishes no activity that an earlier test left open.
     */
    protected static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainActivity main = Screens.runUntil(MainActivity.class, 30000);
        assertNotNull(main);
        Screens.run(300);
        return main;
    }

    /** Signs in as a seed user the way the app keeps an account (a session of the stand-in, saved by AccountManager). */
    protected static JSONObject signIn(String uid) {
        // The user is read first. The store's own lock is held only while the session is made, as
        // the other tests here hold it when they read sessions.
        Store st = TestApp.server.store;
        JSONObject u = st.users.get(uid);
        String session;
        synchronized (st) {
            session = st.newSession(uid);
        }
        // The account the store builds for this session is written out as text and parsed again as
        // the app's UserAccountJson, so AccountManager receives the app's own type.
        UserAccountJson account = JSON.parseObject(Store.account(u, session).toJSONString(), UserAccountJson.class);
        AccountManager.getInstance().getAccount().setUserInfo(account);
        // saveToPreference after setUserInfo writes the new user info to preferences, not only to
        // the in-memory account.
        AccountManager.getInstance().getAccount().saveToPreference();
        return u;
    }

    /**
     * Returns the store's JSON for the post id, or null when no post with that id was seeded.
     */
    protected static JSONObject post(String pid) {
        return TestApp.server.store.posts.get(pid);
    }

    /**
     * Checks before each run, so a condition that already holds runs nothing. Otherwise it runs
     * the app 150 ms between checks, 80 times, about 12 s in all, and then fails with the
     * description.
     */
    protected static void until(String what, BooleanSupplier cond) {
        for (int i = 0; i < 80; i++) {
            if (cond.getAsBoolean()) {
                return;
            }
            Screens.run(150);
        }
        fail("never happened: " + what);
    }

    /** Runs the app until every text shows on the activity's screen (a text contains it). */
    protected static void await(Activity a, String... texts) {
        // 12000 ms matches until's budget of 80 runs of 150 ms.
        Screens.awaitTexts(a, 12000, texts);
    }

    /** Opens a post the way a feed row does (PostDetailActivity.open) and follows to it. */
    protected static PostDetailActivity openPost(Activity from, String pid) {
        // The third argument is the source tag that a home feed row passes.
        PostDetailActivity.open(from, pid, "HomeFragment");
        // Waits up to 5 s for the detail screen. The assert turns a page that never opens into a
        // failure here rather than a null later.
        PostDetailActivity d = Screens.runUntil(PostDetailActivity.class, 5000);
        assertNotNull(d);
        return d;
    }

    /**
     * A finger on the bottom bar's "Comment" opens the keyboard. Robolectric reads the window's
     * visible frame as the display's size, so the keyboard here leaves the display its top third
     * (as the frame above a phone's keyboard): the page swaps the bar for the comment editor.
     */
    protected static void openEditor(PostDetailActivity d) {
        View decor = d.getWindow().getDecorView();
        // The height is read before the keyboard opens, so the handler can both shrink the display
        // and restore it. For example, a decor 1600 px tall is shown 533 px tall while the
        // keyboard is up and 1600 px after it goes.
        int h = decor.getHeight();
        // The handler must be in place before the tap, because the tap is what asks for the
        // keyboard.
        shadowOf((InputMethodManager) d.getSystemService(Context.INPUT_METHOD_SERVICE)).setSoftInputVisibilityHandler(shown -> {
            ShadowDisplay display = shadowOf(d.getWindowManager().getDefaultDisplay());
            display.setHeight(shown ? h / 3 : h);
            display.setRealHeight(shown ? h / 3 : h);
            // The relayout lets the page measure against the smaller frame, which is what makes it
            // swap the bar for the editor.
            decor.requestLayout();
        });
        tap(d.findViewById(R.id.ll_bottom).findViewById(R.id.tv_comment));
        // Both halves matter: the editor must show and the bar must be gone.
        until("the comment editor in place of the bar", () -> d.findViewById(R.id.ll_edit).isShown() && !d.findViewById(R.id.ll_bottom).isShown());
    }

    protected static void click(Activity a, String text) {
        // Searches the activity's whole decor view.
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks the view that shows the text (or its nearest clickable parent). */
    protected static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Text views inside rows often have no listener of their own, so the walk climbs to the
        // first parent that has one. If none has one, it stops at the top view and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // 300 ms lets the click's effects run before the caller looks.
        Screens.run(300);
    }

    /** A finger on the middle of the view, scrolled into sight as a user would: it must show, have a size and be on screen. */
    protected static void tap(View v) {
        assertTrue("not shown", v.isShown());
        View window = v.getRootView();
        // immediate=true scrolls at once, with no animation. The two draw-and-run rounds then let
        // scrolling parents move and lay out, since some do so only as they are drawn.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        for (int i = 0; i < 2; i++) {
            frame(window);
            Screens.run(300);
        }
        int[] at = new int[2];
        // The location is in window coordinates, the same ones tapAt sends to the root view. For
        // example, a 200x80 view at 40,900 is touched at 140,940, and that point must lie inside
        // the window.
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        assertTrue("a finger can't reach a view of " + v.getWidth() + "x" + v.getHeight() + " at " + at[0] + "," + at[1],
                v.getWidth() > 0 && v.getHeight() > 0 && x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        tapAt(window, x, y);
    }

    /** A finger on a pictured control: it shows its picture (not a blank square) where the finger finds it. */
    protected static void tapPicture(View v) {
        // A view that is not an ImageView fails with a ClassCastException; an ImageView with no
        // drawable fails the assert.
        assertNotNull("shows no picture", ((android.widget.ImageView) v).getDrawable());
        tap(v);
    }

    /** A finger down and up at a point of the view, then the wait that tells a tap from a double tap. */
    protected static void tapAt(View v, float x, float y) {
        // Down and up share one timestamp, so the press has no length.
        long t = SystemClock.uptimeMillis();
        Screens.touch(v, t, MotionEvent.ACTION_DOWN, x, y);
        Screens.touch(v, t, MotionEvent.ACTION_UP, x, y);
        Screens.run(500);
    }

    /** The post's page loads (Robolectric runs no browser: the load's end is played), so nothing covers the screen. */
    protected static void pageLoaded(Activity post) {
        // The page is the first WebView found under the decor. The client it set is called with
        // the last URL it loaded, as a finished load would call it.
        android.webkit.WebView page = (android.webkit.WebView) FeedJobs.find(post.getWindow().getDecorView(), android.webkit.WebView.class);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Loading counts as done once the progress HUD on this activity is gone.
        until("page shown", () -> !top.pivot.community.widget.SDProgressHUD.isShowing(post));
    }

    /** Draws the window once, as a screen does each frame: scrolling views move on, and some lay out, as they are drawn. */
    protected static void frame(View window) {
        // Screens.bitmap draws the whole window tree into a bitmap.
        Screens.bitmap(window);
    }

    /**
     * Depth-first in child order, returning the first match; a view that is INVISIBLE or GONE
     * hides its whole subtree. Text is trimmed and matched with contains, so "Comment" also finds
     * "Comments".
     */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
