/*
 * Connection worker that opens no real connection: createConnectionTask and state both return
 * null, and every lifecycle hook is empty. It keeps its connection node only for node() and the
 * warehouse manager only for toString. toString names the worker by the warehouse's code string.
 */
package com.torneria.dsxp.warehouse.node;

import com.torneria.dsxp.driver.DsxpConnectionTask;
import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.state.ConnectionState;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.warehouse.WarehouseManager;

public class WarehouseMockConnectionWorker implements DsxpConnectionWorker {

    public static final String SUB_PROTOCOL = "warehouse";

    private final DsxpConnectionNode node;
    private final WarehouseManager warehouseManager;

    public WarehouseMockConnectionWorker(DsxpConnectionNode node,
                                         WarehouseManager warehouseManager) {
        this.node = node;
        this.warehouseManager = warehouseManager;
    }

    @Override
    public DsxpConnectionTask createConnectionTask() {
        // No task object is created; callers get null.
        return null;
    }

    @Override
    public ConnectionState state() {
        return null;
    }

    @Override
    public void convertProps() {
    }

    @Override
    public void onCreate() throws Exception {

    }

    @Override
    public void onBuildComplete() throws Exception {

    }

    @Override
    public void onDestroy() throws Exception {

    }

    @Override
    public DsxpDeviceTreeNode node() {
        return node;
    }

    @Override
    public String toString() {
        // The code is read through the manager on each call, so it reflects whatever warehouse the
        // manager holds at that moment.
        return warehouseManager.getWarehouse().code().asString();
    }
}
