/*
 * Holds a device worker's online flag, which starts false, and the packet counter that is assigned
 * through the setter and stays null until then.
 */
package com.torneria.dsxp.driver.state;

import com.torneria.dsxp.util.PacketCounter;

/**
 * device worker state,include online status and packet statics
 */
public class DeviceWorkerState {
    private boolean online;

    private PacketCounter packetCounter;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public PacketCounter getPacketCounter() {
        return packetCounter;
    }

    public void setPacketCounter(PacketCounter packetCounter) {
        this.packetCounter = packetCounter;
    }
}
