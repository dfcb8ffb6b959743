/*
 * Given to FileDownloader as its database maker; NoDatabaseImpl keeps task records only for the
 * running process, so nothing about a download outlives it.
 */
package top.pivot.community.network.filedownload;

import com.liulishuo.filedownloader.database.FileDownloadDatabase;
import com.liulishuo.filedownloader.database.NoDatabaseImpl;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * Download state kept in memory only: the app's downloads are always started afresh
 * (setForceReDownload), so nothing needs to be resumed after a restart.
 */
public class DownloadDatabase implements FileDownloadHelper.DatabaseCustomMaker {
    @Override
    public FileDownloadDatabase customMake() {
        return new NoDatabaseImpl();
    }
}
