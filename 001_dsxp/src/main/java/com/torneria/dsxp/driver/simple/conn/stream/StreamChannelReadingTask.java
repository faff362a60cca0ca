/*
 * Polling reader that copies bytes from an input stream into a DataBuffer until it is stopped.
 * Each pass reads only when available() reports bytes, taking at most 1024 at a time into one
 * reused array, and otherwise sleeps READING_CD_MS. stop clears a volatile flag that is checked at
 * the top of the loop.
 */
package com.torneria.dsxp.driver.simple.conn.stream;

import com.torneria.dsxp.driver.simple.conn.DataBuffer;
import com.torneria.dsxp.driver.simple.conn.DsxpChannelException;
import com.torneria.dsxp.util.ByteUtils;
import com.torneria.dsxp.util.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamChannelReadingTask implements Runnable{

    private static final Logger log= LoggerFactory.getLogger(StreamChannelReadingTask.class);

    public static final int READING_CD_MS=1;

    private final DataBuffer dataBuffer;
    private final InputStream stream;
    /**
     * Volatile so that a stop called from another thread is seen by the loop in run.
     */
    private volatile boolean running;

    /**
     * Reused on every pass, so only the first readSize bytes of a read hold new data.
     */
    private final byte[] readingBuf=new byte[1024];

    public StreamChannelReadingTask(DataBuffer dataBuffer, InputStream inputStream) {
        this.dataBuffer = dataBuffer;
        this.stream = inputStream;
    }

    @Override
    public void run() {
        running=true;
        String threadName=ThreadUtils.threadName();
        log.info("Channel Reading Thread[{}] started!",threadName);
        while(running){

            try {
                if(stream.available() > 0){
                    int readSize=stream.read(readingBuf,0,readingBuf.length);
                    // Covers a zero or -1 result even though available() was positive; the loop
                    // sleeps and tries again.
                    if(readSize <= 0){
                        ThreadUtils.sleepMs(READING_CD_MS);
                    }else{
                        dataBuffer.push(readingBuf,0,readSize);
                        printLog(readingBuf,readSize);
                    }
                }else{
                    ThreadUtils.sleepMs(READING_CD_MS);
                }
            } catch (IOException | DsxpChannelException e) {
                log.error("Error on read data from[{}]!",stream,e);
                // A failing stream is dead, so the task ends; an overflow only loses this chunk.
                if(e instanceof IOException){
                    break;
                }
                ThreadUtils.sleepMs(READING_CD_MS);
            }
        }
        log.info("Channel Reading Thread[{}] stopped!",threadName);
    }

    private void printLog(byte[] buf, int len) {

        if(!log.isTraceEnabled()){
            return;
        }
        String hex= ByteUtils.byteHex(buf,0,len);
        log.trace("{} Read <<<{}",ThreadUtils.threadName(),hex);
    }

    public void stop() {
        running=false;
    }
}
