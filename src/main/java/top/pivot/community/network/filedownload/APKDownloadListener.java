/*
 * Receives the FileDownloader callbacks of the update download and mirrors them in one
 * notification, keyed by task id, through the helper that FileDownloadManager shares. The
 * notification item is made lazily on the first pending or progress event. Every end state cancels
 * it; after that, completion hands the file to the installer and failure posts a separate retry
 * notification.
 */
package top.pivot.community.network.filedownload;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;

import top.pivot.community.R;
import top.pivot.community.utils.BHUtils;

/**
 * Shows the app update's progress in a notification, opens the installer when it is done, and on
 * failure leaves a notification whose tap retries the download.
 */
public class APKDownloadListener extends FileDownloadListener {

    private FileDownloadNotificationHelper<DownloadNotificationItem> helper() {
        return FileDownloadManager.getNotificationHelper();
    }

    private void showProgress(BaseDownloadTask task, int soFar, int total) {
        // The item is added only once per task id; later calls only update its bar.
        if (!helper().contains(task.getId())) {
            Context context = FileDownloadHelper.getAppContext();
            helper().add(new DownloadNotificationItem(task.getId(), context.getString(R.string.app_name), "Downloading update"));
        }
        helper().showProgress(task.getId(), soFar, total);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        showProgress(task, soFarBytes, totalBytes);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        showProgress(task, soFarBytes, totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // Cancelled first, so the progress notification does not stay up while the installer
        // opens.
        helper().cancel(task.getId());
        BHUtils.openApk(FileDownloadHelper.getAppContext(), new File(task.getTargetFilePath()));
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        helper().cancel(task.getId());
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        helper().cancel(task.getId());
        Context context = FileDownloadHelper.getAppContext();
        // The url goes with the notification so that a tap can start the same download again; the
        // title matches the progress notification's.
        FileDownloadManager.showErrorNotification(FileDownloadManager.APK, task.getId(),
                context.getString(R.string.app_name), "Download failed, tap to retry", task.getUrl());
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        // The same url is already downloading: its own listener reports it.
    }
}
