// Stand-in for the (forked) SwipeBackHelper library's com.jude.swipbackhelper.SwipeUtils (library not
// served by any registry).
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.res.TypedArray;

import java.lang.reflect.Method;

public class SwipeUtils {
    /**
     * Makes a window that the theme declares translucent opaque again (the platform's hidden
     * Activity.convertFromTranslucent, where it can be reached).
     *
     * @return whether the theme declared the window translucent
     */
    public static boolean convertActivityFromTranslucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        if (translucent) {
            try {
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
                method.setAccessible(true);
                method.invoke(activity);
            } catch (Throwable ignored) {
                // not reachable on this platform: the window stays as the theme made it
            }
        }
        return translucent;
    }
}
