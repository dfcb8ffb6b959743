/*
 * Switches one system UI flag on the window's decor view and leaves the other flags as they are.
 */
package com.android.support.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Dark status bar icons on a light bar (light = true) or light icons on a dark one. Only
 * Android 6.0 and later can change this; older systems keep their icons.
 */
public class LightStatusBarCompat {

    public static void setLightStatusBar(Window window, boolean lightStatusBar) {
        // A null window is ignored; SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        // Reads the current flags first, so flags set elsewhere, such as fullscreen or layout
        // flags, are kept.
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
