/*
 * Runs one shared background looper thread, created on the first getInstance call, which runs
 * queued Runnables one after another; BHWebSocketClient and ConnectionThread use it, so their
 * queued heartbeats, retries and sends never overlap.
 */
package top.pivot.community.socket;

import android.os.Handler;
import android.os.HandlerThread;

public final class BHHandlerThread {

    private final static String THREAD_NAME = "Background";
    /**
     * Volatile together with the double-checked lock in getInstance, so no thread can see a
     * half-built handler thread.
     */
    private static volatile BackgroundHandler INSTANCE = null;

    public static BackgroundHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (BackgroundHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BackgroundHandler(THREAD_NAME, 10);
                }
            }
        }
        return INSTANCE;
    }

    public static class BackgroundHandler extends HandlerThread {

        final Handler handler;

        private BackgroundHandler(String name) {
            this(name, 0);
        }

        /**
         * start() must come before getLooper(), which waits for the started thread's looper; 10 is
         * Android's background thread priority.
         */
        private BackgroundHandler(String name, int priority) {
            super(name, priority);
            start();
            handler = new Handler(getLooper());
        }

        public void post(Runnable runnable) {
            handler.post(runnable);
        }

        public void postDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }

        public void remove(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }

    }
}
