/*
 * Holds one outgoing or decoded frame and encodes it. On the wire the frame is the two head bytes,
 * command, sequence, a two-byte length with the low byte first, the device serial, the content and
 * a checksum. The checksum XORs every serial and content byte. The length field counts serial plus
 * content bytes, so it is computed from the same getDataAndSn array that the checksum covers. The
 * checksum field is set only from outside; dump always writes a freshly computed checksum.
 */
package com.torneria.dsxp.jtrfid.protocol.packet.hf;

import com.torneria.dsxp.jtrfid.protocol.packet.DataPacket;
import com.torneria.dsxp.util.ByteUtils;

public class DataPacketReader implements DataPacket{
	public final static byte[] HEAD = new byte[] { 0x43, (byte) 0x4D };
	private byte cmd;
	private byte seq;
	private byte[] deviceSn;
	private byte[] content;
	private byte checksum;
	
	
	public byte[] getHead() {
		return HEAD;
	}
	
	/**
	 * For example, serial 01 02 and content 03 give 01^02^03 = 00.
	 */
	public int calcChecksum() {
		final byte[] data = getContent();
		final byte[] sn = getDeviceSn();
		final byte[] content = getDataAndSn(sn, data);
		int c = 0;
		for(byte b : content) {
			c ^= ByteUtils.byteToInt(b);
		}
		return c;
	}
	
	public int getByteLength() {
		int dataLen = getContentLength();
		// head, command, sequence, length and device sn take 8 bytes, the checksum one
		return 8 + dataLen + 1;
	}
	
	public int getContentLength() {
		return content == null ? 0 : content.length;
	}
	
	public int getDeviceSnLength() {
		return deviceSn == null ? 0 : deviceSn.length;
	}
	
	/**
	 * Writes getByteLength bytes starting at offset. For 300 serial-plus-content bytes, the length
	 * goes out as 2C 01, because 300 % 256 = 44 and 300 / 256 = 1.
	 */
	public void dump(byte[] buffer, int offset) {
		byte[] head  = getHead();
		byte lenHigh = ByteUtils.intToByte(getLengthHigh());
		byte lenLow = ByteUtils.intToByte(getLengthLow());
		byte calcChecksum = ByteUtils.intToByte(calcChecksum());
		
		System.arraycopy(head, 0, buffer, offset, head.length);
		offset += head.length;
		buffer[offset++] = cmd;
		buffer[offset++] = seq;
		buffer[offset++] = lenLow;
		buffer[offset++] = lenHigh;
		if(deviceSn != null) {
			System.arraycopy(deviceSn, 0, buffer, offset, deviceSn.length);
			offset += deviceSn.length;
		}
		if(content != null) {
			System.arraycopy(content, 0, buffer, offset, content.length);
			offset += content.length;
		}
		buffer[offset++] = calcChecksum;
	}
	
	/**
	 * The array is sized from this packet's own fields, not from the arguments. Content is copied
	 * starting at index 2, right after a two-byte serial.
	 */
	public byte[] getDataAndSn(byte[] deviceSn, byte[] data) {
		byte[] dataAndSn = new byte[getDeviceSnLength() + getContentLength()];
		if(deviceSn != null)
			System.arraycopy(deviceSn, 0, dataAndSn, 0, getDeviceSnLength());
		if(data != null)
			System.arraycopy(data, 0, dataAndSn, 2, getContentLength());
		return dataAndSn;
	}
	
	public int getLengthHigh() {
		byte[] len = getDataAndSn(deviceSn, content);
		return len == null ? 0 : len.length / 256;
	}
	
	public int getLengthLow() {
		byte[] len = getDataAndSn(deviceSn, content);
		return len == null ? 0 : len.length % 256;
	}
	
	
	public byte[] getContent() {
		return content;
	}
	
	public byte getCmd() {
		return cmd;
	}

	public byte getSequence() {
		return seq;
	}

	public byte[] getDeviceSn() {
		return deviceSn;
	}
	
	public byte getChecksum() {
		return checksum;
	}
	
	public void setCmd(byte cmd) {
		this.cmd = cmd;
	}

	public void setSeq(byte seq) {
		this.seq = seq;
	}
	
	
	public void setDeviceSn(byte[] deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
	
	public void setChecksum(byte checksum) {
		this.checksum = checksum;
	}
	
}
