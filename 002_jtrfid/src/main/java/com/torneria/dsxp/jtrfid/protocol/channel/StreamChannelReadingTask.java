/*
 * Background loop that moves bytes from an input stream into a DataBuffer in chunks of up to 1024.
 * It polls available() so that read is only called when bytes are reported, and the thread notices
 * stop() within about one sleep. It runs until stop clears the flag or the stream fails.
 */
package com.torneria.dsxp.jtrfid.protocol.channel;

import com.torneria.dsxp.jtrfid.worker.conn.ConnectionException;
import com.torneria.dsxp.util.ByteUtils;
import com.torneria.dsxp.util.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamChannelReadingTask implements Runnable {


    private static final Logger log = LoggerFactory.getLogger(StreamChannelReadingTask.class);


    public static final int READING_CD_MS = 10;

    private final DataBuffer dataBuffer;
    private final InputStream stream;
    /**
     * Volatile so that stop, called from another thread, is seen by the loop.
     */
    private volatile boolean running;
    /**
     * Reused for every chunk; push copies it into the buffer before the next read overwrites it.
     */
    private final byte[] readingBuf = new byte[1024];

    public StreamChannelReadingTask(DataBuffer dataBuffer, InputStream stream) {
        this.dataBuffer = dataBuffer;
        this.stream = stream;
    }

    @Override
    public void run() {
        running = true;
        String threadName = ThreadUtils.threadName();
        log.info("Channel Reading Thread[{}] started!", threadName);
        while (running) {
            try {
                if (stream.available() <= 0) {
                    ThreadUtils.sleepMs(READING_CD_MS);
                    continue;
                }

                int readSize = stream.read(readingBuf, 0, readingBuf.length);
                // A zero or negative count, including end of stream (-1), is treated as no data
                // and retried after a pause.
                if (readSize <= 0) {
                    ThreadUtils.sleepMs(READING_CD_MS);
                    continue;

                }
                dataBuffer.push(readingBuf, 0, readSize);
                printLog(readingBuf, readSize);

            } catch (IOException | ConnectionException e) {
                log.error("Error on read data from[{}]!", stream, e);
                // A failing stream is dead, so the task ends; an overflow only loses this chunk.
                if (e instanceof IOException) {
                    break;
                }
                ThreadUtils.sleepMs(READING_CD_MS);
            }
        }
        log.info("Channel Reading Thread[{}] stopped!", threadName);
    }


    private void printLog(byte[] buf, int len) {
        if (!log.isTraceEnabled()) {
            return;
        }
        String hex = ByteUtils.byteHex(buf, 0, len);
        log.trace("{} Read <<<{}", ThreadUtils.threadName(), hex);
    }

    public void stop() {
        this.running = false;
    }
}
