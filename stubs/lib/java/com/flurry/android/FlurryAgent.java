// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent (the served SDK needs a real API key and
// reports to Flurry's servers): events are written to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean sLogEnabled;
    private static int sLogLevel = Log.WARN;
    private static String sApiKey;
    private static String sUserId;

    private FlurryAgent() {
    }

    public static boolean isInitialized() {
        return sApiKey != null;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (eventId == null) return;
        Map<String, String> params = parameters == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
        // Events are only logged, with logging on at DEBUG or lower; the real agent reports them
        // to Flurry.
        if (sLogEnabled && sLogLevel <= Log.DEBUG) Log.d(TAG, "logEvent " + eventId + " " + params + " user " + sUserId);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static class Builder {
        private boolean mLogEnabled;
        private int mLogLevel = Log.WARN;
        private boolean mCaptureUncaughtExceptions = true;
        private long mContinueSessionMillis = 10000;

        public Builder withLogEnabled(boolean enabled) {
            mLogEnabled = enabled;
            return this;
        }

        public Builder withLogLevel(int level) {
            mLogLevel = level;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            mCaptureUncaughtExceptions = capture;
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            mContinueSessionMillis = millis;
            return this;
        }

        /**
         * Stores the key and log settings; exception capture and session length are only logged,
         * not applied as in the real SDK.
         */
        public void build(Context context, String apiKey) {
            if (context == null || apiKey == null || apiKey.isEmpty()) {
                throw new IllegalArgumentException("Context and API key must be given");
            }
            sApiKey = apiKey;
            sLogEnabled = mLogEnabled;
            sLogLevel = mLogLevel;
            if (sLogEnabled) {
                Log.i(TAG, "init: captureUncaughtExceptions=" + mCaptureUncaughtExceptions
                        + " continueSessionMillis=" + mContinueSessionMillis);
            }
        }
    }
}
