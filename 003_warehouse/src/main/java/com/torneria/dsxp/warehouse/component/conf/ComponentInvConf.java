/*
 * Configuration holding the inventory calibrate threshold, read from the component's props when
 * ComponentConfContainer.getConf finds this conf invalid.
 */
package com.torneria.dsxp.warehouse.component.conf;

import com.torneria.dsxp.warehouse.WarehouseConstants;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.component.prop.ComponentProps;
import com.torneria.dsxp.warehouse.component.prop.WarehousePropNames;

import java.math.BigDecimal;

public class ComponentInvConf extends ComponentConf {

    private BigDecimal calibrateThreshold;

    @Override
    public int confId() {
        return ComponentConfIds.INV_CONF;
    }

    @Override
    public void load(WarehouseComponent component) {
        // Runs only from getConf while this conf is invalid, so the threshold is re-read after any
        // props write marks it invalid.
        ComponentProps props = component.getProps();
        this.calibrateThreshold = props.getDecimal(
                WarehousePropNames.INVENTORY_CALIBRATE_THRESHOLD,
                WarehouseConstants.DEFAULT_INV_CALIBRATE_THRESHOLD);
    }

    public BigDecimal getCalibrateThreshold() {
        return calibrateThreshold;
    }

    /**
     * A value set here is replaced on the first getConf after the next props write invalidates
     * this conf.
     */
    public void setCalibrateThreshold(BigDecimal calibrateThreshold) {
        this.calibrateThreshold = calibrateThreshold;
    }
}
