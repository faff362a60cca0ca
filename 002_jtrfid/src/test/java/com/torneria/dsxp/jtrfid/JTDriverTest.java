/*
 * Tests the JT protocol layer below the device tree. It covers a request and reply over TCP
 * against FakeJTReader, frame decoding from fixed bytes fed through a serial wrapper, byte waits
 * on a blocking pipe, and the reading task's exit when its stream fails. The tree only supplies
 * connection nodes from URIs; no drivers are built or started.
 */
package com.torneria.dsxp.jtrfid;

import com.torneria.dsxp.driver.serial.SerialWrapper;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.jtrfid.protocol.channel.DataBuffer;
import com.torneria.dsxp.jtrfid.protocol.channel.StreamChannelReadingTask;
import com.torneria.dsxp.jtrfid.protocol.driver.DefaultJTDriver;
import com.torneria.dsxp.jtrfid.protocol.packet.DataPacket;
import com.torneria.dsxp.jtrfid.protocol.packet.hf.DataPacketReaderDecoder;
import com.torneria.dsxp.jtrfid.worker.conn.ConnectionException;
import com.torneria.dsxp.jtrfid.worker.conn.JTTCPConnectionWorker;
import com.torneria.dsxp.jtrfid.worker.conn.JTUartConnectionWorker;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.stubs.FakeJTReader;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.util.ThreadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JTDriverTest {

    private final Ds3pDeviceTree tree = new Ds3pDeviceTree(new DefaultDsxpEventContext(), new DsxpMemoryStorage());

    @Test
    void sendPacketGetsTheReadersReply() throws Exception {
        // The reader's serial 0x0102 must come back as the reply's device serial. Port 0 lets the
        // system pick a free port, which listen returns.
        try (FakeJTReader reader = new FakeJTReader(0x0102)) {
            int port = reader.listen(0);
            DsxpConnectionNode node = (DsxpConnectionNode) tree.define("ds3p:tcp://127.0.0.1:" + port + "?driver=jt_rfid");
            JTTCPConnectionWorker channel = new JTTCPConnectionWorker(node);
            channel.open();
            try {
                DefaultJTDriver driver = new DefaultJTDriver(channel);
                DataPacket reply = driver.sendPacket((byte) 0x01, new byte[]{0x02, 0x01}, null);
                assertEquals(0x01, reply.getCmd());
                assertEquals(0x02, reply.getSequence());
                assertEquals(0x0102, RfidReaderUtil.bytesToInt(reply.getDeviceSn()));
                assertEquals(0, reply.getContent().length);

                // This request must make sendPacket throw, and the driver's packet counter must
                // record it as one consecutive error.
                assertThrows(JtRfidException.class, () -> driver.sendPacket((byte) 0x01, new byte[]{0x03, 0x00}, null));
                assertEquals(1, driver.getPacketCounter().getContinueErrors());
            } finally {
                channel.close();
            }
        }
    }

    /**
     * Feeds fixed bytes; the stream ends after the last one.
     */
    private JTUartConnectionWorker lineWith(byte... received) throws Exception {
        return lineWith(new ByteArrayInputStream(received));
    }

    /**
     * Builds a UART channel over an anonymous serial wrapper. Its open and close do nothing, and
     * each output request gets a new in-memory buffer, so only what the decoder reads matters.
     * Each call defines the same connection URI again.
     */
    private JTUartConnectionWorker lineWith(InputStream in) throws Exception {
        DsxpConnectionNode node = (DsxpConnectionNode) tree.define("ds3p:uart://ttyS0?driver=jt_rfid");
        JTUartConnectionWorker channel = new JTUartConnectionWorker(node, config -> new SerialWrapper() {
            @Override
            public void open() {
            }

            @Override
            public void close() {
            }

            @Override
            public InputStream getInputStream() {
                return in;
            }

            @Override
            public OutputStream getOutputStream() {
                return new ByteArrayOutputStream();
            }
        });
        channel.open();
        return channel;
    }

    @Test
    void decoderChecksTheFrame() throws Exception {
        // a dummy byte, head, cmd 0x02, seq 0, length 5, address 05 00, content AA BB CC, XOR
        byte[] frame = {0x00, 0x43, 0x4D, 0x02, 0x00, 0x05, 0x00, 0x05, 0x00, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC,
                (byte) (0x05 ^ 0xAA ^ 0xBB ^ 0xCC)};
        // The leading dummy byte must be skipped before the head, and the address bytes 05 00 give
        // device serial 5.
        JTUartConnectionWorker good = lineWith(frame);
        DataPacket packet = new DataPacketReaderDecoder(good).decode(1000);
        assertArrayEquals(new byte[]{(byte) 0xAA, (byte) 0xBB, (byte) 0xCC}, packet.getContent());
        assertEquals(5, RfidReaderUtil.bytesToInt(packet.getDeviceSn()));
        good.close();

        // Flipping the lowest bit of the checksum byte must make decode fail with an "Invalid
        // checksum" message.
        frame[frame.length - 1] ^= 0x01;
        JTUartConnectionWorker badChecksum = lineWith(frame);
        JtRfidException error = assertThrows(JtRfidException.class, () -> new DataPacketReaderDecoder(badChecksum).decode(1000));
        assertTrue(error.getMessage().startsWith("Invalid checksum"));
        badChecksum.close();

        // Head, command and sequence are followed by a length field, and then the stream ends, so
        // decode must throw rather than return a packet.
        JTUartConnectionWorker badLength = lineWith((byte) 0x43, (byte) 0x4D, (byte) 0x02, (byte) 0x00, (byte) 0x01, (byte) 0x00);
        assertThrows(JtRfidException.class, () -> new DataPacketReaderDecoder(badLength).decode(1000));
        badLength.close();

        // With no bytes at all, decode with a 50 ms limit throws, and a single byte read with 30
        // ms throws ConnectionException, the JtRfidException subclass for channel failures.
        JTUartConnectionWorker silent = lineWith();
        assertThrows(JtRfidException.class, () -> new DataPacketReaderDecoder(silent).decode(50));
        assertThrows(ConnectionException.class, () -> silent.readByte(30));
        silent.close();

        // waiting for a zero byte without a timeout lasts until one comes
        PipedOutputStream line = new PipedOutputStream();
        JTUartConnectionWorker waiting = lineWith(new PipedInputStream(line));
        // Of the two bytes written after 200 ms, 0x07 is passed over and 0x00 ends the wait with
        // true.
        CompletableFuture<Boolean> zero = CompletableFuture.supplyAsync(() -> waiting.waitByte((byte) 0));
        Thread.sleep(200);
        assertFalse(zero.isDone());
        line.write(new byte[]{0x07, 0x00});
        line.flush();
        assertTrue(zero.get(2, TimeUnit.SECONDS));
        waiting.close();
    }

    @Test
    void readingTaskEndsWhenItsStreamFails() throws Exception {
        // Both read and available throw, so the task meets a failure whichever it calls first.
        StreamChannelReadingTask task = new StreamChannelReadingTask(DataBuffer.allocate(16), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("line gone");
            }

            @Override
            public int available() throws IOException {
                throw new IOException("line gone");
            }
        });
        Thread thread = ThreadUtils.run(task, "reading");
        thread.join(1000);
        // Liveness is read before stop, so the check shows the task ended on its own; stop then
        // frees the thread if it did not.
        boolean ended = !thread.isAlive();
        task.stop();
        assertTrue(ended);
    }
}
