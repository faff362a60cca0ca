/*
 * Shared settings used by the driver and decoder: read timeouts, the write buffer size, the pause
 * after each exchange and two filler bytes sent before every packet.
 */
package com.torneria.dsxp.jtrfid.protocol.constants;

public class RfidConstants {
	public static final String VERSION_FILENAME="jt-rfid-dsp.properties";

	public final static int TCP_PACKET_TIMEOUT = 300;
	public final static int UART_PACKET_TIMEOUT = 150;
	public final static int WAIT_PACKET_TIME = 10000;

	public final static byte[] DUMMY_BYTES = new byte[] { 0x00, 0x00 };


	public final static int WRITE_BUF_SIZE = 10240;

	public final static int PACKET_INTERVAL_MS = 3;
	
	public final static int DEVICE_OFFLINE_CONTINUE_ERRORS = 10;

	public final static String RFID_ENCODED = "encoded";
}
