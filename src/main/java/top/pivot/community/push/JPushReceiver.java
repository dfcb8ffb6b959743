/*
 * Builds and posts a system notification from a message text and a JSON extras string; tapping it
 * reopens MainActivity with those extras. notify builds the notification with NotificationCompat
 * on PushNotification's notify channel and hands it to the PushNotification singleton, using a
 * shared counter as the id. getIntent builds the tap target. onReceive takes no action on any
 * broadcast.
 */
package top.pivot.community.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.melsania.base.BaseApplication;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import top.pivot.community.R;
import top.pivot.community.ui.MainActivity;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Used both as the PendingIntent request code and as the notification id, then incremented
     * after posting, so posts get 1001, 1002 and so on; the counter starts again at 1001 in a new
     * process.
     */
    private static int NOTIFY_ID_COMMON = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are ignored.
    }


    private void notify(Context context, String extras, String message) {
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getAppContext(),
                NOTIFY_ID_COMMON, getIntent(context, extras),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushNotification.NOTIFY_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent);
        // The extras string must parse as a JSON object, otherwise parsing throws; a missing
        // "sound" key gives null, which is not equal to "1", so the notification stays silent.
        Object sound = JSON.toJavaObject(JSON.parseObject(extras), Map.class).get("sound");
        if (TextUtils.equals((String) sound, "1")) {
            // Raw sound resource referenced by its numeric id
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131558402"));
        }
        Notification notification = builder.build();
        PushNotification.getInstance().showNotification(NOTIFY_ID_COMMON++, notification);
    }

    private static Intent getIntent(Context context, String notify) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new one, and NEW_TASK is needed because the start comes from outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify", notify);
        return intent;
    }
}
