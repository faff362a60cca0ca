/*
 * Placeholder device worker for a node whose real worker failed to build: update does nothing, and
 * state returns null, so callers get no online flag or packet counter.
 */
package com.torneria.dsxp.driver.stub;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.state.DeviceWorkerState;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

/**
 * stub worker when error on build a device worker
 */
public class StubDsxpDeviceWorker extends StubDsxpWorker implements DsxpDeviceWorker {
    public StubDsxpDeviceWorker(DsxpDeviceTreeNode node) {
        super(node);
    }

    @Override
    public void update() throws DsxpException {

    }

    @Override
    public DeviceWorkerState state() {
        return null;
    }
}
