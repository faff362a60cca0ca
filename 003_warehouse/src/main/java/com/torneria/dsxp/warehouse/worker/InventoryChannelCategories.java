/*
 * String keys naming the kinds of inventory detection channel: weight count, raw weight, RFID
 * call-off, RFID stock-taking, vision and virtual.
 */
package com.torneria.dsxp.warehouse.worker;

public class InventoryChannelCategories {
    /**
     * 重量计数
     */
    public static final String WEIGHT_COUNT = "weight";
    /**
     * 原始重量
     */
    public static final String WEIGHT_ORIGINAL = "weight_original";

    /**
     * rfid 呼叫出库
     */
    public static final String RFID_CALL_OFF = "rfid_call_off";
    /**
     * rfid 呼叫盘库
     */
    public static final String RFID_INVENTORY = "rfid_inventory";
    /**
     * 视觉计数
     */
    public static final String VISION = "vision";
    /**
     * Category for a virtual inventory channel.
     */
    public static final String VIRTUAL_INVENTORY = "virtual";
}
