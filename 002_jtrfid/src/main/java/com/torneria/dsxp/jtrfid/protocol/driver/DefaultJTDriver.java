/*
 * Runs request and reply exchanges with a device over a DataChannel. sendPacket builds a
 * DataPacketReader. writeRead holds the channel's lock while it clears the channel buffer, writes
 * two filler bytes and the encoded packet, and decodes one reply with a new
 * DataPacketReaderDecoder. Each exchange is recorded in the packet counter as a success or a
 * failure. A successful exchange sleeps PACKET_INTERVAL_MS before the lock is released, so callers
 * on other threads wait at least that long. readDevicePacket decodes a reply without taking the
 * lock or writing anything.
 */
package com.torneria.dsxp.jtrfid.protocol.driver;

import com.torneria.dsxp.jtrfid.JtRfidException;
import com.torneria.dsxp.jtrfid.protocol.channel.DataChannel;
import com.torneria.dsxp.jtrfid.protocol.constants.RfidConstants;
import com.torneria.dsxp.jtrfid.protocol.packet.DataPacket;
import com.torneria.dsxp.jtrfid.protocol.packet.DataPacketDecoder;
import com.torneria.dsxp.jtrfid.protocol.packet.hf.DataPacketReader;
import com.torneria.dsxp.jtrfid.protocol.packet.hf.DataPacketReaderDecoder;
import com.torneria.dsxp.util.PacketCounter;
import com.torneria.dsxp.util.ThreadUtils;

import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultJTDriver implements JTDriver {
	private final static Logger log = LoggerFactory.getLogger(DefaultJTDriver.class);
	private final DataChannel dataChannel;
	private DataPacketDecoder decoder;
	private final PacketCounter packetCounter = new PacketCounter();

	/**
	 * Reused for every outgoing packet. A packet longer than WRITE_BUF_SIZE bytes makes dump throw
	 * an index exception.
	 */
	private final byte[] writeBuffer = new byte[RfidConstants.WRITE_BUF_SIZE];

	public DefaultJTDriver(DataChannel dataChannel) {
		this.dataChannel = dataChannel;
	}

	@Override
	public DataPacket readDevicePacket(int timeout) throws JtRfidException {
		return readPacket(timeout);
	}

	@Override
	public DataPacket sendPacket(byte cmd, byte[] address, byte[] data) throws JtRfidException {
		DataPacketReader packet = new DataPacketReader();
		// Every request goes out with sequence byte 0x02, and the reply wait uses the channel's
		// own packet timeout.
		packet.setSeq((byte) 0x02);
		packet.setCmd(cmd);
		packet.setContent(data);
		packet.setDeviceSn(address);
		return writeRead(packet, packetTimeout());
	}

	@Override
	public PacketCounter getPacketCounter() {
		return packetCounter;
	}

	private DataPacket writeRead(DataPacket packet, int timeout) throws JtRfidException {
		final ReentrantLock locker = dataChannel.locker(); 
		locker.lock();
		try {
			dataChannel.clearBuffer();
			final long startTime = System.currentTimeMillis();

			writePacket(packet);
			final DataPacket resp = readPacket(timeout);

			log.trace("Write read time:[{}]", System.currentTimeMillis() - startTime);

			packetCounter.updateCount(true);
			readingCd();
			return resp;
		} catch (JtRfidException err) {
			packetCounter.updateCount(false);
			log.warn("[{}]: Retry send:[{}]", dataChannel, packet.getContent());
			throw err;
		} finally {
			locker.unlock();
		}
	}

	private void writePacket(DataPacket packet) throws JtRfidException {
		final ReentrantLock locker = dataChannel.locker();

		if (packet == null) {
			throw new JtRfidException("Can not send null packet!");
		}

		packet.dump(writeBuffer, 0);
		int packetLen = packet.getByteLength();

		// writeRead already holds this lock. ReentrantLock lets the same thread take it again
		// here, and the unlock below only drops the extra hold count.
		locker.lock();
		try {
			dataChannel.write(RfidConstants.DUMMY_BYTES, 0, RfidConstants.DUMMY_BYTES.length);
			dataChannel.write(writeBuffer, 0, packetLen);
		} finally {
			locker.unlock();
		}
	}

	private DataPacket readPacket() throws JtRfidException {
		return getDecoder().decode();
	}

	private DataPacket readPacket(int timeout) throws JtRfidException {
		return getDecoder().decode(timeout);
	}

	// A fresh decoder per read, since the decoder keeps its buffer offset
	private DataPacketDecoder getDecoder() {
		decoder = new DataPacketReaderDecoder(dataChannel);
		return decoder;
	}

	public int packetTimeout() {
		return dataChannel.getPacketTimeout();
	}

	private void readingCd() {
		ThreadUtils.sleepMs(RfidConstants.PACKET_INTERVAL_MS);
	}

}
