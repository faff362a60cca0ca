/*
 * Base for data channels that answer reads from an in-memory DataBuffer, which subclasses fill
 * from their transport. Reads poll that buffer every READING_CD_MS milliseconds until enough bytes
 * are present or the timeout passes. Synchronized open and close here only toggle the open flag;
 * subclasses wrap them around real sockets or ports. write(byte[]) forwards to the subclass's
 * offset-and-length write. The lifecycle hooks only log, and state and createConnectionTask return
 * null until a subclass overrides them.
 */
package com.torneria.dsxp.driver.simple.conn;

import com.torneria.dsxp.driver.DsxpConnectionTask;
import com.torneria.dsxp.driver.state.ConnectionState;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.util.ByteUtils;
import com.torneria.dsxp.util.ExceptionUtils;
import com.torneria.dsxp.util.PacketCounter;
import com.torneria.dsxp.util.ThreadUtils;

import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDataChannel implements DataChannelConnection {

    /**
     * Pause between buffer polls, in milliseconds. It bounds how late a read notices new data or a
     * passed deadline.
     */
    public static final int READING_CD_MS = 10;
    private static final Logger log = LoggerFactory.getLogger(AbstractDataChannel.class);

    private final ReentrantLock locker = new ReentrantLock();
    private final DataBuffer dataBuffer;
    /**
     * open and close write this flag under the object's monitor, and subclasses also write it
     * through setOpen.
     */
    private boolean open = false;
    private final DsxpDeviceTreeNode node;
    private final PacketCounter packetCounter = new PacketCounter();

    public AbstractDataChannel(DsxpDeviceTreeNode node) {
        this(node, DataBuffer.DEFAULT_SIZE);
    }

    public AbstractDataChannel(DsxpDeviceTreeNode node, int readBufferSize) {
        this.node = node;
        this.dataBuffer = DataBuffer.allocate(readBufferSize);
    }

    @Override
    public synchronized void open() throws DsxpChannelException {
        // close is called virtually here, so a subclass's close override releases the old
        // transport before the subclass opens a new one.
        if (open) {
            close();
        }
        open = true;
    }

    protected void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public synchronized void close() {
        if (!open) {
            return;
        }
        open = false;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public byte readByte(int timeout) throws DsxpChannelException {
        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeout;
        // The buffer is checked before sleeping, so data already buffered returns at once. With
        // timeout 50, an empty buffer is polled about five times, 10 ms apart, before the
        // exception.
        do {
            if (dataBuffer.dataSize() >= 1) {
                return dataBuffer.readByte();
            }
            ThreadUtils.sleepMs(READING_CD_MS);
        } while (System.currentTimeMillis() <= endTime);
        throw new DsxpChannelException("Wait timeout,wait time=[" + (System.currentTimeMillis() - startTime) + "]");
    }

    @Override
    public boolean waitByte(byte b, int timeout) {
        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeout;
        do {
            try {
                // Each inner readByte gets the full timeout, not the time left, so skipping
                // unwanted bytes can run past the outer deadline. Any read failure ends the wait
                // with false instead of throwing.
                byte data = readByte(timeout);
                if (data == b) {
                    return true;
                }
                log.debug("Wait Byte [{}]:Ignore Byte [{}]", ByteUtils.byteHex(b), ByteUtils.byteHex(data));
            } catch (Exception e) {
                log.debug("Can not read any byte from DataBuffer:[{}]", ExceptionUtils.getMessage(e));
                return false;
            }
        } while (System.currentTimeMillis() <= endTime);
        return false;
    }

    @Override
    public void readBytes(byte[] buffer, int offset, int len, int timeout) throws DsxpChannelException {
        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeout;
        do {
            // Nothing is copied until all len bytes are buffered, so on timeout a partial packet
            // stays in the buffer for the next read or clearBuffer.
            if (dataBuffer.dataSize() >= len) {
                dataBuffer.read(buffer, offset, len);
                return;
            }
            ThreadUtils.sleepMs(READING_CD_MS);
        } while (System.currentTimeMillis() <= endTime);
        throw new DsxpChannelException("Can not read [" + len + "] from DataBuffer[" + dataBuffer + "]");
    }

    @Override
    public ReentrantLock locker() {
        return locker;
    }

    @Override
    public void clearBuffer() {
        // Discards unread bytes and rewinds both cursors, which frees the whole buffer for new
        // pushes; DataBuffer.reset logs the discarded bytes.
        dataBuffer.reset();
    }

    @Override
    public DsxpDeviceTreeNode node() {
        return node;
    }

    @Override
    public String toString() {
        // Uses the node definition's identifier, so log lines that print the channel show that
        // identifier.
        return node.getDef().identifier();
    }

    public DataBuffer dataBuffer() {
        return dataBuffer;
    }

    @Override
    public void write(byte[] buffer) throws DsxpChannelException {
        // A null or empty array returns here and never reaches the subclass's write.
        if (buffer == null || buffer.length == 0) {
            return;
        }
        write(buffer, 0, buffer.length);
    }

    @Override
    public PacketCounter getPacketCounter() {
        return packetCounter;
    }

    @Override
    public void onCreate() throws Exception {
        log.debug("{}: Create", node);
    }

    @Override
    public void onBuildComplete() throws Exception {
        log.debug("{}: BuildComplete", node);
    }

    @Override
    public void convertProps() {
        log.debug("{}: convertProps", node);
    }

    @Override
    public void onDestroy() throws Exception {
        log.debug("{}: Destroy", node);
    }

    @Override
    public ConnectionState state() {
        // No state at this level; the TCP and UART workers override this with their own
        // ConnectionState.
        return null;
    }

    @Override
    public DsxpConnectionTask createConnectionTask() {
        // No connection task at this level; a subclass must override this to supply one.
        return null;
    }

    @Override
    public DataBuffer getReadBuffer() {
        return dataBuffer;
    }

}
