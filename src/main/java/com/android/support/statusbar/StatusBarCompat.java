package com.android.support.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar. From Android 5.0 the window draws it; on 4.4 the bar is made
 * translucent and a view of its height and colour is laid at the top of the decor view.
 */
public class StatusBarCompat {
    private static final String TAG_STATUS_BAR_VIEW = "status_bar_compat_view";

    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View bar = decor.findViewWithTag(TAG_STATUS_BAR_VIEW);
            if (bar == null) {
                int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
                bar = new View(activity);
                bar.setTag(TAG_STATUS_BAR_VIEW);
                decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                // The content starts below the bar instead of under it.
                View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (content != null) {
                    content.setFitsSystemWindows(true);
                }
            }
            bar.setBackgroundColor(statusColor);
        }
    }

    public static void setLightStatusBar(Window window, boolean lightStatusBar) {
        LightStatusBarCompat.setLightStatusBar(window, lightStatusBar);
    }
}
