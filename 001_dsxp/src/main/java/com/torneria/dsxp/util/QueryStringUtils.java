/*
 * Turns a query string like a=1&b=2 into a map of raw strings, and joins a map back the same way.
 * No percent-decoding or escaping happens in either direction.
 */
package com.torneria.dsxp.util;

import java.util.Map;

/**
 * Query String Tools
 */
public class QueryStringUtils {

    public static Map<String, String> parse(String queryString) {
        Map<String, String> res = MapUtils.newHashMap();
        if (StringUtils.isEmpty(queryString)) {
            return res;
        }
        // Empty pieces from doubled or trailing ampersands are skipped, and a repeated key keeps
        // its last value.
        String[] items = queryString.split("&");
        for (String item : items) {
            if (StringUtils.isEmpty(item)) {
                continue;
            }
            // The split happens at the first '=' only, so "c=x=y" gives c -> "x=y" and a bare "b"
            // gives b -> "".
            String[] itemPair = item.split("=", 2);
            switch (itemPair.length) {
                case 0:
                    break;
                case 1:
                    res.put(itemPair[0], "");
                    break;
                case 2:
                    res.put(itemPair[0], itemPair[1]);
                    break;
                default:
                    throw new RuntimeException("Invalid query str:" + queryString);
            }
        }
        return res;
    }

    public static String encode(Map<String, String> items) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : items.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (first) {
                first = false;
            } else {
                sb.append('&');
            }
            // Null keys or values become empty text, and pairs follow the map's iteration order.
            sb.append(name == null ? "" : name)
                    .append('=')
                    .append(value == null ? "" : value);
        }
        return sb.toString();
    }
}
