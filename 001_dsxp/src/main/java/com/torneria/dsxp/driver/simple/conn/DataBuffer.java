/*
 * Fixed-size byte array that push fills and read or readByte drain. A write cursor and a read
 * cursor only move forward until reset rewinds both to zero. Space freed by reads is not reused:
 * remainingSize counts only the tail past the write cursor, so a full buffer needs reset before
 * more data fits. The methods that move the cursors are synchronized, and the cursors are volatile
 * so dataSize can be polled without the lock.
 */
package com.torneria.dsxp.driver.simple.conn;

import com.torneria.dsxp.util.ByteUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataBuffer {

    private static final Logger log = LoggerFactory.getLogger(DataBuffer.class);

    public static final int DEFAULT_SIZE = 1024 * 10;

    private final byte[] buf;

    public static DataBuffer allocate(int size) {
        // Zero or negative sizes fall back to DEFAULT_SIZE, which is 10240 bytes.
        if (size <= 0) {
            size = DEFAULT_SIZE;
        }
        return new DataBuffer(size);
    }

    private volatile int writeCursor = 0;
    private volatile int readCursor = 0;

    private int logStartCursor = -1;
    private long logStartTime = -1L;

    private DataBuffer(int size) {
        buf = new byte[size];
    }

    public synchronized void push(byte[] data, int offset, int len) throws DsxpChannelException {
        int remainingSize = remainingSize();
        // An overflowing chunk is rejected whole and nothing is copied. For example, a 10240-byte
        // buffer that took 10000 bytes and has had all of them read still has room for only 240.
        if (remainingSize < len) {
            throw new DsxpChannelException("Data buffer overflow,remaining=[" + remainingSize + "],write=[" + len + "]");
        }
        System.arraycopy(data, offset, buf, writeCursor, len);
        writeCursor += len;
    }

    public int remainingSize() {
        return buf.length - writeCursor;
    }

    public int dataSize() {
        return writeCursor - readCursor;
    }

    public int getReadCursor() {
        return readCursor;
    }

    public int getWriteCursor() {
        return writeCursor;
    }

    public synchronized void reset() {
        int dataSize = dataSize();
        if (dataSize > 0) {
            log.warn("Ignore Bytes[{}],rest=[{}]", ByteUtils.byteHex(buf, readCursor, dataSize), remainingSize());
        }
        readCursor = 0;
        writeCursor = 0;
    }

    public synchronized void read(byte[] buffer, int offset, int len) throws DsxpChannelException {
        int dataSize = dataSize();
        if (dataSize < len) {
            throw new DsxpChannelException("Not enough data to read,dataSize=[" + dataSize + "],readSize=[" + len + "]!");
        }
        System.arraycopy(buf, readCursor, buffer, offset, len);
        readCursor += len;
    }

    public synchronized byte readByte() throws DsxpChannelException {
        int dataSize = dataSize();
        if (dataSize < 1) {
            throw new DsxpChannelException("Not enough data to read,dataSize=[" + dataSize + "],readSize=[1]!");
        }
        byte data = buf[readCursor];
        readCursor++;
        return data;
    }

    /**
     * Marks where logEnd starts counting. logEnd measures from this saved cursor, so it should
     * follow logStart with no reset in between.
     */
    public void logStart() {
        this.logStartCursor = readCursor;
        this.logStartTime = System.currentTimeMillis();
    }

    public void logEnd(String tag) {
        // Skips the hex formatting entirely unless trace logging is enabled.
        if (!log.isTraceEnabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        long timeSpan = now - logStartTime;
        int len = readCursor - logStartCursor;
        String hex = ByteUtils.byteHex(buf, logStartCursor, len);
        log.trace("{}: READ ({} B, {} ms): {}", tag, len, timeSpan, hex);
    }

    @Override
    public String toString() {
        return "DataBuffer[" +
                "size=" + buf.length +
                ",remainingSize=" + remainingSize() +
                ",dataSize=" + dataSize() +
                ",readCursor=" + readCursor +
                ",writeCursor=" + writeCursor +
                "]";
    }
}
