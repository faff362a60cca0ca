/*
 * Placeholder driver group worker used when building the real one fails. It reads and keeps the
 * driver group name from the node's definition at construction, so the node must already carry a
 * definition. Each build method returns null for every child node, so no connection, DAU or device
 * workers come from this group. The work loop methods only log a warning; no thread or loop is
 * started.
 */
package com.torneria.dsxp.driver.stub;

import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * stub worker when error on build a driver group worker
 */
public class StubDsxpDriverGroupWorker extends StubDsxpWorker implements DsxpDriverGroupWorker {
    private static final Logger log = LoggerFactory.getLogger(StubDsxpDriverGroupWorker.class);

    private final String name;

    public StubDsxpDriverGroupWorker(DsxpDeviceTreeNode node) {
        super(node);
        // Taken once here, so later changes to the definition do not change what name() returns.
        this.name = node.getDef().driverGroupName();
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public DsxpConnectionWorker buildConnection(DsxpConnectionNode node) throws Exception {
        return null;
    }

    @Override
    public DsxpDauWorker buildDau(DsxpDauNode node) throws Exception {
        return null;
    }

    @Override
    public DsxpDeviceWorker buildDevice(DsxpDeviceNode node) throws Exception {
        return null;
    }

    @Override
    public void startWorkLoop() {
        // Logs the node definition so the failed group can be found in the logs.
        log.warn("Can not start a stub worker:[{}]", getNode().getDef());
    }

    @Override
    public void stopWorkLoop() {
        log.warn("Can not stop a stub worker:[{}]", getNode().getDef());
    }
}
