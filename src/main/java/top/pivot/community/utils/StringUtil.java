/*
 * Turns digest bytes into lower-case hex text and checks the shape of a password; toHex also
 * serves the MD5 and SHA-1 helpers in the other utility classes.
 */
package top.pivot.community.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits; null counts as "".
     */
    public static String toMD5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so its absence is reported as a broken runtime
            // rather than handled.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf undoes the byte's sign extension: -1 (0xff) shifted right by 4 is
            // still -1, masked it gives 15, so the pair is "ff".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * A password is 6 to 20 characters, each a printable ASCII character other than a space.
     */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7e]{6,20}");
    }
}
