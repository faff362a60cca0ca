/*
 * String keys under which a component's props are stored in ComponentProps; ComponentName reads
 * NAME through getString and ComponentInvConf reads INVENTORY_CALIBRATE_THRESHOLD through
 * getDecimal.
 */
package com.torneria.dsxp.warehouse.component.prop;

public class WarehousePropNames {

    public static final String WAREHOUSE_COMPONENT_ENABLE = "warehouse_enable";

    /**
     * Values under these keys are stored as strings like every prop; typed readers go through
     * getDecimal or getDouble.
     */
    public static final String BIN_RFID_TAG = "rfid_tag";
    public static final String SKU_UNI_NO = "sku_uni_no";
    public static final String SKU_NO = "sku_no";
    public static final String SKU_NAME = "sku_name";
    public static final String SKU_SPEC = "sku_spec";
    public static final String SKU_UNIT = "sku_unit";
    public static final String SKU_PRICE = "sku_price";
    public static final String SKU_IMAGE = "sku_image";

    public static final String SKU_BATCH_NO = "sku_batch_no";
    public static final String SKU_BATCH_NAME = "sku_batch_name";

    public static final String SKU_ITEM_NO = "sku_item_no";
    public static final String SKU_ITEM_NAME = "sku_item_name";

    public static final String SKU_APW = "sku_apw";
    public static final String SKU_LOCAL_APW = "sku_local_apw";
    public static final String SKU_APW_TOLERANCE_RATE = "sku_apw_tolerance_rate";

    public static final String NAME = "name";
    /**
     * Changing this string changes which stored prop supplies the calibrate threshold in
     * ComponentInvConf.load.
     */
    public static final String INVENTORY_CALIBRATE_THRESHOLD = "inv_calibrate";
}
