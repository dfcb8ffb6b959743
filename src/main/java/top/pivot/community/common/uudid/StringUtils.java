/*
 * Byte and hash helpers used to build identifier bytes.
 */
package top.pivot.community.common.uudid;

public class StringUtils {

    public static byte[] getBytes(int i) {

        byte[] result = new byte[4];
        int temp;


        // Big-endian split: 0x01020304 gives {1, 2, 3, 4}; for negative input the byte cast still
        // keeps each low 8 bits, so -1 gives four 0xFF bytes.
        result[3] = (byte) (i % 0x100);
        temp = i >> 8;
        result[2] = (byte) (temp % 0x100);
        temp = temp >> 8;
        result[1] = (byte) (temp % 0x100);
        temp = temp >> 8;
        result[0] = (byte) (temp % 0x100);

        return result;
    }



    public static int getHashCode(String str){
        int hashCode = 0;
        // Matches String.hashCode with wrapping overflow, so "abc" gives 96354; null or empty
        // gives 0.
        if (str != null && str.length() > 0){
            char[] c = str.toCharArray();
            for ( int i = 0; i < c.length; i++){
                hashCode = hashCode * 31 + c[i];
            }
        }
        return hashCode;
    }
}
