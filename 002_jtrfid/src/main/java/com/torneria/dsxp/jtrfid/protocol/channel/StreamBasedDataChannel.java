/*
 * Abstract channel that turns a subclass's input and output streams into the DataChannel calls,
 * and also acts as the connection worker for a reader node. startReading runs a
 * StreamChannelReadingTask on its own thread, which copies incoming bytes into the shared
 * dataBuffer. Every read method polls that buffer rather than the stream, while writes go straight
 * to output(). input() must return a usable stream by the time startReading is called.
 */
package com.torneria.dsxp.jtrfid.protocol.channel;

import com.torneria.dsxp.driver.DsxpConnectionTask;
import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.state.ConnectionState;
import com.torneria.dsxp.jtrfid.worker.AbstractJTWorker;
import com.torneria.dsxp.jtrfid.worker.conn.ConnectionException;
import com.torneria.dsxp.jtrfid.worker.conn.task.ReaderConnectionWorkerTask;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.util.ByteUtils;
import com.torneria.dsxp.util.ExceptionUtils;
import com.torneria.dsxp.util.SmallEndianByteUtils;
import com.torneria.dsxp.util.ThreadUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StreamBasedDataChannel extends AbstractJTWorker implements DataChannel, DsxpConnectionWorker {

    /**
     * Sleep between buffer polls; it sets how fine every timeout below is, so a wait may overrun
     * its limit by about this much.
     */
    public static final int READING_CD_MS = 10;

    /**
     * Connection node whose definition names this channel in logs and toString, and which is
     * handed to the connection task.
     */
    private final DsxpConnectionNode node;


    private boolean open = false;
    private StreamChannelReadingTask readingTask;

    private static final Logger log = LoggerFactory.getLogger(StreamBasedDataChannel.class);

    /**
     * Filled by the reading task and drained by the read methods; the buffer's own synchronization
     * keeps the two apart.
     */
    private final DataBuffer dataBuffer = DataBuffer.allocate(DataBuffer.DEFAULT_SIZE);

    private final ReentrantLock locker = new ReentrantLock();


    public StreamBasedDataChannel(DsxpConnectionNode node) {
        this.node = node;
    }

    @Override
    public DsxpDeviceTreeNode node() {
        return null;
    }

    @Override
    public synchronized void open() throws ConnectionException {
        // Reopening first runs close, which stops the stored reading task; open itself starts no
        // thread, so startReading must follow it.
        if (open) {
            close();
        }
        open = true;
    }

    public void startReading() {
        // The task is kept in readingTask so close can stop it, and its thread is named from this
        // object's hash code in hex.
        readingTask = new StreamChannelReadingTask(dataBuffer, input());
        String threadName = "ChannelRead/" + SmallEndianByteUtils.intHex(this.hashCode());
        ThreadUtils.run(readingTask, threadName);
        log.info("Start thread for channel reading[{}]", threadName);
    }

    public abstract InputStream input();

    public abstract OutputStream output();


    @Override
    public void close() {
        // Closing an unopened channel does nothing; stopping the task only clears its flag, so its
        // thread ends on its next loop pass.
        if (!open) {
            return;
        }
        if (readingTask != null) {
            readingTask.stop();
        }
        open = false;
    }


    @Override
    public boolean isOpen() {
        return open;
    }


    @Override
    public byte readByte() throws ConnectionException {
        // Blocks until a byte is buffered, with no limit, as readBytes without a timeout does.
        while (dataBuffer.dataSize() < 1) {
            ThreadUtils.sleepMs(READING_CD_MS);
        }
        return dataBuffer.readByte();
    }

    @Override
    public byte readByte(int timeout) throws ConnectionException {
        // The buffer is checked before the deadline, so a byte already waiting is returned even
        // with a zero timeout; a timeout of 25 allows about three 10 ms sleeps before the
        // exception.
        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeout;
        while (true) {
            if (dataBuffer.dataSize() >= 1) {
                return dataBuffer.readByte();
            } else {
                ThreadUtils.sleepMs(READING_CD_MS);
            }
            if (System.currentTimeMillis() > endTime) {
                throw new ConnectionException("Wait timeout,wait time=[" + (System.currentTimeMillis() - startTime) + "]");
            }
        }
    }

    @Override
    public boolean waitByte(byte expectedByte) {

        // readByte without a timeout blocks until data arrives, so this returns false only when a
        // read throws, and bytes that differ from expectedByte are consumed.
        try {

            while (true) {
                byte data = readByte();
                if (data == expectedByte) {
                    return true;
                }
            }

        } catch (Exception e) {
            log.info("Can not read any byte from DataBuffer:[{}]", ExceptionUtils.getMessage(e));
        }
        return false;
    }

    @Override
    public boolean waitByte(byte expectedByte, int timeoutMs) {

        // One deadline covers the whole scan: with 100 ms and a mismatched byte after 30 ms, the
        // next readByte gets only the remaining 70 ms.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            try {
                long remainingMs = deadline - System.currentTimeMillis();
                if (remainingMs <= 0) {
                    log.debug("waitByte: timeout expired before readByte call");
                    return false;
                }
                byte data = readByte((int) remainingMs);
                if (data == expectedByte) {
                    return true;
                } else {
                    log.info("Wait Byte [{}]:Ignore Byte [{}]", ByteUtils.byteHex(expectedByte),
                            ByteUtils.byteHex(data));
                }
            } catch (Exception e) {
                log.info("Can not read any byte from DataBuffer:[{}]", ExceptionUtils.getMessage(e));
                return false;
            }
            if (System.currentTimeMillis() >= deadline) {
                break;
            }
        }
        return false;
    }

    @Override
    public void readBytes(byte[] buffer, int offset, int len) throws ConnectionException {
        // Waits with no limit until all len bytes are buffered, then copies them in one locked
        // read, so a partial block is never taken.
        while (true) {
            if (dataBuffer.dataSize() < len) {
                ThreadUtils.sleepMs(READING_CD_MS);
            } else {
                break;
            }
        }
        dataBuffer.read(buffer, offset, len);
    }

    @Override
    public void readBytes(byte[] buffer, int offset, int len, int timeoutMs) throws ConnectionException {

        // Works like the untimed form but gives up after timeoutMs, and the exception text
        // includes the buffer's cursors.
        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeoutMs;
        while (true) {
            if (dataBuffer.dataSize() < len) {
                ThreadUtils.sleepMs(READING_CD_MS);
            } else {
                break;
            }
            if (System.currentTimeMillis() > endTime) {
                throw new ConnectionException("Can not read [" + len + "] from DataBuffer[" + dataBuffer + "]");
            }
        }

        dataBuffer.read(buffer, offset, len);
    }

    @Override
    public void write(byte[] buf, int offset, int len) throws ConnectionException {
        try {
            OutputStream out = output();
            // With no output stream the bytes are logged at info and dropped, with no error
            // raised.
            if (out == null) {
                log.info("[{}]:Ignore:{}", node.getDef(), ByteUtils.byteHex(buf, offset, len));
                return;
            }
            out.write(buf, offset, len);
            logWrite(buf, offset, len);
        } catch (Exception e) {
            // Any failure, including a runtime one from output(), is rewrapped as
            // ConnectionException with the original as its cause.
            throw new ConnectionException(ExceptionUtils.getMessage(e), e);
        }
    }

    private void logWrite(byte[] buf, int offset, int len) {
        if (!log.isTraceEnabled()) {
            return;
        }
        String hex = ByteUtils.byteHex(buf, offset, len);
        log.trace("[{}]>>>[{}]", node.getDef(), hex);
    }


    @Override
    public void write(byte[] data) throws ConnectionException {
        write(data, 0, data.length);
    }


    @Override
    public void onDestroy() throws Exception {
        // Parent teardown runs first, then the channel closes and its reading task is told to
        // stop.
        super.onDestroy();
        close();
    }

    @Override
    public ReentrantLock locker() {
        return locker;
    }

    @Override
    public void clearBuffer() {
        // Dropping the buffered bytes also rewinds both cursors, which is the only way this buffer
        // regains space.
        dataBuffer.reset();
    }


    @Override
    public String toString() {
        return this.node.getDef().identifier();
    }

    /**
     * The connection's work loop: heartbeats to its readers and their tag reads.
     */
    @Override
    public DsxpConnectionTask createConnectionTask() {
        return new ReaderConnectionWorkerTask(node, this);
    }

    @Override
    public ConnectionState state() {
        return null;
    }


}
