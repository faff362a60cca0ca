package com.torneria.dsxp.jtrfid.protocol.channel;

import com.torneria.dsxp.jtrfid.worker.conn.ConnectionException;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Byte-level link to a reader. It can be opened and closed and written to, and it reads single
 * bytes, exact-length blocks or a scan for one expected byte, each with or without a millisecond
 * timeout.
 */
public interface DataChannel {
    void open() throws ConnectionException;

    void close();

    boolean isOpen();

    byte readByte() throws ConnectionException;

    byte readByte(int timeout) throws ConnectionException;

    boolean waitByte(byte expectedByte);

    boolean waitByte(byte expectedByte, int timeoutMs);

    void readBytes(byte[] buffer, int offset, int len, int timeout) throws ConnectionException;

    void readBytes(byte[] buffer, int offset, int len) throws ConnectionException;

    void write(byte[] data, int offset, int len) throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    /**
     * Shared lock object that callers may hold across several calls.
     */
    ReentrantLock locker();

    int getPacketTimeout();

    void clearBuffer();

}
