/*
 * Reads one frame from a device, optionally bounded by a timeout.
 */
package com.torneria.dsxp.jtrfid.protocol.packet;

import com.torneria.dsxp.jtrfid.JtRfidException;

public interface DataPacketDecoder {
	public DataPacket decode() throws JtRfidException;
	public DataPacket decode(int timeout) throws JtRfidException;
}
