/*
 * Driver contract: read one device packet within a timeout, send a command and get its reply, and
 * expose success and failure counts.
 */
package com.torneria.dsxp.jtrfid.protocol.driver;

import com.torneria.dsxp.jtrfid.JtRfidException;
import com.torneria.dsxp.jtrfid.protocol.packet.DataPacket;
import com.torneria.dsxp.util.PacketCounter;

public interface JTDriver {
	public DataPacket readDevicePacket(int timeout) throws JtRfidException;
	
	public DataPacket sendPacket(byte cmd, byte[] deviceSn, byte[] data) throws JtRfidException;
	
	public PacketCounter getPacketCounter();
}
