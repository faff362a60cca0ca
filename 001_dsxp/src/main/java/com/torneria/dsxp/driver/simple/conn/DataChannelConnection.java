/*
 * Operations of a byte channel worker: open and close with a state flag, timed reads of one byte,
 * a wanted byte or a fixed count, writes, a lock for callers, a packet timeout, buffer clearing, a
 * packet counter and access to the read buffer. AbstractDataChannel implements all of them except
 * the offset-and-length write and getPacketTimeout.
 */
package com.torneria.dsxp.driver.simple.conn;

import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.util.PacketCounter;

import java.util.concurrent.locks.ReentrantLock;

public interface DataChannelConnection extends DsxpConnectionWorker {

    void open() throws DsxpChannelException;

    void close();

    boolean isOpen();

    byte readByte(int timeout) throws DsxpChannelException;

    boolean waitByte(byte b, int timeout);

    void readBytes(byte[] buffer, int offset, int len, int timeout) throws DsxpChannelException;

    void write(byte[] buffer, int offset, int len) throws DsxpChannelException;

    void write(byte[] buffer) throws DsxpChannelException;

    ReentrantLock locker();

    int getPacketTimeout();

    void clearBuffer();

    PacketCounter getPacketCounter();

    DataBuffer getReadBuffer();

}
