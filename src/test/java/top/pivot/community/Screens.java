/*
 * Test helpers that stand in for a device around Robolectric. Every activity is created through
 * open, and its controller is kept in one static list. follow turns the intents the app has
 * started into new controllers. run and runUntil alternate idling the main looper with real
 * sleeps, so background threads get time. The other helpers read screens: shown texts, positions,
 * colours, contrast and drawn pixels. Nothing here removes entries from the list, so the newest
 * unfinished one is what follow reports.
 */
package top.pivot.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user's device would: runs the main looper, follows the activities it starts. */
public final class Screens {
    /**
     * Every controller opened here, oldest first; follow scans it from the end, while controller
     * and turn look it up by activity.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the new activity through create, start and resume and makes it visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The controller of an activity opened here, to take it through its life (pause, resume). */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        // Throws IllegalStateException for an activity that was not opened here.
        return opened.stream().filter(c -> c.get() == activity).findFirst().orElseThrow(IllegalStateException::new);
    }

    /** Runs the looper (and lets the app's background threads work) for the given real and app time. */
    public static void run(long millis) {
        // The do-while runs the body at least once, even for 0 ms.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass moves the looper's clock 50 ms ahead and runs what falls due, opens
            // started activities, then sleeps 20 ms of real time. App time therefore runs ahead of
            // real time, at about 50 ms per pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until an activity of the class is the newest one open, or the time is up; returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T runUntil(Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Activity top = follow();
            // isInstance also matches subclasses, and a null top never matches.
            if (cls.isInstance(top)) {
                return (T) top;
            }
            sleep(20);
        }
        // Null when the time runs out, so callers must check the result.
        return null;
    }

    /** Opens each activity the app has asked to start; returns the newest one not finished. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent next;
        // Drains the queue of started intents. An activity that another one starts while it is
        // being set up joins the queue and is opened in the same call.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An implicit intent (one with no component) is dropped, not resolved.
            if (next.getComponent() == null) {
                continue;
            }
            try {
                // An unknown class name ends the test with IllegalStateException.
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                open(cls, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // For example, with the splash finished and the main screen open, the scan from the end
        // returns the main screen.
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity a = opened.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** Runs the app until every text shows on the activity's screen (a shown text contains it); fails after the time given. */
    public static void awaitTexts(Activity activity, long millis, String... texts) {
        long end = System.currentTimeMillis() + millis;
        List<String> shown;
        // Texts are read before anything runs, so texts already shown return at once; a failure
        // lists both the wanted and the shown texts.
        while (true) {
            shown = texts(activity);
            if (showsAll(shown, texts)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not shown: " + String.join(" | ", texts) + "\non screen: " + shown);
            }
            run(100);
        }
    }

    /** Whether each text is contained in one of the shown texts. */
    public static boolean showsAll(List<String> shown, String... texts) {
        for (String t : texts) {
            // A substring match: "Edith" is met by "Edith Editor", and an empty wanted text is met
            // by any list that is not empty.
            if (shown.stream().noneMatch(s -> s.contains(t))) {
                return false;
            }
        }
        return true;
    }

    /** The system turns the screen: the display turns and the page's controller hands it the turned configuration; returns the page shown after. */
    public static Activity turn(Activity page, boolean landscape) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == page) {
                // The "+" qualifiers change only the orientation, on top of the configured ones.
                RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
                // The configuration change may recreate the activity, so c.get() is read again
                // afterwards and may be a new instance.
                c.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
                run(300);
                return c.get();
            }
        }
        throw new AssertionError("not open: " + page);
    }

    /** One touch event of a finger that went down at the time given, dispatched to the window's root view. */
    public static void touch(View root, long down, int action, float x, float y) {
        // The event time is the looper clock's now, so the time run between a down and its up
        // becomes the gap that LinkMovementClickMethod compares with the long-press timeout.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Whether the view shows whole within the window, as laid out. */
    public static boolean onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        // For example, a 100x40 view at (350, 10) in a root 400 wide fails, because 350 + 100 >
        // 400.
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight();
    }

    /** The activity's fragment of the class (the first one its fragment manager holds). */
    public static <T> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> cls) {
        // get() throws NoSuchElementException when no fragment of the class is held.
        return cls.cast(activity.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get());
    }

    /** The activity's list: the RecyclerView of its pull-to-refresh layout (R.id.refreshlayout). */
    public static android.support.v7.widget.RecyclerView list(Activity activity) {
        return ((top.pivot.community.ui.base.BHRefreshLayout) activity.findViewById(top.pivot.community.R.id.refreshlayout)).getRecyclerView();
    }

    /** Where the view stands on the screen: x, y. */
    public static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }

    /** Whether the two views share a line: their heights overlap. */
    public static boolean sameLine(View a, View b) {
        // The vertical ranges overlap: for a at y 100 with height 40 and b at y 130 with height
        // 20, 100 < 150 and 130 < 140.
        return at(a)[1] < at(b)[1] + b.getHeight() && at(b)[1] < at(a)[1] + a.getHeight();
    }

    /** The colour a plain colour or shape drawable (or a selector of them) shows in its current state. */
    public static int colour(android.graphics.drawable.Drawable d) {
        android.graphics.drawable.Drawable shown = d.getCurrent();
        // Any drawable other than these two makes the cast throw ClassCastException.
        return shown instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) shown).getColor()
                : ((android.graphics.drawable.GradientDrawable) shown).getColor().getDefaultColor();
    }

    /** Whether text of the one colour reads on the other: a contrast ratio of at least 4.5. */
    public static boolean readable(int text, int background) {
        float fg = android.graphics.Color.luminance(text);
        float bg = android.graphics.Color.luminance(background);
        // The contrast ratio of the relative luminances with the 0.05 offset: white on black gives
        // 1.05 / 0.05 = 21.
        return (Math.max(fg, bg) + 0.05f) / (Math.min(fg, bg) + 0.05f) >= 4.5f;
    }

    /** The texts that show on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts that are only whitespace are skipped, and kept texts are trimmed.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        // Depth first with children in index order, so a view's own text comes before its
        // children's.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The view drawn once into a bitmap of its size. */
    public static Bitmap bitmap(View v) {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(drawn));
        return drawn;
    }

    /** Whether the view, drawn once, shows something at its centre rather than leaving it transparent. */
    public static boolean drawsAtCentre(View v) {
        Bitmap drawn = bitmap(v);
        // Only the alpha of the single centre pixel is tested; a 100x60 view reads pixel (50, 30).
        return android.graphics.Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)) > 0;
    }

    /** Draws the activity's window into a PNG file. */
    public static void png(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // max(1, …) keeps a window that is not yet laid out from asking for a zero-size bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the parent folder when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of losing it.
            Thread.currentThread().interrupt();
        }
    }
}
