/*
 * Builder that passes its properties file name to the base builder. It creates a new
 * WarehouseDriverGroup for each group node, and each one shares the single WarehouseManager given
 * at construction.
 */
package com.torneria.dsxp.warehouse.node;

import com.torneria.dsxp.driver.AbstractDsxpDriverGroupBuilder;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.warehouse.WarehouseManager;

public class WarehouseDriverGroupBuilder extends AbstractDsxpDriverGroupBuilder {

    /**
     * Resource name passed to the AbstractDsxpDriverGroupBuilder constructor.
     */
    public static final String VERSION_FILE_NAME = "dsxp-warehouse.properties";

    private final WarehouseManager warehouseManager;

    public WarehouseDriverGroupBuilder(WarehouseManager warehouseManager) {
        super(VERSION_FILE_NAME);
        this.warehouseManager = warehouseManager;
    }

    @Override
    public DsxpDriverGroupWorker buildDriverGroup(DsxpDriverGroupNode node) throws Exception {
        return new WarehouseDriverGroup(node, warehouseManager);
    }
}
