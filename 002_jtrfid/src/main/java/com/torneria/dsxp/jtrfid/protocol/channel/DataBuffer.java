/*
 * Fixed-size byte store that one thread fills and others drain. push appends at writeCursor, read
 * and readByte consume from readCursor, and both cursors only grow until reset sets them back to
 * zero. Space freed by reading is not reused, so remainingSize counts only bytes never written,
 * and steady traffic needs reset before the buffer has room again. Mutating methods are
 * synchronized, while the volatile cursors let the size checks poll without the lock.
 */
package com.torneria.dsxp.jtrfid.protocol.channel;

import com.torneria.dsxp.jtrfid.worker.conn.ConnectionException;
import com.torneria.dsxp.util.ByteUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataBuffer {
    private static final Logger log = LoggerFactory.getLogger(DataBuffer.class);

    public static final int DEFAULT_SIZE = 10240;

    private final byte[] buf;


    public static DataBuffer allocate(int size) {
        // Zero or a negative size falls back to DEFAULT_SIZE, 10240 bytes.
        int bufSize = size <= 0 ? DEFAULT_SIZE : size;
        return new DataBuffer(bufSize);
    }

    private volatile int writeCursor = 0;
    private volatile int readCursor = 0;


    private DataBuffer(int size) {
        this.buf = new byte[size];
    }

    public synchronized void push(byte[] data, int offset, int len) throws ConnectionException {
        int remainingSize = remainingSize();
        // A chunk that does not fit is rejected whole; nothing is copied and the cursors stay
        // where they were.
        if (remainingSize < len) {
            throw new ConnectionException("Data buffer overflow,remaining=[" + remainingSize + "]," +
                    "write=[" + len + "]");
        }
        log.info("read buf:{}", ByteUtils.byteHex(data, offset, len));
        System.arraycopy(data, offset, buf, writeCursor, len);
        writeCursor += len;
    }


    public int remainingSize() {
        return buf.length - writeCursor;
    }

    public int dataSize() {
        return writeCursor - readCursor;
    }

    public synchronized void reset() {
        // Unread bytes are logged as hex before they are dropped.
        int dataSize = dataSize();
        if (dataSize > 0) {
            log.warn("Ignore Bytes[{}],rest=[{}]", ByteUtils.byteHex(buf, readCursor, dataSize), remainingSize());
        }
        readCursor = 0;
        writeCursor = 0;
    }

    public synchronized void read(byte[] buffer, int offset, int len) throws ConnectionException {
        int dataSize = dataSize();
        // Reads are all-or-nothing: with fewer than len bytes buffered, nothing is consumed.
        if (dataSize < len) {
            throw new ConnectionException("Not enough data to read,dataSize=[" + dataSize + "],readSize=[" + len + "]!");
        }
        System.arraycopy(buf, readCursor, buffer, offset, len);
        readCursor += len;
    }

    public synchronized byte readByte() throws ConnectionException {
        int dataSize = dataSize();
        if (dataSize < 1) {
            throw new ConnectionException("Not enough data to read,dataSize=[" + dataSize + "],readSize=[1]!");
        }
        byte data = buf[readCursor];
        readCursor += 1;
        return data;
    }


    @Override
    public String toString() {
        return "DataBuffer[size=" + buf.length + ",remainingSize=" + remainingSize() + ",dataSize=" + dataSize() + "," +
                "readCursor=" + readCursor + ",writeCursor=" + writeCursor + "]";
    }
}
