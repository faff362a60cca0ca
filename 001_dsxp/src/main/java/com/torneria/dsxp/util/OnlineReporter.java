/*
 * Derives a DAU's online state from its devices: the DAU counts as online only when every
 * registered device worker reports online. report writes that result into the DAU worker's state
 * only when it differs from the stored one. Devices are only ever added here, never removed.
 */
package com.torneria.dsxp.util;

import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.state.DauWorkerState;
import com.torneria.dsxp.driver.state.DeviceWorkerState;
import com.torneria.dsxp.tree.DsxpDauNode;

import java.util.List;

public class OnlineReporter {
    private final DsxpDauNode dauNode;
    private final List<DsxpDeviceWorker> deviceWorkers;

    public OnlineReporter(DsxpDauNode dauNode) {
        deviceWorkers = ListUtils.newArrayList();
        this.dauNode = dauNode;
    }

    public void addDevice(DsxpDeviceWorker deviceWorker) {
        deviceWorkers.add(deviceWorker);
    }

    public void addDevices(List<DsxpDeviceWorker> deviceWorkers) {
        this.deviceWorkers.addAll(deviceWorkers);
    }

    private boolean isOnline() {
        // With no devices the loop never runs, so the result is online.
        boolean online = true;
        for (DsxpDeviceWorker device : deviceWorkers) {
            DeviceWorkerState state = device.state();
            if (!state.isOnline()) {
                online = false;
                break;
            }
        }
        return online;
    }

    /**
     * 将设备的在线状态汇总到DAU，状态发生变化时返回true
     */
    public boolean report() {
        // For example, if the DAU is stored online and one device is offline, this sets the DAU
        // offline and returns true, and a second call with nothing changed returns false.
        boolean online = isOnline();
        DsxpDauWorker dauWorker = dauNode.getDauWorker();
        DauWorkerState state = dauWorker.state();
        boolean lastOnline = state.isOnline();
        if (lastOnline == online) {
            return false;
        }
        state.setOnline(online);
        return true;
    }
}
