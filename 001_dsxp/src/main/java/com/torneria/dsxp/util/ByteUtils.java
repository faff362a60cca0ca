package com.torneria.dsxp.util;

public class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Unsigned value of the byte, 0 to 255.
     */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Keeps the low 8 bits, so 0x1FF gives (byte) 0xFF.
     */
    public static byte intToByte(int i) {
        return (byte) (i & 0xFF);
    }

    /**
     * Always two upper-case hex digits, e.g. 0x0A gives "0A".
     */
    public static String byteHex(byte b) {
        int val = byteToInt(b);
        return new String(new char[]{HEX_DIGITS[val >> 4], HEX_DIGITS[val & 0x0F]});
    }

    /**
     * The low byte of i as two hex digits.
     */
    public static String byteHex(int i) {
        return byteHex(intToByte(i));
    }

    public static String byteHex(byte[] bytes) {
        return bytes == null ? "" : byteHex(bytes, 0, bytes.length);
    }

    /**
     * Bytes joined with a space between them, e.g. "43 4D 01". Stops at the end of the array.
     */
    public static String byteHex(byte[] bytes, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        int end = Math.min(bytes.length, offset + len);
        for (int i = offset; i < end; i++) {
            if (i > offset) {
                sb.append(' ');
            }
            sb.append(byteHex(bytes[i]));
        }
        return sb.toString();
    }
}
