/*
 * Integer codes naming where an inventory figure comes from: weight-based counting, weight, vision
 * counting or RFID, each held in its own constant.
 */
package com.torneria.dsxp.constants;

public class InventoryDataSources {
    public static final int INVENTORY_FROM_WEIGHT_COUNTING = 0x01; // 00000001
    public static final int INVENTORY_FROM_WEIGHT          = 0x02; // 00000010
    public static final int INVENTORY_FROM_VISION_COUNTING = 0x03; // 00000011
    public static final int INVENTORY_FROM_RFID            = 0x04; // 00000100
}
