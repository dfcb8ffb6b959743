/*
 * Receives the retry broadcast sent when a user taps a download error notification built by
 * FileDownloadManager.showErrorNotification. It reads the URL and download type extras. Only an
 * APK type restarts the download, through FileDownloadManager.startAPKDownload.
 */
package top.pivot.community.network.filedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.common.util.UriUtil;

public class DownloadReceiver extends BroadcastReceiver {
    public static final String DATA_URL = "download_url";
    public static final String DATA_TYPE = "download_type";
    public static final String ACTION_RETRY = "top.pivot.community.download.retry";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Compared case-insensitively, so the intent's action only needs to match in letters, not
        // case.
        if (ACTION_RETRY.equalsIgnoreCase(intent.getAction())) {
            String url = intent.getStringExtra(DATA_URL);
            Uri uri = Uri.parse(url);
            // The same network-URI test guards showErrorNotification, so only http(s)-style URLs
            // are retried.
            if (UriUtil.isNetworkUri(uri)) {
                // A missing type extra yields 0, which matches neither constant and falls to
                // default, doing nothing.
                int downloadType = intent.getIntExtra(DATA_TYPE, 0);
                switch (downloadType) {
                    case FileDownloadManager.APK:
                        //  retry the APK download
                        FileDownloadManager.startAPKDownload(url);
                        break;
                    // Image retries are accepted but do nothing.
                    case FileDownloadManager.IMAGE:
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
