/*
 * Worker for a device node that reports its state and has an update call that can throw
 * DsxpException.
 */
package com.torneria.dsxp.driver;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.driver.state.DeviceWorkerState;

public interface DsxpDeviceWorker extends DsxpWorker {
    void update() throws DsxpException;
    DeviceWorkerState state();
}
