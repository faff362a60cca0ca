/*
 * SKU conf of a component: load copies the four SKU props into fields, the getters serve them, and
 * confId ties the conf to ComponentConfIds.SKU so it can be fetched by that id.
 */
package com.torneria.dsxp.warehouse.component.conf;

import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.component.prop.ComponentProps;
import com.torneria.dsxp.warehouse.component.prop.WarehousePropNames;

/**
 * SKU of a component, taken from its sku_* props. A missing prop gives null.
 */
public class WarehouseSku extends ComponentConf {

    /**
     * All four fields stay null until load runs.
     */
    private String uniNo;
    private String no;
    private String batchNo;
    private String itemNo;

    @Override
    public int confId() {
        return ComponentConfIds.SKU;
    }

    @Override
    public void load(WarehouseComponent component) {
        ComponentProps props = component.getProps();
        this.uniNo = props.getString(WarehousePropNames.SKU_UNI_NO, null);
        this.no = props.getString(WarehousePropNames.SKU_NO, null);
        this.batchNo = props.getString(WarehousePropNames.SKU_BATCH_NO, null);
        this.itemNo = props.getString(WarehousePropNames.SKU_ITEM_NO, null);
    }

    public String getUniNo() {
        return uniNo;
    }

    public String getNo() {
        return no;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getItemNo() {
        return itemNo;
    }
}
