package com.torneria.dsxp.driver;

/**
 * <p>Broadcast device support</p>
 */
public interface DsxpBroadcastDeviceWorker extends DsxpDeviceWorker {
}
