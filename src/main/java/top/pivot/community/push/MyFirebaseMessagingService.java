/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * posts only while the "key_has_notification" preference allows it. It passes the message's data
 * map and notification body to notify, which builds the notification the same way as
 * JPushReceiver. The data map is serialized to JSON for MainActivity's "notify" extra, so
 * MainActivity gets extras in the same form from both paths.
 */
package top.pivot.community.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.melsania.base.BaseApplication;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import top.pivot.community.R;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.utils.AppInstances;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Each post uses the current value as its id and then moves it up by one, so newer
     * notifications don't replace older ones.
     */
    private static int NOTIFY_ID_COMMON = 1001;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // The preference defaults to true, so notifications are shown unless the setting was
            // stored as false.
            if (AppInstances.getCommonPreference().getBoolean("key_has_notification", true)) {
                // getNotification() returns null for data-only messages; the resulting exception
                // is swallowed by the catch below, so such messages post nothing.
                notify(this, remoteMessage.getData(), remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
        }
    }

    private void notify(Context context, Map<String, String> extras, String message) {
        // Using the notification id as the request code with FLAG_UPDATE_CURRENT gives each
        // notification its own PendingIntent and its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getAppContext(),
                NOTIFY_ID_COMMON, getIntent(context, JSON.toJSONString(extras)),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushNotification.NOTIFY_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent);
        // FCM data values are strings, so a payload with "sound":"1" turns on the sound, and any
        // other value or a missing key leaves it off.
        Object sound = extras.get("sound");
        if (TextUtils.equals((String) sound, "1")) {
            // Raw sound resource referenced by its numeric id
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131558402"));
        }
        Notification notification = builder.build();
        PushNotification.getInstance().showNotification(NOTIFY_ID_COMMON++, notification);
    }

    private static Intent getIntent(Context context, String notify) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify", notify);
        return intent;
    }
}
