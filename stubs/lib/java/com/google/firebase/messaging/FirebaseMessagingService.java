// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (the served one is
// AndroidX-based and needs real project keys). Delivered the way the real one is: an intent with action
// com.google.android.c2dm.intent.RECEIVE or com.google.firebase.MESSAGING_EVENT carries a message in its
// extras (onMessageReceived), one with com.google.firebase.messaging.NEW_TOKEN carries a new token under
// "token" (onNewToken).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_NEW_TOKEN.equals(action)) {
                onNewToken(intent.getStringExtra("token"));
            } else if (ACTION_RECEIVE.equals(action) || ACTION_MESSAGING_EVENT.equals(action) || action == null) {
                if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                    onDeletedMessages();
                } else {
                    // Runs on the main thread, as onStartCommand does, whereas Firebase calls
                    // onMessageReceived on a background thread.
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
