/*
 * Holds a shared default inventory calibration threshold, which is null.
 */
package com.torneria.dsxp.warehouse;

import java.math.BigDecimal;

public class WarehouseConstants {
    public static final BigDecimal DEFAULT_INV_CALIBRATE_THRESHOLD = null;
}
