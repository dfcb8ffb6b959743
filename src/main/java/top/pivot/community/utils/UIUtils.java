/*
 * Converts dp and sp to pixels, reports screen, status bar and navigation bar sizes, shows and
 * hides the soft keyboard, and shortens text to a line budget. The conversions and screen sizes
 * read display metrics from the context kept by initialize(), so that call must come first or they
 * throw NullPointerException. The other methods take their context or activity as an argument.
 * truncateText lays the text out again with StaticLayout for each shorter cut it tries.
 */
package top.pivot.community.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Sizes, screen metrics and the soft keyboard. initialize() keeps the application context that the
 * unit conversions and screen sizes read.
 */
public class UIUtils {
    private static Context sContext;

    public static void initialize(Context context) {
        // Keeping the application context rather than the caller's avoids holding on to an
        // activity.
        sContext = context.getApplicationContext();
    }

    private static DisplayMetrics metrics() {
        return sContext.getResources().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel; a positive value never becomes 0.
     */
    public static int dpToPx(float dp) {
        return toPx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()), dp);
    }

    public static int spToPx(float sp) {
        return toPx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()), sp);
    }

    private static int toPx(float px, float value) {
        int result = Math.round(px);
        // Example: 0.4 dp at density 1.0 gives 0.4 px, which rounds to 0 and is raised to 1. Zero
        // and negative inputs keep their rounded value.
        return result == 0 && value > 0 ? 1 : result;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The status bar height the system declares, 0 when it declares none.
     */
    public static int getStatusHeightByDimen(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, which is the case id > 0 tests for.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of the navigation bar as shown now: the real display height less the height
     * the window may use, so 0 when there is no bar on screen.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point usable = new Point();
        Point real = new Point();
        display.getSize(usable);
        display.getRealSize(real);
        // getSize leaves out the system decorations and getRealSize includes them. The difference
        // is clamped at 0 so it can never be negative.
        return Math.max(0, real.y - usable.y);
    }

    /**
     * An activity embedded in another (its parent) has no window of its own: dialogs and
     * overlays go to the top-most parent.
     */
    public static Activity getRootActivity(Activity activity) {
        while (activity != null && activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view still supplies the window token that
            // hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(EditText editText, Context context) {
        if (editText == null || context == null) return;
        // A view that is not focusable ignores requestFocus, so focusability is turned on first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Fits text into maxLines lines of the given width with the paint's metrics. Returns (false,
     * text) when it fits as it is, else (true, the longest head of text followed by ellipsis that
     * fits). maxLines of 0 or less means no limit.
     */
    public static Pair<Boolean, String> truncateText(String text, TextPaint paint, int width, int maxLines, String ellipsis) {
        // The input comes back unchanged for null text, a width of 0 or less, no line limit, or
        // text that already fits.
        if (text == null || width <= 0 || maxLines <= 0 || lineCount(text, paint, width) <= maxLines) {
            return new Pair<>(false, text);
        }
        if (ellipsis == null) ellipsis = "";
        StaticLayout layout = layout(text, paint, width);
        int end = layout.getLineEnd(maxLines - 1);
        while (end > 0 && lineCount(text.substring(0, end) + ellipsis, paint, width) > maxLines) {
            end--;
        }
        // Keeps a surrogate pair whole.
        if (end > 0 && Character.isHighSurrogate(text.charAt(end - 1))) {
            end--;
        }
        return new Pair<>(true, text.substring(0, end) + ellipsis);
    }

    private static int lineCount(String text, TextPaint paint, int width) {
        return layout(text, paint, width).getLineCount();
    }

    private static StaticLayout layout(String text, TextPaint paint, int width) {
        // A spacing multiplier of 1, extra spacing of 0 and no padding make line counts follow the
        // paint's plain metrics.
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
