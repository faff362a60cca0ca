package com.torneria.dsxp.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding (UTF-8) for the parts of a ds3p identifier. Null stays null.
 */
public class UrlStringUtils {

    /**
     * A space becomes "%20", since a ds3p URL has no "+".
     */
    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        return URLEncoder.encode(str, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static String decode(String str) {
        if (str == null) {
            return null;
        }
        return URLDecoder.decode(str, StandardCharsets.UTF_8);
    }
}
