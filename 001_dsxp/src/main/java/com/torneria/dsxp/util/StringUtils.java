package com.torneria.dsxp.util;

import java.util.List;
import java.util.Objects;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Null, empty and white space only count as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.isBlank();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Null-safe: two nulls are equal, a null and a text are not.
     */
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    /**
     * A null or empty list gives "". Null items are written as "null".
     */
    public static String join(List<String> items, String delimiter) {
        if (ListUtils.isEmpty(items)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }
}
