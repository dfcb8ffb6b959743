/*
 * Measures and empties four directories: the app's internal and external cache directories, the
 * Fresco image cache path and PathManager's picUrlDir. Each public method only builds an
 * Observable; the walk starts on subscription and runs again for every subscriber. clearAllCache
 * also clears the Fresco pipeline's caches, then deletes the directory contents file by file.
 */
package top.pivot.community.utils;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.Locale;

import cn.melsania.base.BaseApplication;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import top.pivot.community.common.fresco.FrescoHelper;
import top.pivot.community.manager.PathManager;

/**
 * The cache the user can clear in the settings: the app's cache directories, the image cache and
 * the pictures fetched by url. Both calls do their file work on the io scheduler and report on the
 * main thread.
 */
public class CacheUtils {

    /**
     * The list is built fresh on each call, so a directory that appears later is still picked up.
     */
    private static File[] cacheDirs() {
        Context context = BaseApplication.getAppContext();
        // getExternalCacheDir can return null when external storage is unavailable. Both walks
        // skip a null entry.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir(),
                new File(FrescoHelper.imageCachePath()), new File(PathManager.instance().picUrlDir())};
    }

    /**
     * The total size as text, e.g. "0K", "512.0K", "12.3M", "1.20G".
     */
    public static Observable<String> getTotalCacheSize() {
        // The body never checks isUnsubscribed, so unsubscribing does not stop a walk that has
        // already started.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                long size = 0;
                // The sizes of all four trees are simply added together.
                for (File dir : cacheDirs()) {
                    size += sizeOf(dir);
                }
                subscriber.onNext(formatSize(size));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Empties the directories (keeping the directories themselves) and the image pipeline's
     * caches; true when every file could be deleted.
     */
    public static Observable<Boolean> clearAllCache() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The pipeline is cleared only if Fresco has been set up; otherwise only the files
                // are touched.
                if (Fresco.hasBeenInitialized()) {
                    Fresco.getImagePipeline().clearCaches();
                }
                boolean ok = true;
                for (File dir : cacheDirs()) {
                    // Only the children are deleted, so the four directories themselves remain. An
                    // unreadable directory gives a null listing and is skipped.
                    File[] children = dir == null ? null : dir.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            // &= still calls delete for every child after a failure, so one stuck
                            // file does not stop the rest. The result is false if any child fails.
                            ok &= delete(child);
                        }
                    }
                }
                subscriber.onNext(ok);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static long sizeOf(File file) {
        // A null or missing file counts as 0 and a plain file counts its length. A directory sums
        // its children recursively.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null on an I/O error or an unreadable directory, which then counts as
        // 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean delete(File file) {
        // Children go first because File.delete removes only empty directories. For a plain file
        // listFiles is null, so this step is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored. If one remains, the parent's own delete
                // fails and that failure is what gets reported.
                delete(child);
            }
        }
        // Also counts as success when the file is already gone, for example if it was removed
        // between the listing and this call.
        return file.delete() || !file.exists();
    }

    /**
     * Uses steps of 1024 and Locale.US, so the decimal separator is always a dot. For example, 500
     * bytes gives kb 0.49 and "0K"; 524288 bytes gives "512.0K"; 12,897,485 bytes gives kb
     * 12595.2, mb 12.3 and "12.3M".
     */
    static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1) return "0K";
        if (kb < 1024) return String.format(Locale.US, "%.1fK", kb);
        double mb = kb / 1024;
        if (mb < 1024) return String.format(Locale.US, "%.1fM", mb);
        // Gigabytes get two decimals: 1,288,490,189 bytes gives mb 1228.8 and "1.20G".
        return String.format(Locale.US, "%.2fG", mb / 1024);
    }
}
