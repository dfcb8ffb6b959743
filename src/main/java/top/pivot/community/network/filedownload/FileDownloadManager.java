/*
 * Sets up and drives file downloads through the FileDownloader library. init must run from the
 * Application's onCreate before any download starts, since it registers the library with
 * DownloadDatabase. startAPKDownload queues a single APK download with APKDownloadListener.
 * showErrorNotification posts a tappable notification whose broadcast reaches DownloadReceiver,
 * which calls startAPKDownload again for APK retries. The notification helper is one static
 * instance shared across the package.
 */
package top.pivot.community.network.filedownload;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.facebook.common.util.UriUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;

import top.pivot.community.R;
import top.pivot.community.manager.PathManager;
import top.pivot.community.utils.ToastUtil;

public class FileDownloadManager {
    /**
     * Type codes stored in the retry intent and switched on by DownloadReceiver. An unknown value
     * is ignored there.
     */
    public static final int IMAGE = 1;
    public static final int APK = 2;
    /**
     * Created once in the static block and handed out through getNotificationHelper, so all
     * callers in the package share the same tracked notifications.
     */
    private final static FileDownloadNotificationHelper<DownloadNotificationItem> notificationHelper;

    static {
        notificationHelper = new FileDownloadNotificationHelper<>();
    }

    public static void init(Application application) {
        // Turns off the library's internal logging before setup.
        FileDownloadLog.NEED_LOG = false;
        FileDownloader.setupOnApplicationOnCreate(application)
                .database(new DownloadDatabase())
                .commit();
    }

    static FileDownloadNotificationHelper<DownloadNotificationItem> getNotificationHelper() {
        return notificationHelper;
    }

    /**
     * Every APK goes to the same file, zhidian.apk in the app directory. A second download
     * therefore overwrites the first.
     */
    public static void startAPKDownload(String url) {
        ToastUtil.showLENGTH_SHORT("开始下载");
        File file = new File(PathManager.instance().appDir(), "zhidian.apk");
        FileDownloader downloader = FileDownloader.getImpl();
        //  网络线程
        downloader.setMaxNetworkThreadCount(4);
        BaseDownloadTask task = downloader.create(url);
        // Status is looked up by the task id and URL. A download already in progress for this URL
        // is left alone, so repeated taps or retries start nothing new, though the toast still
        // shows.
        int status = downloader.getStatus(task.getId(), url);
        if (!FileDownloadStatus.isIng(status)) {
            task.setPath(file.getAbsolutePath())
                    .setTag(url)
                    .setListener(new APKDownloadListener())
                    .setCallbackProgressMinInterval(20)
                    .setAutoRetryTimes(3)
                    .setForceReDownload(true)
                    .start();
        }
    }

    /**
     * Posts an error notification that, when tapped, broadcasts a retry for the given URL and
     * type. Non-network URLs are dropped first, matching the receiver's own check.
     */
    public static void showErrorNotification(int type, int notificationId, String title, String content, String url) {
        if (!UriUtil.isNetworkUri(Uri.parse(url))) {
            return;
        }
        Context context = FileDownloadHelper.getAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DownloadNotificationItem.CHANNEL_ID);
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(1)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_placeholder_cover);
        //  notification intent
        Intent intent = new Intent(context, DownloadReceiver.class);
        // Explicit component plus action: DownloadReceiver only acts when the action equals
        // ACTION_RETRY.
        intent.setAction(DownloadReceiver.ACTION_RETRY);
        intent.putExtra(DownloadReceiver.DATA_URL, url);
        intent.putExtra(DownloadReceiver.DATA_TYPE, type);
        //  add intent
        builder.setContentIntent(PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The progress notifications' channel (DownloadNotificationItem), made here if no download showed yet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(DownloadNotificationItem.CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(DownloadNotificationItem.CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            // Reusing the same notificationId replaces the earlier notification instead of adding
            // another.
            manager.notify(notificationId, builder.build());
        }
    }

    public static void startImageDownload(String url) {

    }
}
