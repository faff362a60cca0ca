/*
 * Abstract data channel over a byte-stream pair that subclasses supply through input() and
 * output(). startReading runs a StreamChannelReadingTask on its own thread, which fills the
 * inherited data buffer from the input stream, while write sends bytes straight to the output
 * stream. The connection task it creates is a SimpleConnectionWorkerTask bound to this channel,
 * which opens the channel and drives DAU cycles. close stops the reading task after the base
 * close, and onDestroy ends in the same close.
 */
package com.torneria.dsxp.driver.simple.conn.stream;

import com.torneria.dsxp.driver.DsxpConnectionTask;
import com.torneria.dsxp.driver.simple.conn.AbstractDataChannel;
import com.torneria.dsxp.driver.simple.conn.DataBuffer;
import com.torneria.dsxp.driver.simple.conn.DsxpChannelException;
import com.torneria.dsxp.driver.simple.conn.task.SimpleConnectionWorkerTask;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.util.ByteUtils;
import com.torneria.dsxp.util.ExceptionUtils;
import com.torneria.dsxp.util.SmallEndianByteUtils;
import com.torneria.dsxp.util.ThreadUtils;

import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StreamBasedDataChannel extends AbstractDataChannel {


    private static final Logger log=LoggerFactory.getLogger(StreamBasedDataChannel.class);

    /**
     * Null until startReading runs, which is why close checks it before stopping.
     */
    private StreamChannelReadingTask readingTask;

    public StreamBasedDataChannel(DsxpConnectionNode node, int readBufferSize) {
        super(node, readBufferSize);
    }

    public StreamBasedDataChannel(DsxpConnectionNode node) {
        super(node);
    }

    @Override
    public DsxpConnectionTask createConnectionTask() {
        return new SimpleConnectionWorkerTask(node(),this);
    }

    public void startReading() {
        DataBuffer dataBuffer = this.dataBuffer();
        readingTask= new StreamChannelReadingTask(dataBuffer,input());
        // The name carries this channel's hash code through intHex, so reader threads of different
        // channels can be told apart in logs.
        String threadName="ChannelRead/"+ SmallEndianByteUtils.intHex(this.hashCode());
        ThreadUtils.run(readingTask,threadName);
        log.info("Start thread for channel reading[{}]",threadName);
    }

    public abstract InputStream input();
    public abstract OutputStream output();

    @Override
    public void write(byte[] buffer, int offset, int len) throws DsxpChannelException {
        DsxpDeviceTreeNode node = this.node();

        try {
            OutputStream output=output();
            // With no output stream the bytes are dropped with a warning, and the caller gets a
            // normal return instead of an exception.
            if(output == null){
                log.warn("[{}]:Ignore:{}",node.getDef(),ByteUtils.byteHex(buffer,offset,len));
                return;
            }

            output.write(buffer,offset,len);
            logWrite(buffer,offset,len);
        } catch (Exception e) {
            throw new DsxpChannelException(ExceptionUtils.getMessage(e),e);
        }
    }


    private void logWrite(byte[] buf, int offset, int len) {
        // Returning early skips the hex conversion of the buffer when trace logging is off.
        if(!log.isTraceEnabled()){
            return;
        }
        DsxpDeviceTreeNode node = this.node();
        String hex= ByteUtils.byteHex(buf,offset,len);
        log.trace("[{}]>>>[{}]",node.getDef(),hex);
    }


    @Override
    public synchronized void close() {
        super.close();
        // stop only clears the task's running flag, so the reader thread ends at its next loop
        // check rather than at once.
        if(readingTask != null){
            readingTask.stop();
        }
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        close();
    }
}
