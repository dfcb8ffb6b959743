/*
 * Static window queries for placing sheets at the bottom of the screen. One tells whether the
 * window draws under a translucent navigation bar; the other gives how tall the on-screen bar is.
 */
package top.pivot.community.widget.skin;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers for the sheets that sit at the bottom of the screen.
 */
public class SkinCompat {

    /** Whether the window draws under a translucent navigation bar. */
    public static boolean isTranslucentNavigation(Window window) {
        // A null window, or a platform older than KitKat, answers false.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    /**
     * Height of the on-screen navigation bar: the real height of the display less the height
     * left to apps, 0 when there is none.
     */
    public static int getVirtualBarHeigh(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // For example, a real height of 1920 and a usable height of 1794 give 126; max keeps a
        // negative difference at 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
