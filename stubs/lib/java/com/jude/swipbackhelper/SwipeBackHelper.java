// Stand-in for the SwipeBackHelper library's com.jude.swipbackhelper.SwipeBackHelper (library not served
// by any registry): keeps one SwipeBackPage per activity that asked for swipe-back, in creation order.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackHelper {
    private static final List<SwipeBackPage> sPages = new ArrayList<>();

    public static void onCreate(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) {
            page = new SwipeBackPage(activity);
            sPages.add(page);
        }
    }

    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        page.onPostCreate();
    }

    public static void onDestroy(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        sPages.remove(page);
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        return page;
    }

    /** The page created just before this one, or null. */
    static SwipeBackPage getPrePage(SwipeBackPage page) {
        int index = sPages.indexOf(page);
        return index > 0 ? sPages.get(index - 1) : null;
    }

    private static SwipeBackPage findPage(Activity activity) {
        for (SwipeBackPage page : sPages) {
            if (page.mActivity == activity) return page;
        }
        return null;
    }
}
