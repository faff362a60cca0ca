/*
 * Reads one frame from a DataChannel into a 1024-byte buffer, and offset tracks the next free
 * index. readHead waits for the two head bytes. getPacketReader reads command, sequence and the
 * little-endian length, and creates empty content of length minus two. getDataPacket reads the
 * serial, content and checksum, stores the serial with its two bytes swapped, and throws when the
 * XOR checksum differs. offset only grows here, so each instance decodes a single frame.
 */
package com.torneria.dsxp.jtrfid.protocol.packet.hf;

import com.torneria.dsxp.jtrfid.JtRfidException;
import com.torneria.dsxp.jtrfid.protocol.channel.DataChannel;
import com.torneria.dsxp.jtrfid.protocol.constants.RfidConstants;
import com.torneria.dsxp.jtrfid.protocol.packet.DataPacket;
import com.torneria.dsxp.jtrfid.protocol.packet.DataPacketDecoder;
import com.torneria.dsxp.util.ByteUtils;
import com.torneria.dsxp.util.SmallEndianByteUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataPacketReaderDecoder implements DataPacketDecoder {
	private final DataChannel dataChannel;
	private final byte[] buf = new byte[1024];
	private final static Logger log = LoggerFactory.getLogger(DataPacketReaderDecoder.class);
	
	public DataPacketReaderDecoder(DataChannel dataChannel) {
		this.dataChannel = dataChannel;
	}
	/**
	 * Stands at 2 after the head and 6 after the length bytes, then moves past the serial and
	 * content onto the checksum.
	 */
	public int offset = 0  ;
	
	@Override
	public DataPacket decode() throws JtRfidException {
		DataPacketReader packet = readHead();
		
		return getDataPacket(packet);
	}
	
	@Override
	public DataPacket decode(int timeout) throws JtRfidException {
		DataPacketReader packet = readHead(timeout);
		
		return getDataPacket(packet);
	}
	
	private DataPacket getDataPacket(DataPacketReader packet) throws JtRfidException {
		byte[] content = packet.getContent();
		// Covers the serial, the content and one checksum byte. For example, a length field of 7
		// gives 5 content bytes, so 8 bytes are read.
		int len = content.length + 2 + 1;
		dataChannel.readBytes(buf, offset, len);
		
		// The serial arrives low byte first and is stored high byte first. XOR ignores order, so
		// the checksum is unaffected.
		packet.setDeviceSn(new byte[]{buf[offset + 1], buf[offset]});
		offset += 2;
		System.arraycopy(buf, offset, content, 0, content.length);
		offset += content.length;
		byte checksum = buf[offset];
		printLog(len);
		packet.setChecksum(checksum);
		checkChecksum(packet);
		
		return packet;
		
	}
	
	/**
	 * On a mismatch it logs both bytes in hex and throws JtRfidException.
	 */
	public void checkChecksum(DataPacketReader packetReader) throws JtRfidException {
		byte expectedChecksum = ByteUtils.intToByte(calcChecksum(packetReader));
		byte checksum = packetReader.getChecksum();
		if(checksum != expectedChecksum) {
			String checksumHex = ByteUtils.byteHex(checksum);
			String expectedChecksumHex = ByteUtils.byteHex(expectedChecksum);
			String error = "Invalid checksum,expected=["+expectedChecksumHex+"],given=["+checksumHex+"]";
			log.error(error);
			throw new JtRfidException(error);
		}
	}
	
	public int calcChecksum(DataPacketReader packetReader) {
		final byte[] content = packetReader.getContent();
		final byte[] sn = packetReader.getDeviceSn();
		final byte[] checksumSource = packetReader.getDataAndSn(sn, content);
		int c = 0;
		for(byte b : checksumSource) {
			c ^= ByteUtils.byteToInt(b);
		}
		if(log.isTraceEnabled()) {
			String sourceHex = ByteUtils.byteHex(checksumSource);
			String checksumHex = ByteUtils.byteHex(c);
			log.trace("Checksum[{}]=[{}]", sourceHex, checksumHex);
		}
		return c;
	}
	
	/**
	 * Stores the head bytes at indexes 0 and 1 so the trace dump shows the whole frame. If either
	 * wait fails, JtRfidException is thrown.
	 */
	public DataPacketReader readHead(int timeout) throws JtRfidException {
		if(!dataChannel.waitByte(DataPacketReader.HEAD[0], timeout)) {
			throw new JtRfidException("Head byte 0x43 was not found");
		}
		buf[offset ++] = DataPacketReader.HEAD[0];
		
		if(!dataChannel.waitByte(DataPacketReader.HEAD[1],  timeout)) {
			throw new JtRfidException("Head byte 0x4D was not found");
		}
		buf[offset ++] = DataPacketReader.HEAD[1];
		return getPacketReader() ;
	}
	
	public DataPacketReader readHead() throws JtRfidException {
		if(!dataChannel.waitByte(DataPacketReader.HEAD[0], RfidConstants.WAIT_PACKET_TIME)) {
			throw new JtRfidException("Head byte 0x43 was not found");
		}
		buf[offset ++] = DataPacketReader.HEAD[0];

		if(!dataChannel.waitByte(DataPacketReader.HEAD[1],  RfidConstants.WAIT_PACKET_TIME)) {
			throw new JtRfidException("Head byte 0x4D was not found") ;
		}
		buf[offset ++] = DataPacketReader.HEAD[1];
		return getPacketReader() ;
	}
	

	/**
	 * Reads indexes 2 to 5. A length below 2 cannot hold the serial. The cap of 1000 keeps header,
	 * body and checksum inside buf.
	 */
	private DataPacketReader getPacketReader() throws JtRfidException {
		dataChannel.readBytes(buf, 2, 4) ;
		DataPacketReader packetReader = new DataPacketReader();
		packetReader.setCmd(buf[offset ++]);
		packetReader.setSeq(buf[offset ++]);

		int len = SmallEndianByteUtils.bytesToInt(buf, offset, 2);
		if (len < 2 || len > 1000) {
			throw new JtRfidException("rfid len err " + len) ;
		}
		offset += 2;
		packetReader.setContent(new byte[len - 2]);
		return packetReader;
	}

	/**
	 * The six header bytes plus the len bytes just read make up the whole frame.
	 */
	private void printLog(int len) {
		if(!log.isTraceEnabled()) {
			return;
		}
		log.trace("[{}] <<< [{}]", dataChannel, ByteUtils.byteHex(buf, 0, len +6));
	}
}
