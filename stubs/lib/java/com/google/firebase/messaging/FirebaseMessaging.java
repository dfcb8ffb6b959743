// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging (the served one is AndroidX-based
// and needs real project keys): topic subscriptions are checked as the real service checks their names
// and recorded in SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final String PREFS = "com.google.firebase.messaging.topics";
    private static final String KEY_TOPICS = "topics";
    private static FirebaseMessaging sInstance;
    private final SharedPreferences mPrefs;

    private FirebaseMessaging(FirebaseApp app) {
        mPrefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) sInstance = new FirebaseMessaging(FirebaseApp.getInstance());
        return sInstance;
    }

    /**
     * Records the name only in local preferences and returns nothing, unlike Firebase, whose
     * subscribeToTopic returns a Task and registers the subscription with the messaging service.
     */
    public void subscribeToTopic(String topic) {
        String name = checkTopic(topic);
        synchronized (this) {
            Set<String> topics = new HashSet<>(mPrefs.getStringSet(KEY_TOPICS, new HashSet<String>()));
            if (topics.add(name)) mPrefs.edit().putStringSet(KEY_TOPICS, topics).apply();
        }
    }

    private static String checkTopic(String topic) {
        String name = topic != null && topic.startsWith("/topics/") ? topic.substring(8) : topic;
        if (name == null || !TOPIC_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
        return name;
    }
}
