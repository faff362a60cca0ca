/*
 * Converts int, long, float and double values to and from little-endian byte arrays, least
 * significant byte first. The int and float paths share bytesToInt and the four-argument
 * intToBytes, which clamp the length to four bytes and to what fits in the array. The long and
 * double paths go through bytesToLong and longToBytes, which take the length as given. intHex
 * reuses the int encoder and prints its bytes in reverse.
 */
package com.torneria.dsxp.util;

/**
 * Small Endian Number To Bytes/Bytes to Int Tools
 */
public class SmallEndianByteUtils {

    /**
     * 小尾端捕获4字节中的int值
     *
     * @param src bytes buffer
     * @return int value
     */
    public static int bytesToInt(byte[] src) {
        return bytesToInt(src, 0, 4);
    }

    /**
     * 小尾端捕获4字节中的int值
     *
     * @param src    bytes buffer
     * @param offset offset
     * @param len    length
     * @return int value
     */
    public static int bytesToInt(byte[] src, int offset, int len) {
        int val = 0;
        len = Math.min(len, 4);
        // If offset is at or past the array end, len becomes zero or negative, the loop does not
        // run and 0 is returned. For example, {0x01, 0x02} with len 4 clamps to 2 and gives 0x0201
        // = 513.
        len = Math.min(len, src.length - offset);
        for (int pos = 0; pos < len; pos++) {
            val |= (src[offset + pos] & 0xff) << (8 * pos);
        }
        return val;
    }

    /**
     * int值转化4个字节小尾端
     *
     * @param val    val
     * @param dst    dsts
     * @param offset offset
     */
    public static void intToBytes(int val, byte[] dst, int offset) {
        intToBytes(val, dst, offset, 4);
    }

    /**
     * int值转化4个字节小尾端
     *
     * @param val    val
     * @param dst    dsts
     * @param offset offset
     * @param len    length
     */
    public static void intToBytes(int val, byte[] dst, int offset, int len) {
        len = Math.min(len, 4);
        // This is clamped like bytesToInt, so writing stops at the array end instead of throwing.
        // With len 2 only the low two bytes are written, so 0x12345678 becomes {0x78, 0x56}.
        len = Math.min(len, dst.length - offset);
        for (int pos = 0; pos < len; pos++) {
            dst[offset + pos] = (byte) ((val >> (pos * 8)) & 0xFF);
        }
    }

    /**
     * int值转化4个字节
     *
     * @param val val
     * @return buffer
     */
    public static byte[] intToBytes(int val) {
        return intToBytes(val, 4);
    }

    /**
     * int值转化任意长度字节
     *
     * @param val val
     * @param len len
     * @return buffer
     */
    public static byte[] intToBytes(int val, int len) {
        byte[] bts = new byte[len];
        intToBytes(val, bts, 0, len);
        return bts;
    }

    /**
     * 整型转化为4字节的Hex
     *
     * @return 四字节的HexString
     */
    public static String intHex(int i) {
        return intHex(i, 4);
    }

    public static String intHex(int i, int len) {
        byte[] bytes = intToBytes(i, len);
        StringBuilder sb = new StringBuilder();
        // Walks the little-endian bytes from last to first so the most significant byte is printed
        // first. For example, 0x1234 with len 2 is encoded as {0x34, 0x12} and printed as 0x12
        // then 0x34.
        for (int idx = bytes.length - 1; idx >= 0; idx--) {
            byte b = bytes[idx];
            sb.append(ByteUtils.byteHex(b));
        }
        return sb.toString();
    }

    public static byte[] floatToBytes(float value) {
        byte[] bytes = new byte[4];
        floatToBytes(value, bytes, 0);
        return bytes;
    }

    public static int floatToBytes(float value, byte[] bytes, int offset) {
        // Raw bits keep NaN payloads unchanged, and the returned count of bytes written is always
        // 4.
        int accum = Float.floatToRawIntBits(value);
        bytes[offset] = (byte) (accum & 0xFF);
        bytes[offset + 1] = (byte) ((accum >> 8) & 0xFF);
        bytes[offset + 2] = (byte) ((accum >> 16) & 0xFF);
        bytes[offset + 3] = (byte) ((accum >> 24) & 0xFF);
        return 4;
    }

    public static float bytesToFloat(byte[] bytes, int offset, int len) {
        // With len below 4, the upper bytes of the bit pattern stay zero.
        return Float.intBitsToFloat(bytesToInt(bytes, offset, len));
    }

    public static double bytesToDouble(byte[] bytes) {
        return Double.longBitsToDouble(bytesToLong(bytes));
    }


    public static long bytesToLong(byte[] bytes) {
        return bytesToLong(bytes, 0, 8);
    }

    public static long bytesToLong(byte[] buf, int offset) {
        return bytesToLong(buf, offset, 8);
    }

    public static long bytesToLong(byte[] buf, int offset, int len) {
        long val = 0;
        // There is no clamping here, so the caller must keep offset + len within buf.
        for (int i = 0; i < len; i++) {
            long b = ByteUtils.byteToInt(buf[offset + i]);
            b <<= (i * 8);
            val |= b;
        }
        return val;
    }

    public static byte[] doubleToBytes(double data) {
        long intBits = Double.doubleToLongBits(data);
        return longToBytes(intBits);
    }

    public static byte[] longToBytes(long data) {
        byte[] bytes = new byte[8];
        longToBytes(data, bytes, 0, 8);
        return bytes;
    }

    public static void longToBytes(long val, byte[] buf, int offset, int len) {
        for (int i = 0; i < len; i++) {
            buf[offset + i] = (byte) ((val >> (8 * i)) & 0xFF);
        }
    }
}
