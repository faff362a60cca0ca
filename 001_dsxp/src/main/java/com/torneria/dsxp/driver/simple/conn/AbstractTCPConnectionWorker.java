/*
 * Runs a data channel over a TCP socket and hands the socket's streams to StreamBasedDataChannel
 * through input and output. open allows one attempt per CONNECT_INTERVAL milliseconds. It resolves
 * the address from the definition's target host and first param, connects with CONNECT_TIMEOUT and
 * then calls startReading. close shuts the socket and clears the streams. onBuildComplete binds
 * the ConnectionState to the channel's packet counter, and task listeners are registered on the
 * parent node's driver group worker.
 */
package com.torneria.dsxp.driver.simple.conn;

import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.driver.ConnectionTaskListener;
import com.torneria.dsxp.driver.simple.conn.stream.StreamBasedDataChannel;
import com.torneria.dsxp.driver.state.ConnectionState;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.util.ExceptionUtils;
import com.torneria.dsxp.util.ListUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTCPConnectionWorker extends StreamBasedDataChannel {

    public static final int CONNECT_INTERVAL = 10000;
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int DEFAULT_PORT = 20108;
    private static final Logger log = LoggerFactory.getLogger(AbstractTCPConnectionWorker.class);

    private final DsxpConnectionNode node;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    private final ConnectionState state = new ConnectionState();
    /**
     * Starts at -1 so the first open passes the throttle. It is stamped before connecting, so
     * failed attempts count toward the interval as well.
     */
    private long lastConnectedTime = -1L;

    public AbstractTCPConnectionWorker(DsxpConnectionNode node) {
        super(node);
        this.node = node;
    }

    public AbstractTCPConnectionWorker(DsxpConnectionNode node, int readBufferSize) {
        super(node, readBufferSize);
        this.node = node;
    }

    @Override
    public void onBuildComplete() throws Exception {
        super.onBuildComplete();
        state.setPacketCounter(getPacketCounter());
    }

    @Override
    public synchronized void open() throws DsxpChannelException {
        long now = System.currentTimeMillis();
        // Throttle reconnect attempts
        if (now - lastConnectedTime < CONNECT_INTERVAL) {
            // A throttled call returns silently and may leave the channel closed, so callers must
            // check isOpen. For example, after a failed attempt at t=0, every open before t=10000
            // ms does nothing.
            return;
        }
        log.info("{}:Connecting...", node);
        lastConnectedTime = now;
        // If the channel is already open, super.open invokes this class's close, which releases
        // the previous socket before a new one is created.
        super.open();
        socket = new Socket();
        try {
            socket.connect(getSocketAddress(node.getConnDef()), CONNECT_TIMEOUT);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            startReading();
        } catch (Exception e) {
            // Clears the flag so isOpen reports false after a failed connect; the unconnected
            // socket object stays in the field until close.
            setOpen(false);
            throw new DsxpChannelException(ExceptionUtils.getMessage(e), e);
        }
    }

    public static InetSocketAddress getSocketAddress(DsxpConnectionDefinition def) {
        // Anything after the first colon of the target is ignored, and the port comes only from
        // the first param. For example, target "plc1:80" with params ["502"] gives plc1:502, and
        // with no params it gives plc1:20108.
        String host = def.getTarget().split(":")[0];
        int port = DEFAULT_PORT;
        List<String> params = def.getParams();
        if (ListUtils.isNotEmpty(params)) {
            String portStr = params.get(0);
            try {
                port = Integer.parseInt(portStr);
            } catch (Exception e) {
                log.error("Could not parse [{}] as port,use default port[{}]", portStr, DEFAULT_PORT);
            }
        } else {
            log.error("Could not find port param,use default port[{}]", DEFAULT_PORT);
        }
        return new InetSocketAddress(host, port);
    }

    @Override
    public synchronized void close() {
        super.close();
        if (socket == null) {
            return;
        }
        try {
            // If socket.close throws, the fields keep the old socket and streams, although
            // super.close has already cleared the open flag.
            socket.close();
            this.inputStream = null;
            this.outputStream = null;
            this.socket = null;
        } catch (Exception e) {
            log.error("Error on close socket:[{}]:{}", node.getDef(), ExceptionUtils.getMessage(e), e);
        }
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
    public void setTaskListener(ConnectionTaskListener listener) {
        node.getParentNode().getDriverGroupWorker().setLooperTaskListener(node, listener);
    }

    @Override
    public ConnectionState state() {
        return state;
    }
}
