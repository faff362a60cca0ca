package com.torneria.dsxp.driver.stub;

import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.state.DauWorkerState;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

/**
 * stub worker when error on build a dau worker
 */
public class StubDsxpDauWorker extends StubDsxpWorker implements DsxpDauWorker {
    public StubDsxpDauWorker(DsxpDeviceTreeNode node) {
        super(node);
    }

    /**
     * Null, not an offline state, so callers cannot call isOnline() on the result.
     */
    @Override
    public DauWorkerState state() {
        return null;
    }
}
