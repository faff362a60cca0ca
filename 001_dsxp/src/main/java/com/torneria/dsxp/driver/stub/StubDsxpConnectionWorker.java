/*
 * Placeholder connection worker that keeps the tree node through StubDsxpWorker, creates no
 * connection task and reports no connection state; both methods return null.
 */
package com.torneria.dsxp.driver.stub;

import com.torneria.dsxp.driver.DsxpConnectionTask;
import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.state.ConnectionState;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

public class StubDsxpConnectionWorker extends StubDsxpWorker implements DsxpConnectionWorker {
    public StubDsxpConnectionWorker(DsxpDeviceTreeNode node) {
        super(node);
    }

    @Override
    public DsxpConnectionTask createConnectionTask() {
        return null;
    }

    @Override
    public ConnectionState state() {
        return null;
    }
}
