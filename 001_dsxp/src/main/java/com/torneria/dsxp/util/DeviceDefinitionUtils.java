/*
 * Reads typed values from a definition's string properties, and integer values from connection
 * params and device ids. A caller's default is used when a value is absent or does not parse, and
 * parse failures are logged. setPropsIfAbsent writes a property only when no value is stored under
 * that name.
 */
package com.torneria.dsxp.util;

import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinitionProps;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceDefinitionUtils {
    private static final Logger log = LoggerFactory.getLogger(DeviceDefinitionUtils.class);

    public static void setPropsIfAbsent(DsxpNodeDefinitionProps props, String name, String value) {
        // Any non-null stored value, even a blank one, is left untouched.
        String existsValue = props.get(name);
        if (existsValue != null) {
            return;
        }
        props.set(name, value);
    }

    public static String getStr(DsxpNodeDefinitionProps props, String name, String defVal) {
        return props.get(name, defVal);
    }

    public static int getInt(DsxpNodeDefinitionProps props, String name, int defVal) {
        String valStr = props.get(name);
        if (valStr == null) {
            return defVal;
        }
        try {
            // Text that is not a plain integer, such as " 12" with a leading space, fails here and
            // is logged, and defVal is returned.
            return Integer.parseInt(valStr);
        } catch (Exception e) {
            log.error("Error on parse int from string:{},error={}", valStr, ExceptionUtils.getMessage(e));
            return defVal;
        }
    }

    public static double getDouble(DsxpNodeDefinitionProps props, String name, double defVal) {
        String valStr = props.get(name);
        if (valStr == null) {
            return defVal;
        }
        try {
            return Double.parseDouble(valStr);
        } catch (Exception e) {
            log.error("Error on parse double from string:{},error={}", valStr, ExceptionUtils.getMessage(e));
            return defVal;
        }
    }

    public static BigDecimal getDecimal(DsxpNodeDefinitionProps props, String name, BigDecimal defVal) {
        String valStr = props.get(name);
        // Unlike getInt and getDouble, blank text goes straight to defVal without a logged parse
        // error.
        if (StringUtils.isBlank(valStr)) {
            return defVal;
        }
        try {
            return new BigDecimal(valStr);
        } catch (Exception e) {
            log.error("Error on parse decimal from string:{},error={}", valStr, ExceptionUtils.getMessage(e));
            return defVal;
        }
    }

    public static boolean getBool(DsxpNodeDefinitionProps props, String name, boolean defVal) {
        String valStr = props.get(name);
        if (valStr == null) {
            return defVal;
        }
        // Text that is recognised as neither true nor false, such as "yes", also yields defVal.
        return BoolUtils.fromStr(valStr, defVal);
    }

    public static int getDeviceIdAsInt(DsxpDeviceDefinition deviceDefinition, int defaultValue) {
        String deviceId = deviceDefinition.getDeviceId();
        return NumberUtils.parseInt(deviceId, defaultValue);
    }

    public static int getConnectionParamAsInt(DsxpConnectionDefinition definition, int index, int defaultValue) {
        List<String> params = definition.getParams();
        // A null params list, or an index past its end, gives defaultValue. With params [a, 5] and
        // index 1, the result is 5 parsed through NumberUtils.parseInt.
        if (params != null && params.size() > index) {
            String param = params.get(index);
            return NumberUtils.parseInt(param, defaultValue);
        }
        return defaultValue;
    }
}
