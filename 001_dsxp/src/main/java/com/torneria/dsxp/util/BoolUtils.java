/*
 * Parses loose boolean text, such as true, T, 1 or Y, and writes booleans back as lower-case
 * words.
 */
package com.torneria.dsxp.util;

public class BoolUtils {

    public static final String TRUE_STR = "true";
    public static final String FALSE_STR = "false";
    public static final String[] TRUE_PATTERNS = new String[]{TRUE_STR, "T", "1", "Y"};
    public static final String[] FALSE_PATTERNS = new String[]{FALSE_STR, "F", "0", "N"};

    /**
     * Null input, or text that matches neither list, gives defVal; for example, "y" gives true,
     * while "yes" gives defVal.
     */
    public static boolean fromStr(String str, boolean defVal) {
        if (str == null) {
            return defVal;
        }
        if (isTrue(str)) {
            return true;
        }
        if (isFalse(str)) {
            return false;
        }
        return defVal;
    }

    public static boolean isTrue(String str) {
        return match(TRUE_PATTERNS, str);
    }

    public static boolean isFalse(String str) {
        return match(FALSE_PATTERNS, str);
    }

    private static boolean match(String[] patterns, String str) {
        for (String pattern : patterns) {
            // Case is ignored, so "TRUE" and "t" both match. Calling the method on the pattern
            // lets a null str simply fail to match.
            if (pattern.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }

    public static String toString(boolean val) {
        return val ? TRUE_STR : FALSE_STR;
    }
}
