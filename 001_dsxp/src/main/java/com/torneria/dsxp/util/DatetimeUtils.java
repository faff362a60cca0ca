/*
 * Formats dates with SimpleDateFormat instances cached per thread and per pattern, because one
 * DateFormat cannot be shared between threads.
 */
package com.torneria.dsxp.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DatetimeUtils {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final ThreadLocal<Map<String, DateFormat>> LOCAL_CACHE = new ThreadLocal<>();

    public static DateFormat createFormat(String format) {
        // Each thread builds its own map on first use and then reuses one format per pattern
        // string. A returned format therefore belongs to the calling thread.
        Map<String, DateFormat> formatCache = LOCAL_CACHE.get();
        if (formatCache == null) {
            formatCache = new HashMap<>();
            LOCAL_CACHE.set(formatCache);
        }
        DateFormat dateFormat = formatCache.get(format);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(format);
            formatCache.put(format, dateFormat);
        }
        return dateFormat;
    }

    public static String format(Date date, String format) {
        DateFormat dateFormat = createFormat(format);
        return dateFormat.format(date);
    }

    public static String format(Date date) {
        return format(date, DEFAULT_FORMAT);
    }


}
