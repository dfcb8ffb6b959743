/*
 * Shows Android toasts through the application context, in short, long or centered short forms.
 * Every method ignores null or empty text and shows nothing unless called on the main thread, so
 * calls from background threads are dropped silently rather than posted.
 */
package top.pivot.community.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import cn.melsania.base.BaseApplication;

public class ToastUtil {

    public static void showLENGTH_SHORT(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (checkCanShowToast()) {
            // Hides likely network or error text behind one generic message. "Exception",
            // "exception", "host" and "connect" match case-sensitively, while "time" and "http 5"
            // are checked on the lowercased text: "Timeout" and "Failed to connect" are replaced,
            // but "Connection lost" is not.
            if (message.contains("Exception") || message.contains("exception") || message.contains("host") || message.contains("connect") || message.toLowerCase().contains("time") || message.toLowerCase().contains("http 5")) {
                message = "We had some trouble getting to Pivot.";
            }
            Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLENGTH_LONG(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (checkCanShowToast())
            Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Same as showLENGTH_SHORT without the generic-message replacement, so error text is shown as
     * given.
     */
    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (checkCanShowToast()) {
            Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLENGTH_SHORT_CENTER(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (checkCanShowToast()) {
            Toast toast = Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * True only when the current thread is the main looper's thread.
     */
    private static boolean checkCanShowToast() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
