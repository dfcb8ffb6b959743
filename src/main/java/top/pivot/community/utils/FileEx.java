/*
 * Reads and writes whole files as text or JSON, copies files and hashes their bytes, turning every
 * failure into a null or false result instead of an exception. Text reads go through readAll,
 * which drains the stream it is given and always closes it, so callers hand that stream over.
 * Writes go to a temporary file beside the target, which is then renamed onto it. Every stream is
 * closed through close(), which swallows errors from closing so they cannot replace the method's
 * result.
 */
package top.pivot.community.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * File helpers. None of them throws: a failed read gives null, a failed write or copy gives false.
 */
public class FileEx {

    public static boolean isFileExist(String path) {
        // An empty path gives false without touching the file system. A directory at the path also
        // gives false, because the path must be a regular file.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The text after the last "." of the file name, without the dot; "" when there is none.
     */
    public static String getExtensionName(String path) {
        if (TextUtils.isEmpty(path)) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the name part is searched, so a dot in a directory does not count: "a/b.c/d" gives
        // "". "x.tar.gz" gives "gz". "file." gives "" because the dot is last. ".profile" gives
        // "profile" because a dot at index 0 still counts.
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    public static String loadFromAssets(AssetManager assets, String name, String charset) {
        try {
            // An unknown charset makes the String constructor throw UnsupportedEncodingException,
            // which is an IOException, so that case also ends in null.
            return new String(readAll(assets.open(name)), charset);
        } catch (IOException e) {
            return null;
        }
    }

    public static String loadFromFileStr(File file, String charset) {
        if (file == null || !file.isFile()) return null;
        try {
            return new String(readAll(new FileInputStream(file)), charset);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * null when the file is missing or does not hold a JSON object.
     */
    public static JSONObject loadFromFile(File file, String charset) {
        String text = loadFromFileStr(file, charset);
        // Empty text gives null here instead of reaching the JSONObject constructor.
        if (TextUtils.isEmpty(text)) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean saveToFile(JSONObject json, File file, String charset) {
        return json != null && saveToFile(json.toString(), file, charset);
    }

    /**
     * Writes to a temporary file beside the target and renames it over the target, so a reader
     * never sees half a file.
     */
    public static boolean saveToFile(String text, File file, String charset) {
        if (text == null || file == null) return false;
        // getAbsoluteFile gives a relative path a parent that can be created. A failed mkdirs
        // makes the stream open below fail, so the method returns false.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // The temporary file sits in the target's own directory, so the rename stays within one
        // file system.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(text.getBytes(charset));
            // The stream is closed before the rename so the bytes are complete. It is then set to
            // null so the finally block does not close it again.
            out.close();
            out = null;
            // If renameTo will not replace an existing file, the target is deleted and the rename
            // is tried once more. The result is false only when the second try also fails.
            if (!tmp.renameTo(file)) {
                file.delete();
                if (!tmp.renameTo(file)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
            // After a successful rename the temporary file is gone and this does nothing. After a
            // failure it removes the leftover file.
            tmp.delete();
        }
    }

    public static boolean CopyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) return false;
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            // If a read or write fails part-way, the destination is left partly written and the
            // method returns false.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * MD5 of the file's bytes as 32 lower-case hex digits; null when it can't be read.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) return null;
        InputStream in = null;
        try {
            // Catching Exception also turns a missing MD5 provider into null. Reading in 8192-byte
            // blocks keeps memory use the same for any file size.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return StringUtil.toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The whole stream is held in memory. The finally block closes the input whether the read
     * succeeds or fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            close(in);
        }
    }

    /**
     * null is allowed so that finally blocks can pass streams that were never opened.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
