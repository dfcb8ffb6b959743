// Stand-in for SensorsData's com.sensorsdata.analytics.android.sdk.SensorsDataAPI (the served SDK is
// AndroidX-based and reports to a SensorsData server): events, with the super properties, the login id
// and timer durations, are written to the log. The auto-tracked
// $AppStart / $AppEnd events follow the application's started activities.
package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";

    public enum DebugMode {DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK}

    /**
     * All four types are accepted, but the stub acts only on APP_START and APP_END; the
     * SensorsData SDK also records $AppClick and $AppViewScreen events.
     */
    public enum AutoTrackEventType {APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN}

    private static SensorsDataAPI sInstance;
    private final String mServerUrl;
    private final DebugMode mDebugMode;
    private final JSONObject mSuperProperties = new JSONObject();
    private final Map<String, Long> mTimers = new HashMap<>();
    private final EnumSet<AutoTrackEventType> mAutoTrack = EnumSet.noneOf(AutoTrackEventType.class);
    private final String mAnonymousId = UUID.randomUUID().toString();
    private String mLoginId;
    private int mStartedActivities;

    private SensorsDataAPI(Context context, String serverUrl, DebugMode debugMode) {
        mServerUrl = serverUrl;
        mDebugMode = debugMode == null ? DebugMode.DEBUG_OFF : debugMode;
        Context app = context == null ? null : context.getApplicationContext();
        if (app instanceof Application) ((Application) app).registerActivityLifecycleCallbacks(new AppTracker());
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (sInstance == null || sInstance.mServerUrl == null) sInstance = new SensorsDataAPI(context, serverUrl, debugMode);
        return sInstance;
    }

    /** Before initialisation this is an instance that records locally without an application. */
    public static synchronized SensorsDataAPI sharedInstance() {
        // Before initialisation this makes a logging instance without a server URL, which the
        // three-argument sharedInstance later replaces; the SensorsData SDK instead returns an
        // empty implementation that ignores calls.
        if (sInstance == null) sInstance = new SensorsDataAPI(null, null, DebugMode.DEBUG_OFF);
        return sInstance;
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        if (eventTypeList != null) mAutoTrack.addAll(eventTypeList);
    }

    public synchronized void registerSuperProperties(JSONObject superProperties) {
        if (superProperties == null) return;
        for (Iterator<String> it = superProperties.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                mSuperProperties.put(key, superProperties.get(key));
            } catch (JSONException ignored) {
            }
        }
    }

    public synchronized void login(String loginId) {
        if (loginId == null || loginId.isEmpty() || loginId.equals(mLoginId)) return;
        mLoginId = loginId;
        track("$SignUp", null);
    }

    public synchronized void logout() {
        mLoginId = null;
    }

    public String getDistinctId() {
        return mLoginId != null ? mLoginId : mAnonymousId;
    }

    public synchronized void trackTimerBegin(String eventName) {
        if (eventName != null) mTimers.put(eventName, SystemClock.elapsedRealtime());
    }

    /** Tracks the event with $event_duration (seconds) measured from its trackTimerBegin. */
    public synchronized void trackTimerEnd(String eventName, JSONObject properties) {
        Long begin = mTimers.remove(eventName);
        JSONObject props = copy(properties);
        if (begin != null) {
            try {
                props.put("$event_duration", (SystemClock.elapsedRealtime() - begin) / 1000.0);
            } catch (JSONException ignored) {
            }
        }
        track(eventName, props);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (eventName == null || eventName.isEmpty()) return;
        JSONObject event = new JSONObject();
        try {
            JSONObject props = copy(mSuperProperties);
            JSONObject own = copy(properties);
            for (Iterator<String> it = own.keys(); it.hasNext(); ) {
                String key = it.next();
                props.put(key, own.get(key));
            }
            event.put("event", eventName);
            event.put("distinct_id", getDistinctId());
            event.put("login", mLoginId != null);
            event.put("time", System.currentTimeMillis());
            event.put("properties", props);
        } catch (JSONException e) {
            return;
        }
        // Events are never stored or uploaded: with DEBUG_OFF they are dropped, and otherwise they
        // are only logged, whereas the SensorsData SDK queues them and sends them to the server
        // URL.
        if (mDebugMode != DebugMode.DEBUG_OFF) Log.i(TAG, "track " + event);
    }

    private static JSONObject copy(JSONObject source) {
        try {
            return source == null ? new JSONObject() : new JSONObject(source.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private final class AppTracker implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) {
            synchronized (SensorsDataAPI.this) {
                if (mStartedActivities++ == 0 && mAutoTrack.contains(AutoTrackEventType.APP_START)) {
                    trackTimerBegin("$AppEnd");
                    track("$AppStart", null);
                }
            }
        }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) {
            synchronized (SensorsDataAPI.this) {
                if (mStartedActivities > 0 && --mStartedActivities == 0 && mAutoTrack.contains(AutoTrackEventType.APP_END)) {
                    trackTimerEnd("$AppEnd", null);
                }
            }
        }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
