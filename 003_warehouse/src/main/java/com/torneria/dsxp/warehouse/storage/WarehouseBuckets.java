/*
 * Storage bucket names under which each bin's primary and measured end values are saved, keyed by
 * the bin code string.
 */
package com.torneria.dsxp.warehouse.storage;

public class WarehouseBuckets {

    public static final String INVENTORY = "warehouse.inventory";

    public static final String MEASURED_INVENTORY = "warehouse.measured_inventory";
}
