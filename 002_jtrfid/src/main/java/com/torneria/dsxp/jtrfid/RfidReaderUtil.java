/*
 * Static helpers for decoding reader replies: big-endian integers, EPC extraction and upper-case
 * hex text.
 */
package com.torneria.dsxp.jtrfid;

import com.torneria.dsxp.util.ByteUtils;

import java.util.Locale;

public class RfidReaderUtil {

    /**
     * 大端字节数组转整数
     */
    public static int bytesToInt(byte[] bytes) {
        // Each byte is masked to unsigned and shifted by its distance from the end, e.g. {0x01,
        // 0x02} gives 0x0100 + 0x02 = 258.
        int result = 0;
        for (int i = 0; i < bytes.length; i++) {
            int shift = (bytes.length - i - 1) * 8;
            result += ((bytes[i] & 0xFF) << shift);
        }
        return result;
    }

    /**
     * 提取epc
     */
    public static byte[] getEpc(byte[] cmdByte) {
        // The EPC length sits at index 1 and the EPC starts at index 3, so {x, 4, y, a, b, c, d}
        // yields {a, b, c, d}.
        byte epcLenByte = cmdByte[1];
        int epcLen = ByteUtils.byteToInt(epcLenByte);
        byte[] epc = new byte[epcLen];
        System.arraycopy(cmdByte, 3, epc, 0, epc.length);
        return epc;
    }

    /**
     * byte[]转成16进制的字符串
     */
    public static String encodeAsString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            final int b = aByte & 0xff;
            // Prefixing "00" and keeping the last two characters pads each byte to two digits:
            // 0x0A gives "000A", then "0A".
            final String s = "00" + Integer.toHexString(b).toUpperCase(Locale.ROOT);
            sb.append(s.substring(s.length() - 2));
        }
        return sb.toString();
    }
}
