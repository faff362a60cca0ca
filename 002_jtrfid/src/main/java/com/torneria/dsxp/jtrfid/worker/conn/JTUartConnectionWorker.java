package com.torneria.dsxp.jtrfid.worker.conn;

import com.torneria.dsxp.driver.serial.SerialFactory;
import com.torneria.dsxp.driver.serial.SerialWrapper;
import com.torneria.dsxp.driver.simple.conn.AbstractUartConnectionWorker;
import com.torneria.dsxp.jtrfid.protocol.channel.StreamBasedDataChannel;
import com.torneria.dsxp.jtrfid.protocol.constants.RfidConstants;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.util.ExceptionUtils;

import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JT reader channel over a serial port that the caller's SerialFactory builds. The settings come
 * from the connection as for the framework's UART workers.
 */
public class JTUartConnectionWorker extends StreamBasedDataChannel {
    private static final Logger log = LoggerFactory.getLogger(JTUartConnectionWorker.class);

    private final DsxpConnectionNode node;
    private final SerialFactory serialFactory;
    private SerialWrapper serial;

    public JTUartConnectionWorker(DsxpConnectionNode node, SerialFactory serialFactory) {
        super(node);
        this.node = node;
        this.serialFactory = serialFactory;
    }

    @Override
    public synchronized void open() throws ConnectionException {
        super.open();
        try {
            serial = serialFactory.buildSerial(AbstractUartConnectionWorker.getSerialConfig(node.getConnDef()));
            serial.open();
            startReading();
        } catch (Exception e) {
            // As the framework's UART worker: the open flag stays set, so the loop does not retry
            // at once and the reader turns offline through its failed heartbeats.
            throw new ConnectionException("Error on open[" + node.getDef() + "]:" + ExceptionUtils.getMessage(e), e);
        }
    }

    @Override
    public synchronized void close() {
        super.close();
        if (serial == null) {
            return;
        }
        try {
            serial.close();
        } catch (Exception e) {
            log.error("Error on close[{}]", node.getDef(), e);
        }
        serial = null;
    }

    @Override
    public InputStream input() {
        return serial == null ? null : serial.getInputStream();
    }

    @Override
    public OutputStream output() {
        return serial == null ? null : serial.getOutputStream();
    }

    @Override
    public int getPacketTimeout() {
        return RfidConstants.UART_PACKET_TIMEOUT;
    }
}
