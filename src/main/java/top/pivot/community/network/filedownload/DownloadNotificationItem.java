/*
 * Draws a download's notification each time FileDownloader's notification helper asks for it.
 * Every call makes sure the "download" channel exists on Android O and later, then appends a state
 * word or a percentage to the stored description. It then posts the notification under the item's
 * id, so each show replaces the previous one instead of adding another.
 */
package top.pivot.community.network.filedownload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import top.pivot.community.R;

/**
 * The notification of one download: its title and a progress bar, with a text for the state.
 */
public class DownloadNotificationItem extends com.liulishuo.filedownloader.notification.BaseNotificationItem {
    /**
     * Shared by every download notification; the channel is made with low importance, so progress
     * updates make no sound.
     */
    static final String CHANNEL_ID = "download";

    public DownloadNotificationItem(int id, String title, String desc) {
        super(id, title, desc);
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        Context context = FileDownloadHelper.getAppContext();
        NotificationManager manager = getManager();
        // getNotificationChannel exists only from O, hence the version check before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        String desc = getDesc();
        switch (status) {
            case FileDownloadStatus.pending:
                desc += " (waiting)";
                break;
            case FileDownloadStatus.started:
            case FileDownloadStatus.connected:
                desc += " (connecting)";
                break;
            case FileDownloadStatus.progress:
                // A zero total leaves out the percentage and avoids dividing by zero. 100L makes
                // the product a long, so 30,000,000 bytes times 100 does not overflow an int. For
                // example, 512 of 2048 bytes reads 25%.
                if (getTotal() > 0) {
                    desc += " " + (int) (getSofar() * 100L / getTotal()) + "%";
                }
                break;
            case FileDownloadStatus.retry:
                desc += " (retrying)";
                break;
            case FileDownloadStatus.error:
                desc += " (failed)";
                break;
            case FileDownloadStatus.paused:
                desc += " (paused)";
                break;
            case FileDownloadStatus.completed:
                desc += " (done)";
                break;
            default:
                break;
        }
        // Ongoing, so it cannot be swiped away, except once completed or failed; setOnlyAlertOnce
        // keeps repeated updates from alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_placeholder_cover)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setOngoing(status != FileDownloadStatus.completed && status != FileDownloadStatus.error)
                .setOnlyAlertOnce(true);
        if (isShowProgress) {
            // An unknown total shows a moving bar.
            builder.setProgress(getTotal(), getSofar(), getTotal() <= 0);
        }
        manager.notify(getId(), builder.build());
    }
}
