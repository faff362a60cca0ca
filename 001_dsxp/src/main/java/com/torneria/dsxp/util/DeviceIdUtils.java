/*
 * Takes the part of a slash-separated device id that follows its last slash, either as text or as
 * an int.
 */
package com.torneria.dsxp.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceIdUtils {
    private static final Logger log = LoggerFactory.getLogger(DeviceIdUtils.class);


    public static String getTailId(String deviceId) {
        // For example, "3/7/12" gives "12". An id without a slash is returned whole, and a
        // trailing slash gives an empty tail.
        int lastSegStart = deviceId.lastIndexOf('/');
        if (lastSegStart < 0) {
            return deviceId;
        }
        return deviceId.substring(lastSegStart + 1);
    }

    public static int getTailIdAsInt(String deviceId, int defVal) {
        // A tail that is not an integer is logged and gives defVal; so does a null id, which
        // throws inside getTailId.
        try {
            return Integer.parseInt(getTailId(deviceId));
        } catch (Exception e) {
            log.error("Error on get tailID as int:{}, error={}", deviceId, ExceptionUtils.getMessage(e), e);
            return defVal;
        }
    }

}
