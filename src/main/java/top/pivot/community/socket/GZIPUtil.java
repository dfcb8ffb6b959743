/*
 * Turns one compressed socket frame back into text in a single call and keeps nothing between
 * calls.
 */
package top.pivot.community.socket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

public class GZIPUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Inflates one gzip frame and returns its text as UTF-8; null for null or empty input or
     * when the bytes are not valid gzip.
     */
    public static String decompressForGzip(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            // Sized at four times the input as a first guess; the stream grows past that when it
            // needs to.
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            // in stays null when the constructor itself failed, and then there is nothing to
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
