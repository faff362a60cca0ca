package com.torneria.dsxp.warehouse.event;

import com.torneria.dsxp.warehouse.utils.ComponentCode;

/**
 * Hardware state of one component when it was emitted: online flag and ComHardwareState code.
 */
public class HardwareStateEvent extends WarehouseEvent {

    private boolean online;

    private int hardwareStateCode;

    public HardwareStateEvent(ComponentCode code) {
        super(code);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getHardwareStateCode() {
        return hardwareStateCode;
    }

    public void setHardwareStateCode(int hardwareStateCode) {
        this.hardwareStateCode = hardwareStateCode;
    }
}
