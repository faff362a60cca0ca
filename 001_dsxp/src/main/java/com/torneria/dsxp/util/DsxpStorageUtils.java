/*
 * Typed save and load wrappers around a string store addressed by bucket and key. Each value is
 * turned into a string before saving and parsed back on loading, with a default used where the
 * stored value is absent. Decimals and booleans convert through DecimalUtils and BoolUtils, and
 * doubles through Double.toString and NumberUtils.parseDouble, so a loader must accept the string
 * its matching saver writes. Storage exceptions pass through unchanged.
 */
package com.torneria.dsxp.util;

import com.torneria.dsxp.storage.DsxpStorage;
import com.torneria.dsxp.storage.DsxpStorageException;

import java.math.BigDecimal;

public class DsxpStorageUtils {

    public static void save(DsxpStorage storage, String bucket, String key, String value)
            throws DsxpStorageException {
        storage.save(bucket, key, value);
    }

    public static void save(DsxpStorage storage, String bucket, String key, BigDecimal value)
            throws DsxpStorageException {
        String valStr = DecimalUtils.toString(value);
        save(storage, bucket, key, valStr);
    }

    public static void save(DsxpStorage storage, String bucket, String key, double value)
            throws DsxpStorageException {
        // Double.toString gives forms such as "1.5" or "1.0E10", which Double.parseDouble reads
        // back.
        String valStr = Double.toString(value);
        save(storage, bucket, key, valStr);
    }

    public static void save(DsxpStorage storage, String bucket, String key, boolean value)
            throws DsxpStorageException {
        String valStr = BoolUtils.toString(value);
        save(storage, bucket, key, valStr);
    }

    public static String loadString(DsxpStorage storage, String bucket, String key)
            throws DsxpStorageException {
        return storage.load(bucket, key);
    }

    /**
     * The default replaces only a null result; an empty string is returned as it is.
     */
    public static String loadString(DsxpStorage storage, String bucket, String key, String defVal)
            throws DsxpStorageException {
        String val = loadString(storage, bucket, key);
        return val == null ? defVal : val;
    }
    
    public static BigDecimal loadDecimal(DsxpStorage storage, String bucket, String key)
            throws DsxpStorageException {
        String str = loadString(storage, bucket, key);
        return DecimalUtils.parse(str);
    }

    /**
     * The default applies whenever DecimalUtils.parse yields null for the stored text.
     */
    public static BigDecimal loadDecimal(DsxpStorage storage, String bucket, String key, BigDecimal defVal)
            throws DsxpStorageException {
        BigDecimal val = loadDecimal(storage, bucket, key);
        return val == null ? defVal : val;
    }

    /**
     * A missing key returns defVal without logging; stored text that fails to parse is logged by
     * NumberUtils and also yields defVal.
     */
    public static double loadDouble(DsxpStorage storage, String bucket, String key, double defVal)
            throws DsxpStorageException {
        String str = loadString(storage, bucket, key);
        return NumberUtils.parseDouble(str, defVal);
    }

    public static boolean loadBool(DsxpStorage storage, String bucket, String key, boolean defVal)
            throws DsxpStorageException {
        String str = loadString(storage, bucket, key);
        return BoolUtils.fromStr(str, defVal);
    }


}
