/*
 * Opens a TCP socket to the connection's address and exposes its streams to the base channel's
 * reading machinery through input and output. It tears the socket down on close. open and close
 * are synchronized on the worker, and a failed open calls close before raising its error.
 */
package com.torneria.dsxp.jtrfid.worker.conn;

import com.torneria.dsxp.driver.simple.conn.AbstractTCPConnectionWorker;
import com.torneria.dsxp.jtrfid.protocol.channel.StreamBasedDataChannel;
import com.torneria.dsxp.jtrfid.protocol.constants.RfidConstants;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.util.ExceptionUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JT reader channel over TCP. Host and port come from the connection as for the framework's TCP
 * workers, and reconnect attempts are throttled the same way.
 */
public class JTTCPConnectionWorker extends StreamBasedDataChannel {
    private static final Logger log = LoggerFactory.getLogger(JTTCPConnectionWorker.class);

    private final DsxpConnectionNode node;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Time of the last open attempt, failed or not; the initial −1 lets the first call through.
     */
    private long lastConnectedTime = -1L;

    public JTTCPConnectionWorker(DsxpConnectionNode node) {
        super(node);
        this.node = node;
    }

    @Override
    public synchronized void open() throws ConnectionException {
        long now = System.currentTimeMillis();
        // A call within CONNECT_INTERVAL of the previous attempt returns quietly, neither
        // connecting nor throwing.
        if (now - lastConnectedTime < AbstractTCPConnectionWorker.CONNECT_INTERVAL) {
            return;
        }
        lastConnectedTime = now;
        super.open();
        socket = new Socket();
        try {
            socket.connect(AbstractTCPConnectionWorker.getSocketAddress(node.getConnDef()),
                    AbstractTCPConnectionWorker.CONNECT_TIMEOUT);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // Reading starts only once both streams are set, since input() and output() return
            // them.
            startReading();
        } catch (Exception e) {
            // Resets the socket and streams. The original error stays attached as the cause.
            close();
            throw new ConnectionException(ExceptionUtils.getMessage(e), e);
        }
    }

    @Override
    public synchronized void close() {
        super.close();
        // The base close has already run, so with no socket there is nothing more to release; a
        // second close or a close before open stops here.
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (Exception e) {
            log.error("Error on close socket:[{}]", node.getDef(), e);
        }
        // After this, input() and output() return null until the next successful open.
        socket = null;
        inputStream = null;
        outputStream = null;
    }

    @Override
    public InputStream input() {
        return inputStream;
    }

    @Override
    public OutputStream output() {
        return outputStream;
    }

    @Override
    public int getPacketTimeout() {
        return RfidConstants.TCP_PACKET_TIMEOUT;
    }
}
