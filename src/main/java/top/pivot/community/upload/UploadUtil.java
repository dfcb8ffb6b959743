/*
 * Helpers for preparing uploads: a quick fingerprint of a file from a few sampled blocks, and a
 * file extension for a picked media item, which Uploader uses when naming storage keys.
 */
package top.pivot.community.upload;

import android.text.TextUtils;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Set;

import top.pivot.community.manager.PathManager;
import top.pivot.community.utils.FileEx;

public class UploadUtil {
    /**
     * Hashes up to four 1024-byte blocks read at 0, 1/4, 1/2 and 3/4 of the file. The blocks are
     * copied into a temporary file, which is hashed with FileEx.getFileMD5 and then deleted, so
     * the rest of the file is never read.
     */
    public static String getSampleMD5(File file) {
        String md5 = null;

        FileOutputStream fos = null;
        RandomAccessFile raFile = null;

        long fileSize = file.length();
        // The temp name is the current time in whole seconds, under the app's temp directory.
        String tmpFile = PathManager.instance().getTmpFilePath() + System.currentTimeMillis() / 1000;
        try {
            byte[] buffer = new byte[1024];
            fos = new FileOutputStream(tmpFile);
            raFile = new RandomAccessFile(file, "r");
            long interval = fileSize / 4;
            for (int i = 0; i < 4; i++) {
                long readPos = interval * i;
                try {
                    raFile.seek(readPos);
                    int len = raFile.read(buffer, 0, buffer.length);
                    // A short read stops sampling, so the hash covers only the full blocks before
                    // it. For a 2000-byte file the offsets are 0, 500, 1000 and 1500; the read at
                    // 1000 returns 1000 bytes, so only two blocks are hashed.
                    if (len != buffer.length) {
                        break;
                    }
                    fos.write(buffer, 0, buffer.length);
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
            fos.flush();
            fos.close();
            raFile.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // Hashing in finally returns a result even after an I/O error, taken over whatever
            // reached the temp file.
            md5 = FileEx.getFileMD5(new File(tmpFile));
            File f = new File(tmpFile);
            if (f.exists()) {
                f.delete();
            }
            return md5;
        }
    }

    /**
     * Prefers the extension in the item's path; otherwise it looks the item's MIME type up in
     * MimeType.ofAll(), and returns null when the type is empty or matches nothing.
     */
    public static String getExtension(ResultItem item) {
        String extension = FileEx.getExtensionName(item.path);
        if (!TextUtils.isEmpty(extension)) {
            return extension;
        }
        if (TextUtils.isEmpty(item.mimeType)) {
            return null;
        }

        Set<MimeType> allTypes = MimeType.ofAll();

        for (MimeType type : allTypes) {
            if (item.mimeType.equals(type.mMimeTypeName) && type.mExtensions != null) {
                // Returns the first extension in the set's iteration order.
                for (String ext : type.mExtensions) {
                    return ext;
                }
            }
        }
        return null;
    }
}
