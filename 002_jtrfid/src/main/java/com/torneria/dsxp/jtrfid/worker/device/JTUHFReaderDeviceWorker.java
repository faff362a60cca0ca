/*
 * UHF reader device worker whose refresh and update do nothing and whose state() returns null; it
 * still gets a driver and an address from AbstractJTDeviceWorker after build.
 */
package com.torneria.dsxp.jtrfid.worker.device;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.driver.state.DeviceWorkerState;
import com.torneria.dsxp.jtrfid.JtRfidException;
import com.torneria.dsxp.tree.DsxpDeviceNode;

public class JTUHFReaderDeviceWorker extends AbstractJTDeviceWorker {

    public JTUHFReaderDeviceWorker(DsxpDeviceNode node) {
        super(node);
    }

    @Override
    public void refresh() throws JtRfidException {

    }

    @Override
    public void update() throws DsxpException {

    }

    @Override
    public DeviceWorkerState state() {
        return null;
    }
}
