package com.torneria.dsxp.driver.state;

import com.torneria.dsxp.util.PacketCounter;

/**
 * Connection worker state: the packet statistics of its channel.
 */
public class ConnectionState {

    /**
     * Null until setPacketCounter is called.
     */
    private PacketCounter packetCounter;

    public PacketCounter getPacketCounter() {
        return packetCounter;
    }

    public void setPacketCounter(PacketCounter packetCounter) {
        this.packetCounter = packetCounter;
    }
}
