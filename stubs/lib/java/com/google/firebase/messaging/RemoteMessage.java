// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (the served one is AndroidX-based and
// needs real project keys): a push message read from the extras of the delivering intent, with the same
// keys the real one uses (gcm.notification.* for the notification part, the rest as data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle mBundle;
    private Map<String, String> mData;
    private Notification mNotification;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    public Map<String, String> getData() {
        if (mData == null) {
            Map<String, String> data = new HashMap<>();
            for (String key : mBundle.keySet()) {
                Object value = mBundle.get(key);
                if (!(value instanceof String) || key.startsWith("google.") || key.startsWith("gcm.")
                        || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) {
                    continue;
                }
                data.put(key, (String) value);
            }
            mData = data;
        }
        return mData;
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        if (mNotification == null && (mBundle.containsKey("gcm.notification.body") || mBundle.containsKey("gcm.notification.title")
                || "1".equals(mBundle.getString("gcm.n.e")))) {
            mNotification = new Notification(mBundle);
        }
        return mNotification;
    }

    /**
     * Only the title and body are read here; Firebase's RemoteMessage.Notification also exposes
     * the icon, sound, click action, image and other fields.
     */
    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(Bundle bundle) {
            mTitle = bundle.getString("gcm.notification.title");
            mBody = bundle.getString("gcm.notification.body");
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
