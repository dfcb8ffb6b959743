/*
 * Hands out the app's storage directories as absolute path strings from one process-wide instance
 * built on the application context. getTopDir picks the root again on every call, so a card
 * mounted or removed later changes where later paths point. Every other directory is a child that
 * subDir makes under that root, except the saved-pictures folder, which tries the shared Pictures
 * directory first.
 */
package top.pivot.community.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import cn.melsania.base.BaseApplication;

/**
 * Where the app keeps its files. Every path ends with a separator, so callers append file names
 * directly; each directory is created when it is asked for. The top directory is the app's
 * external files directory, or its internal one when no external storage is mounted.
 */
public class PathManager {
    private static PathManager sInstance;
    private final Context mContext;

    private PathManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that two threads asking at once still get a single instance; the application
     * context means no activity is held.
     */
    public static synchronized PathManager instance() {
        if (sInstance == null) {
            sInstance = new PathManager(BaseApplication.getAppContext());
        }
        return sInstance;
    }

    /**
     * "" when no files directory can be had at all.
     */
    public String getTopDir() {
        File dir = null;
        // Checked on every call; getExternalFilesDir can still return null while mounted, and the
        // next step covers that case.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = mContext.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        return dir == null ? "" : dir.getAbsolutePath() + File.separator;
    }

    /** Downloaded installers. */
    public String appDir() {
        return subDir("app");
    }

    /** Cached lists and read marks. */
    public String dataDir() {
        return subDir("data");
    }

    /** Images the app makes itself (e.g. the logo for sharing). */
    public String imgDir() {
        return subDir("img");
    }

    /** Images fetched by url, named by the url's MD5. */
    public String picUrlDir() {
        return subDir("pic");
    }

    /** Short-lived files: crops, upload copies, link cards. */
    public String getTmpFilePath() {
        return subDir("tmp");
    }

    /**
     * Pictures the user saves, in the shared Pictures folder so the gallery shows them; the app's
     * own pictures directory when that folder can't be written.
     */
    public String getSavePicDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pivot");
        // isDirectory comes first so an existing folder is used as is; when mkdirs cannot make the
        // folder, the app's own "save" directory is returned instead.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return subDir("save");
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private String subDir(String name) {
        File dir = new File(getTopDir() + name);
        // mkdirs also creates missing parents, so the top directory itself is made when absent.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
