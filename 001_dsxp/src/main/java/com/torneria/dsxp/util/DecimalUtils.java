/*
 * Null-tolerant helpers around BigDecimal, covering parsing, comparison, min, max, average,
 * arithmetic, sign checks and plain-text output without an exponent. Most helpers treat a null as
 * absent and return the other argument, a default, false, zero or an empty string instead of
 * throwing; subtract and parse(String) return null instead. Floats and doubles go through the
 * shared dot-separator format, so the result is the rounded decimal text rather than the exact
 * binary value.
 */
package com.torneria.dsxp.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecimalUtils {
    private static final Logger log = LoggerFactory.getLogger(DecimalUtils.class);


    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal ONE = BigDecimal.ONE;
    public static final BigDecimal TWO = BigDecimal.valueOf(2);
    public static final BigDecimal TEN = BigDecimal.TEN;

    public static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    public static final BigDecimal THOUSAND = BigDecimal.valueOf(1000);
    public static final BigDecimal MAX_LONG_VALUE = BigDecimal.valueOf(Long.MAX_VALUE);

    public static final DecimalFormat DECIMAL_SEPARATOR_DOT_FORMAT;

    static {
        // Formats with at most nine fraction digits and no exponent, so parse(1.0E-10) gives 0.
        // NaN or infinite input makes the BigDecimal constructor throw. The separator is a dot
        // whatever the default locale.
        DECIMAL_SEPARATOR_DOT_FORMAT = new DecimalFormat("0.#########", DecimalFormatSymbols.getInstance(Locale.ROOT));
    }

    /**
     * Synchronized, as the shared DecimalFormat is not safe for use by several threads at once.
     */
    public static synchronized BigDecimal parse(float value) {
        // The float is widened to double before formatting, so 0.1f gives 0.100000001, not 0.1.
        String str = DECIMAL_SEPARATOR_DOT_FORMAT.format(value);
        return new BigDecimal(str);
    }

    public static synchronized BigDecimal parse(double value) {
        // For example, 0.1 formats as "0.1", and 1.23456789012 is cut to nine fraction digits,
        // giving 1.23456789.
        String str = DECIMAL_SEPARATOR_DOT_FORMAT.format(value);
        return new BigDecimal(str);
    }

    /**
     * Blank text gives null without logging; malformed text such as "1,5" is logged and also gives
     * null.
     */
    public static BigDecimal parse(String str) {
        if (StringUtils.isBlank(str)) {
            return null;
        }
        try {
            return new BigDecimal(str);
        } catch (Exception e) {
            log.error("Can not parse [{}] as decimal:{}", str, ExceptionUtils.getMessage(e), e);
            return null;
        }
    }

    public static BigDecimal parse(String str, BigDecimal defVal) {
        BigDecimal val = parse(str);
        return val == null ? defVal : val;
    }

    /**
     * Unlike equals, this ignores scale, so 1.0 and 1.00 are equal here. Two nulls are equal; a
     * single null is not.
     */
    public static boolean valueEquals(BigDecimal a, BigDecimal b) {
        if (Objects.equals(a, b)) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.compareTo(b) == 0;
    }

    public static BigDecimal max(BigDecimal a, BigDecimal b) {
        // If either argument is null, the other is returned, so the result is null only when both
        // are null.
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        if (a.compareTo(b) > 0) {
            return a;
        }
        return b;
    }

    public static BigDecimal min(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        if (a.compareTo(b) < 0) {
            return a;
        }
        return b;
    }

    public static BigDecimal avg(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        BigDecimal sum = a.add(b);
        // Halves the sum at the sum's own scale with HALF_UP: 1 and 2 give 3/2, which rounds to 2,
        // while 1.0 and 2.0 give 1.5.
        return sum.divide(TWO, RoundingMode.HALF_UP);
    }

    public static BigDecimal orDefault(BigDecimal val, BigDecimal defVal) {
        return val == null ? defVal : val;
    }

    public static BigDecimal add(BigDecimal value, BigDecimal delta) {
        // A null on either side is treated as zero, so add(null, null) gives 0.
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        if (delta == null) {
            delta = BigDecimal.ZERO;
        }
        return value.add(delta);
    }

    public static boolean isPositive(BigDecimal value) {
        if (value == null) {
            return false;
        }
        return value.signum() == 1;
    }

    public static boolean isNegative(BigDecimal value) {
        if (value == null) {
            return false;
        }
        return value.signum() == -1;
    }

    public static boolean isZero(BigDecimal value) {
        // Uses equals, which also compares scale, so only a zero of scale 0 matches; 0.00 does
        // not.
        return Objects.equals(ZERO, value);
    }

    public static boolean isNullOrZero(BigDecimal value) {
        return value == null || isZero(value);
    }

    public static int compare(BigDecimal valueA, BigDecimal valueB) {
        // Nulls compare as zero, so compare(null, 0) returns 0.
        valueA = orDefault(valueA, BigDecimal.ZERO);
        valueB = orDefault(valueB, BigDecimal.ZERO);
        return valueA.compareTo(valueB);
    }

    /**
     * Number format
     */
    public static String toString(BigDecimal value, int scale) {
        if (value == null) {
            return "";
        }
        // For example, 2.345 at scale 2 rounds to 2.35, and 1.20 becomes "1.2". A stripped 100
        // still prints "100", because toPlainString avoids the 1E+2 form.
        return value.setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Number format
     */
    public static String toString(BigDecimal decimal) {
        if (decimal == null) {
            return "";
        }
        return decimal.stripTrailingZeros().toPlainString();
    }

    /**
     * Get double value
     */
    public static double doubleValue(BigDecimal decimal, double defVal) {
        return decimal == null ? defVal : decimal.doubleValue();
    }

    /**
     * Subtract with null value support
     */
    public static BigDecimal subtract(BigDecimal valueA, BigDecimal valueB) {
        // Returns null when either side is missing, rather than treating it as zero.
        if (valueA == null || valueB == null) {
            return null;
        }
        return valueA.subtract(valueB);
    }

    /**
     * A value counts as updated when abs(updateVal - lastVal) >= delta
     */
    public static boolean hasUpdate(BigDecimal lastVal, BigDecimal updateVal, BigDecimal delta) {
        // The first value always counts as an update, and a missing new value never does. With
        // last 10, new 10.4 and delta 0.5, the difference 0.4 is below delta, so there is no
        // update.
        if (lastVal == null) {
            return true;
        }
        if (updateVal == null) {
            return false;
        }
        BigDecimal realDelta = updateVal.subtract(lastVal).abs();
        return realDelta.compareTo(delta) >= 0;
    }

    public static String toText(BigDecimal decimal, boolean stripTrailingZeros) {
        return toText(decimal, null, stripTrailingZeros);
    }

    public static String toText(BigDecimal decimal, BigDecimal defVal, boolean stripTrailingZeros) {
        if (decimal == null) {
            if (defVal == null) {
                return ""; // If defVal is null, return empty string
            }
            decimal = defVal;
        }
        // Build plain text without 'E','e' chars; a negative scale (1E+2) is first written out
        // as its integer digits
        if (decimal.scale() < 0) {
            decimal = decimal.setScale(0);
        }
        int scale = decimal.scale();
        BigInteger unscaledValue = decimal.unscaledValue();
        BigInteger unscaledValueAbs = unscaledValue.abs();
        int sigNum = unscaledValue.signum();
        String unscaledValueString = unscaledValueAbs.toString();

        StringBuilder sb = new StringBuilder(unscaledValueString);
        // pointPosition is the count of integer digits. For 12.5 (unscaled 125, scale 1) it is 2,
        // giving "12.5". For 0.05 (unscaled 5, scale 2) it is -1, so two zeros are prepended to
        // give "005", and the point then goes at index 1, giving "0.05".
        int pointPosition = sb.length() - scale;
        if (pointPosition <= 0) {
            //0.001
            int headZeroCount = Math.abs(pointPosition) + 1;
            for (int i = 0; i < headZeroCount; i++) {
                sb.insert(0, '0');
            }
        }
        // When zeros were prepended, max(..., 1) puts the point right after the single leading
        // zero. A scale of zero has no fraction, so no point.
        if (scale > 0) {
            sb.insert(Math.max(pointPosition, 1), '.');
        }
        // The digits come from the absolute value, so the sign is added last, in front of any
        // leading zeros, as in "-0.05".
        if (sigNum < 0) {
            sb.insert(0, '-');
        }
        // Stripping stops at the point, so "1.500" becomes "1.5" and "100.0" becomes "100" with
        // its integer zeros kept. Text without a point has nothing to strip.
        if (stripTrailingZeros && scale > 0) { // Strip trailing zero
            while (sb.length() > 0) {
                int lastIndex = sb.length() - 1;
                char lastChar = sb.charAt(lastIndex);
                if (lastChar == '0') {
                    sb.deleteCharAt(lastIndex);
                } else if (lastChar == '.') {
                    sb.deleteCharAt(lastIndex);
                    break;
                } else {
                    break;
                }
            }

        }
        return sb.toString();
    }

    public static String toText(BigDecimal decimal) {
        return toText(decimal, false);
    }

    public static String toText(BigDecimal decimal, int scale, boolean stripTrailingZeros) {
        if (decimal == null) {
            return "";
        }
        // Rounds HALF_UP before formatting, so 1.005 at scale 2 becomes 1.01.
        decimal = decimal.setScale(scale, RoundingMode.HALF_UP);
        return toText(decimal, stripTrailingZeros);
    }

    public static String toText(BigDecimal decimal, int scale) {
        if (decimal == null) {
            return "";
        }
        decimal = decimal.setScale(scale, RoundingMode.HALF_UP);
        return toText(decimal);
    }

    public static int signum(BigDecimal decimal) {
        // A null value counts as sign 0.
        if (decimal == null) {
            return 0;
        }
        return decimal.signum();
    }
}
