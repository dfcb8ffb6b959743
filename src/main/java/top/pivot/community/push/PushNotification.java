/*
 * Holds one app-wide helper that sets up the notification channels and posts notifications. Both
 * push paths reach it through getInstance and call showNotification. On Android 8.0 and later, the
 * first getInstance call registers two channels whose ids match the constants the builders pass
 * in.
 */
package top.pivot.community.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import cn.melsania.base.BaseApplication;

public final class PushNotification extends ContextWrapper {
    private static PushNotification INSTANCE;

    public static final String DOWNLOAD_CHANNEL = "下载";
    public static final String NOTIFY_CHANNEL = "通知";

    /**
     * Lazily creates the single instance on the application context. Channels are therefore
     * registered on first use, before the first notification is shown.
     */
    public static PushNotification getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushNotification(BaseApplication.getAppContext());
        }
        return INSTANCE;
    }

    private PushNotification(Context base) {
        super(base);
        // Notification channels exist only from API 26. Below that, the channel id given to the
        // builders has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) base.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // The download channel uses minimal importance and no vibration. Each channel's id
                // doubles as its display name.
                NotificationChannel channel = new NotificationChannel(DOWNLOAD_CHANNEL, DOWNLOAD_CHANNEL,
                        NotificationManager.IMPORTANCE_MIN);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.enableVibration(false);
                channel.enableLights(true);
                manager.createNotificationChannel(channel);
                // The notify channel uses high importance, vibration and lights. Once a channel
                // exists, the system keeps the user's settings for it, so changing these values
                // later won't alter it on installed devices.
                channel = new NotificationChannel(NOTIFY_CHANNEL, NOTIFY_CHANNEL,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                channel.enableLights(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                manager.createNotificationChannel(channel);
            }
        }
    }

    public void showNotification(int id, Notification notification) {
        NotificationManager manager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Posting with an id that is already shown replaces that notification.
            manager.notify(id, notification);
        }
    }
}
