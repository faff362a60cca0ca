/*
 * Integer codes for the two inventory flow directions, picking and put-away.
 */
package com.torneria.dsxp.constants;

public class InventoryFlowDirs {
    public static final int PICKING = 1;
    public static final int PUT_AWAY = 2;
}
