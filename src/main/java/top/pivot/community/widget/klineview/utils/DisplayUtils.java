/*
 * Converts between dp, sp and pixels using the screen density, which is read from the first
 * Context passed and cached in a static field.
 */
package top.pivot.community.widget.klineview.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {
    /**
     * Zero means not yet read; after the first call every conversion reuses this value whatever
     * Context is passed.
     */
    private static float scale;

    private static void initScale(Context context) {

        if (scale == 0) {
            Resources res = context.getResources();
            DisplayMetrics d = res.getDisplayMetrics();
            scale = d.density; // 屏幕密度
        }

    }

    /**
     * 密度转换像素
     *
     * @param context
     * @param dip
     * @return
     */
    public static float dip2px(Context context, float dip) {
        initScale(context);
        return dip * scale;
    }

    /**
     * 像素转换成密度
     *
     * @param context
     * @param px
     * @return
     */
    public static int px2dip(Context context, float px) {
        initScale(context);
        // The cast truncates toward zero: at density 2.0, 25 px gives 12.
        return (int) (px / scale);
    }

    public static int px2sp(Context ctx, float px) {
        initScale(ctx);
        return (int) (px / scale);
    }

    public static float sp2px(Context ctx, float sp) {
        initScale(ctx);
        return (float) (sp * scale);
    }
}
