/*
 * Registers one lifecycle listener with the application and turns activity resume and pause events
 * into app-wide foreground and background notifications for its listeners. init() must run before
 * get(); both return the same single instance. A pause schedules a check on the main thread and a
 * resume that comes first cancels it, so the flags foreground and paused and the pending check
 * together decide what is reported.
 */
package top.pivot.community.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells when the app as a whole comes to the foreground or goes to the background, from the
 * resumed and paused activities. A pause counts as going to the background only if no activity
 * resumes within CHECK_DELAY, so moving from one screen to the next is not reported.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks sInstance;

    /**
     * Starts false, so the first resume after init reports foreground.
     */
    private boolean foreground = false;
    private boolean paused = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets a listener add listeners or clear the list while a notification
     * loop runs, without disturbing that loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The pending background check, or null when none is scheduled. At most one is kept at a time.
     */
    private Runnable check;

    public static ForegroundCallbacks init(Application application) {
        if (sInstance == null) {
            sInstance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public static ForegroundCallbacks get() {
        if (sInstance == null) {
            throw new IllegalStateException("ForegroundCallbacks is not initialised: call init(Application) first");
        }
        return sInstance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void clearListener() {
        listeners.clear();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        // Example: activity A pauses at 0 ms and B resumes at 200 ms. The check due at 500 ms is
        // removed here, and since foreground is already true nothing is reported.
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
        if (wasBackground) {
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        // A second pause before the first check has run replaces that check, so the 500 ms count
        // restarts from the latest pause.
        if (check != null) {
            handler.removeCallbacks(check);
        }
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                check = null;
                // Both flags are read again when the check runs. A resume in the meantime would
                // have set paused to false, and an earlier report would have set foreground to
                // false, so background is reported once per stay in the background.
                if (foreground && paused) {
                    foreground = false;
                    for (Listener l : listeners) {
                        l.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
