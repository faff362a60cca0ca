/*
 * Runs a data channel over a serial port. The connection definition's target names the device
 * file, and its params set baud rate, parity, data size and stop value, with a default for any
 * that are missing. open builds a SerialConfig, asks the injected SerialFactory for a
 * SerialWrapper, opens it, takes its streams for StreamBasedDataChannel and calls startReading.
 * close shuts the wrapper. onBuildComplete ties the ConnectionState to the packet counter, and
 * task listeners are registered on the parent node's driver group worker.
 */
package com.torneria.dsxp.driver.simple.conn;

import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.driver.ConnectionTaskListener;
import com.torneria.dsxp.driver.serial.SerialConfig;
import com.torneria.dsxp.driver.serial.SerialFactory;
import com.torneria.dsxp.driver.serial.SerialWrapper;
import com.torneria.dsxp.driver.simple.conn.stream.StreamBasedDataChannel;
import com.torneria.dsxp.driver.state.ConnectionState;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.util.ExceptionUtils;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.NumberUtils;
import com.torneria.dsxp.util.StringUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractUartConnectionWorker extends StreamBasedDataChannel {

    /**
     * Defaults for each UART setting when its param is missing.
     */
    public static final int DEFAULT_BAUD_RATE = 115200;
    public static final int DEFAULT_PARITY = SerialConfig.PARITY_DISABLE;
    public static final int DEFAULT_DATA_SIZE = 8;
    public static final int DEFAULT_STOP = 0;
    private static final Logger log = LoggerFactory.getLogger(AbstractUartConnectionWorker.class);

    private final DsxpConnectionNode node;
    private final SerialFactory serialFactory;
    private SerialWrapper serialWrapper;
    private InputStream inputStream;
    private OutputStream outputStream;

    private final ConnectionState state = new ConnectionState();

    public AbstractUartConnectionWorker(DsxpConnectionNode node, SerialFactory serialFactory) {
        super(node);
        this.node = node;
        this.serialFactory = serialFactory;
    }

    public AbstractUartConnectionWorker(DsxpConnectionNode node, int readBufferSize, SerialFactory serialFactory) {
        super(node, readBufferSize);
        this.node = node;
        this.serialFactory = serialFactory;
    }

    @Override
    public void onBuildComplete() throws Exception {
        super.onBuildComplete();
        state.setPacketCounter(getPacketCounter());
    }

    @Override
    public synchronized void open() throws DsxpChannelException {
        // If the channel is already open, super.open runs this class's close first, which shuts
        // the previous wrapper before a new one is built.
        super.open();
        DsxpConnectionDefinition def = node.getConnDef();
        SerialConfig serialConfig = getSerialConfig(def);

        try {
            // A new wrapper is built on every open from the config read just above, so each open
            // works from the definition's current target and params.
            serialWrapper = serialFactory.buildSerial(serialConfig);
            serialWrapper.open();
            inputStream = serialWrapper.getInputStream();
            outputStream = serialWrapper.getOutputStream();
            startReading();
        } catch (Exception e) {
            throw new DsxpChannelException("Error on open[" + def + "]:" + ExceptionUtils.getMessage(e), e);
        }
    }

    public static SerialConfig getSerialConfig(DsxpConnectionDefinition definition) {
        String filename = definition.getTarget();
        SerialConfig config = new SerialConfig();
        config.setFileName(filename);
        config.setBaudRate(DEFAULT_BAUD_RATE);
        config.setParity(DEFAULT_PARITY);
        config.setDataSize(DEFAULT_DATA_SIZE);
        config.setStop(DEFAULT_STOP);
        List<String> params = definition.getParams();
        // A null or empty params list, as judged by ListUtils.isNotEmpty, keeps every default.
        if (ListUtils.isNotEmpty(params)) {
            // Params: baudRate, parity, dataSize, stop; cases fall through to apply every given one
            switch (params.size()) {
                // For example, params ["9600","E"] enter at case 2: parity becomes EVEN and baud
                // 9600, while data size 8 and stop 0 stay at their defaults.
                case 4:
                    config.setStop(NumberUtils.parseInt(params.get(3), DEFAULT_STOP));
                case 3:
                    config.setDataSize(NumberUtils.parseInt(params.get(2), DEFAULT_DATA_SIZE));
                case 2:
                    config.setParity(getSerialParity(params.get(1)));
                case 1:
                    config.setBaudRate(NumberUtils.parseInt(params.get(0), DEFAULT_BAUD_RATE));
                    break;
                // More than four params land here and leave every setting at its default, not only
                // the extras.
                default:
                    log.warn("Can not resolve UART param[{}]", definition);
            }
        }
        return config;
    }

    private static int getSerialParity(String text) {
        // Matching is case-insensitive, so "e", "EVEN" and "even" all give PARITY_EVEN. Blank or
        // unrecognised text falls back to no parity, with a warning.
        if (StringUtils.isBlank(text)) {
            log.warn("Can not resolve empty parity,useDefault:NONE!");
            return SerialConfig.PARITY_DISABLE;
        }
        if ("N".equalsIgnoreCase(text) || "None".equalsIgnoreCase(text)) {
            return SerialConfig.PARITY_DISABLE;
        }
        if ("E".equalsIgnoreCase(text) || "Even".equalsIgnoreCase(text)) {
            return SerialConfig.PARITY_EVEN;
        }
        if ("O".equalsIgnoreCase(text) || "Odd".equalsIgnoreCase(text)) {
            return SerialConfig.PARITY_ODD;
        }
        log.warn("Can not resolve parity[{}],Use default:NONE!", text);
        return SerialConfig.PARITY_DISABLE;
    }

    @Override
    public synchronized void close() {
        // A closed channel returns before super.close, so the wrapper is closed only while the
        // open flag is set.
        if (!isOpen()) {
            return;
        }
        super.close();
        try {
            // If the wrapper's close throws, the fields keep the old wrapper and streams, although
            // the open flag is already cleared.
            serialWrapper.close();
            serialWrapper = null;
            this.inputStream = null;
            this.outputStream = null;
        } catch (Exception e) {
            log.error("Error on close[{}]", node.getDef(), e);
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
