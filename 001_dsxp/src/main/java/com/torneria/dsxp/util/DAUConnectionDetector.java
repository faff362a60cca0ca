/*
 * Works out a dau's online state from the states of its registered device workers and reports each
 * change. Devices are registered through addDevice or addDevices, and detect then takes the dau as
 * online only when at least one device is registered and every device reports online. When that
 * result differs from the state stored on the dau, or no state is stored yet, detect stores the
 * result, calls the listener if one is set and emits a DAU_CONNECTION_STATE event. The event maps
 * each device's identifier to its online flag.
 */
package com.torneria.dsxp.util;

import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.state.DauWorkerState;
import com.torneria.dsxp.driver.state.DeviceWorkerState;
import com.torneria.dsxp.event.DsxpEventContext;
import com.torneria.dsxp.event.DsxpEventIds;
import com.torneria.dsxp.event.dto.DauConnectionEventData;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DAUConnectionDetector {

    public interface Listener {
        void onConnectionStateChanged(boolean online);
    }

    private final DsxpDauWorker dau;
    private DAUConnectionDetector.Listener listener;
    private final List<DsxpDeviceWorker> devices = ListUtils.newArrayList();

    public DAUConnectionDetector(DsxpDauWorker dau) {
        this.dau = dau;
        // A dau that itself implements Listener receives the callbacks without a separate
        // listener.
        if (dau instanceof Listener) {
            listener = (Listener) dau;
        }
    }

    public DAUConnectionDetector(DsxpDauWorker dau, DAUConnectionDetector.Listener listener) {
        this.dau = dau;
        this.listener = listener;
    }

    public void setListener(DAUConnectionDetector.Listener listener) {
        this.listener = listener;
    }

    public void addDevice(DsxpDeviceWorker worker) {
        if (worker == null) {
            return;
        }
        devices.add(worker);
    }

    public void detect() {
        DsxpEventContext eventContext = dau.node().tree().getEventContext();
        boolean dauOnline = true;
        // With no registered devices, the dau counts as offline.
        if (devices.isEmpty()) {
            dauOnline = false; // No connect device
        } else {
            for (DsxpDeviceWorker worker : devices) {
                DeviceWorkerState workerState = worker.state();
                // A device that has no state yet counts as offline.
                boolean online = workerState != null && workerState.isOnline();
                if (!online) {
                    dauOnline = false; // At least one device is offline
                }
            }
        }

        DauWorkerState dauState = dau.state();
        Boolean lastDauOnline = dauState.getOnline();
        // A null stored state means this is the first detection, so the result is reported. After
        // that, only a flip is reported, so repeated offline results emit a single event.
        if (lastDauOnline == null || (dauOnline != lastDauOnline)) {
            dauState.setOnline(dauOnline);
            if (listener != null) {
                listener.onConnectionStateChanged(dauOnline);
            }
            emitDauState(eventContext, dauOnline);
        }
    }

    private void emitDauState(DsxpEventContext eventContext, boolean online) {
        DauConnectionEventData eventData = new DauConnectionEventData();
        eventData.setOnline(online);
        Map<String, Boolean> childDeviceOnline = eventData.getChildDeviceOnline();
        for (DsxpDeviceWorker device : devices) {
            DeviceWorkerState deviceState = device.state();
            // Devices are keyed by identifier, so a later device with an equal identifier
            // overwrites the earlier entry.
            childDeviceOnline.put(device.node().getDef().identifier(), deviceState != null && deviceState.isOnline());
        }
        eventContext.emit(dau.node(), DsxpEventIds.DAU_CONNECTION_STATE, eventData);
    }

    public void addDevices(Collection<? extends DsxpDeviceWorker> devices) {
        this.devices.addAll(devices);
    }
}
