/*
 * UHF DAU worker whose onTick does nothing and whose state() returns null, so callers of state()
 * must allow for null.
 */
package com.torneria.dsxp.jtrfid.worker.dau;

import com.torneria.dsxp.driver.state.DauWorkerState;
import com.torneria.dsxp.tree.DsxpDauNode;

public class JTUHFDauWorker extends AbstractJTDauWorker {

    public JTUHFDauWorker(DsxpDauNode node) {
        super(node);
    }

    @Override
    public void onTick() throws Exception {

    }

    @Override
    public DauWorkerState state() {
        return null;
    }

}
