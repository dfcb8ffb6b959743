/*
 * Byte helpers for the raw socket: joining read chunks and decoding a varint length prefix.
 */
package top.pivot.community.socket;

import android.util.Pair;

public class SocketUtils {

    /**
     * 合并数组
     *
     * @param data 原数据
     * @param buff 将要合并的数组
     * @param size 数组长度
     * @return 合并后的数组
     */
    public static byte[] byteMerger(byte[] data, byte[] buff, int size) {
        // size must be between 0 and buff.length; only the first size bytes of buff go after all
        // of data.
        byte[] merged = new byte[data.length + size];
        System.arraycopy(data, 0, merged, 0, data.length);
        System.arraycopy(buff, 0, merged, data.length, size);
        return merged;
    }

    /**
     * 初处理包头
     *
     * @param bytes 原始数据
     * @return first => 包体长度 second => 包头长度
     */
    public static Pair<Long, Integer> readRawVariant64(byte[] bytes) {
        // Decodes a base-128 varint, low 7 bits first, where a set high bit means another byte
        // follows. {0xAC, 0x02} gives 0x2C + (0x02 << 7) = 300 with a header length of 2. Running
        // out of bytes, or needing more than 10 bytes, gives (-1, 0).
        int position = 0;
        long result = 0;
        int shift = 0;
        while (shift < 64) {
            if (position >= bytes.length) {
                return Pair.create(-1L, 0);
            }
            byte b = bytes[position];
            result |= (long) (b & 0x7F) << shift;
            position += 1;
            if ((b & 0x80) == 0) {
                return Pair.create(result, position);
            }
            shift += 7;
        }
        return Pair.create(-1L, 0);
    }

}
