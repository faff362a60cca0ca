/*
 * Driver group worker named "warehouse" that builds only connection workers. Each connection node
 * becomes a WarehouseMockConnectionWorker sharing this group's WarehouseManager. Building a DAU or
 * device node under this group throws WarehouseException, so such nodes cannot be built here.
 * Property conversion, the work loop and the lifecycle hooks do nothing, and node() returns the
 * group node given to the constructor.
 */
package com.torneria.dsxp.warehouse.node;

import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.warehouse.WarehouseException;
import com.torneria.dsxp.warehouse.WarehouseManager;

public class WarehouseDriverGroup implements DsxpDriverGroupWorker {

    public static final String NAME = "warehouse";

    private final DsxpDriverGroupNode node;
    private final WarehouseManager manager;

    public WarehouseDriverGroup(DsxpDriverGroupNode node,
                                WarehouseManager manager) {
        this.node = node;
        this.manager = manager;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public DsxpConnectionWorker buildConnection(DsxpConnectionNode node) throws Exception {
        // The connection worker receives the warehouse manager so that it can describe itself by
        // the warehouse code.
        return new WarehouseMockConnectionWorker(node, manager);
    }

    @Override
    public DsxpDauWorker buildDau(DsxpDauNode node) throws Exception {
        // Any DAU node configured under this group makes building fail with this exception, and
        // buildDevice does the same for device nodes.
        throw new WarehouseException("Can not build any node at warehouse driver!");
    }

    @Override
    public DsxpDeviceWorker buildDevice(DsxpDeviceNode node) throws Exception {
        throw new WarehouseException("Can not build any node at warehouse driver!");
    }

    @Override
    public void convertProps() {
    }

    @Override
    public void startWorkLoop() {
    }

    @Override
    public void stopWorkLoop() {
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
}
