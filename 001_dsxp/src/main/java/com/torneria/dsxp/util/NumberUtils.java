/*
 * Lenient number parsing: null input returns the given default without logging, while unparseable
 * text is logged at error level with its exception and also returns the default.
 */
package com.torneria.dsxp.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NumberUtils {

    private final static Logger log = LoggerFactory.getLogger(NumberUtils.class);

    /**
     * For example, "42" gives 42, while "4.2", "" or " 42" are logged and return defVal, since
     * Integer.parseInt does not trim spaces.
     */
    public static int parseInt(String str, int defVal) {
        if (str == null) {
            return defVal;
        }

        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            log.error("Error on parse[{}] as int!", str, e);
        }
        return defVal;
    }

    public static double parseDouble(String str, double defVal) {
        if (str == null) {
            return defVal;
        }

        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            log.error("Error on parse[{}] as double!", str, e);
        }
        return defVal;
    }


}
