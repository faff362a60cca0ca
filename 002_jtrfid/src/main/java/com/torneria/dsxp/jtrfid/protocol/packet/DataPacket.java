/*
 * An encodable frame: its byte length, binary dump and header fields.
 */
package com.torneria.dsxp.jtrfid.protocol.packet;

public interface DataPacket {
	
	
	int getByteLength();
	
	public void dump(byte[] buffer, int offset);
	public byte[] getContent();
	public byte getCmd();
	public byte getSequence();
	public byte[] getDeviceSn();
	public byte getChecksum();
	
}
