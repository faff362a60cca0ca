/*
 * Converts between ints and big-endian byte runs, with the most significant byte first.
 */
package com.torneria.dsxp.util;

public class BigEndianByteUtils {


    public static int bytesToInt(byte[] bytes, int offset, int len) {
        // Reads at most four bytes, and no more than remain after offset; for example, bytes
        // {0x01, 0x02} give 0x0102 = 258.
        len = Math.min(len, 4);
        len = Math.min(len, bytes.length - offset);
        int val = 0;
        for (int i = 0; i < len; i++) {
            val <<= 8;
            int b = 0xff & bytes[offset + i];
            val |= b;
        }
        return val;
    }

    public static void intToBytes(int val, byte[] bytes, int offset, int len) {
        for (int i = 0; i < len; i++) {
            // Fills the run from its last position backwards, writing the low byte of val at each
            // step.
            int fillIndex = offset + len - 1 - i;
            byte b = (byte) (0xFF & val);
            bytes[fillIndex] = b;
            val >>= 8;
        }
    }
}
