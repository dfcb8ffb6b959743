/*
 * Wraps the library's SoLoader.init in a once-only guard; synchronized, so two threads calling at
 * once can't both run init.
 */
package cn.galbelor.soloader;

import android.content.Context;
import android.util.Log;

/**
 * Sets up the native library loader that the image pipeline's native code goes through. Called
 * once from the Application; later calls do nothing. A device or host where the loader can't be
 * set up only loses the native paths, so the failure is logged, not thrown.
 */
public class SoLoader {
    private static final String TAG = "SoLoader";
    /**
     * Set only after init succeeds, so a failed attempt is tried again on the next call.
     */
    private static boolean sInitialized;

    public static synchronized void initialize(Context context) {
        if (sInitialized) {
            return;
        }
        try {
            // Uses the application context whatever context is passed in.
            com.facebook.soloader.SoLoader.init(context.getApplicationContext(), false);
            sInitialized = true;
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Log.w(TAG, "native loader not set up", e);
        }
    }
}
