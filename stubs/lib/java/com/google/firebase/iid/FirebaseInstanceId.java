// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (the served one is AndroidX-based and
// needs real project keys): the instance id and push token are generated on this device and kept in
// SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY_ID = "|S||P|id";
    private static final String KEY_TOKEN = "|T|*|FCM";
    private static FirebaseInstanceId sInstance;
    private final SharedPreferences mPrefs;

    private FirebaseInstanceId(FirebaseApp app) {
        mPrefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) sInstance = new FirebaseInstanceId(FirebaseApp.getInstance());
        return sInstance;
    }

    public synchronized String getId() {
        String id = mPrefs.getString(KEY_ID, null);
        if (id == null) {
            id = random(8);
            mPrefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    /** The push token of this installation: the instance id and a random part, made once. */
    public synchronized String getToken() {
        String token = mPrefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = getId() + ":APA91b" + random(105);
            mPrefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
