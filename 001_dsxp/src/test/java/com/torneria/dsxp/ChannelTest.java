/*
 * Tests the connection workers against a real loopback TCP peer, against a serial line built in
 * memory and against a stream that fails. Each worker test defines a connection node from a ds3p
 * URL, wraps it in an anonymous worker subclass that fixes the packet timeout, and then checks
 * open, write, reads with timeouts and close. The last test runs a stream reading task on its own
 * thread and checks that the task ends when the stream throws.
 */
package com.torneria.dsxp;

import com.torneria.dsxp.driver.serial.SerialConfig;
import com.torneria.dsxp.driver.simple.conn.AbstractTCPConnectionWorker;
import com.torneria.dsxp.driver.simple.conn.AbstractUartConnectionWorker;
import com.torneria.dsxp.driver.simple.conn.DataBuffer;
import com.torneria.dsxp.driver.simple.conn.DsxpChannelException;
import com.torneria.dsxp.driver.simple.conn.stream.StreamChannelReadingTask;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ChannelTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * tree and URLs never clash between tests.
     */
    private final Ds3pDeviceTree tree = new Ds3pDeviceTree(new DefaultDsxpEventContext(), new DsxpMemoryStorage());

    @Test
    void tcpWorkerTalksToTheTargetFromItsUrl() throws Exception {
        // Port 0 lets the system pick a free port. The server listens only on loopback, with a
        // backlog of one connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // The peer reads exactly three bytes and answers a marker 0x43 between a
                    // leading 0x11 and a trailing 0x20, echoing the third request byte. Request
                    // {1, 2, 0x10} therefore gives {0x11, 0x43, 0x10, 0x20}.
                    byte[] request = socket.getInputStream().readNBytes(3);
                    socket.getOutputStream().write(new byte[]{0x11, 0x43, request[2], 0x20});
                    // This blocking read keeps the socket open until the worker closes its side,
                    // so the worker's reads see only a timeout and not an end of stream.
                    socket.getInputStream().read();
                } catch (Exception ignored) {
                }
            });
            peer.start();
            DsxpConnectionNode node = (DsxpConnectionNode) tree.define(
                    "ds3p:tcp://127.0.0.1:" + server.getLocalPort() + "?driver=chan");
            AbstractTCPConnectionWorker worker = new AbstractTCPConnectionWorker(node) {
                @Override
                public int getPacketTimeout() {
                    return 1000;
                }
            };
            // The test runs the worker's build hook before open, the same order DriverBuildTest
            // expects the tree to follow.
            worker.onBuildComplete();
            worker.open();
            try {
                assertTrue(worker.isOpen());
                worker.write(new byte[]{1, 2, 0x10});
                // waitByte consumes bytes up to and including the 0x43 marker, which drops the
                // leading 0x11. The next two bytes are then 0x10 and 0x20.
                assertTrue(worker.waitByte((byte) 0x43, 2000));
                byte[] reply = new byte[2];
                worker.readBytes(reply, 0, 2, 2000);
                assertArrayEquals(new byte[]{0x10, 0x20}, reply);
                // The peer sends nothing more. readByte throws when its 50 ms run out, while
                // waitByte reports the same timeout as false.
                assertThrows(DsxpChannelException.class, () -> worker.readByte(50));
                assertFalse(worker.waitByte((byte) 0x43, 50));
                assertSame(worker.getPacketCounter(), worker.state().getPacketCounter());
            } finally {
                worker.close();
            }
            assertFalse(worker.isOpen());
        }
    }

    @Test
    void tcpWorkerFailsOnAClosedPort() throws Exception {
        int port;
        // The port is read and the server closed at once, so nothing listens on it when the worker
        // connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
        }
        DsxpConnectionNode node = (DsxpConnectionNode) tree.define("ds3p:tcp://127.0.0.1:" + port + "?driver=chan");
        AbstractTCPConnectionWorker worker = new AbstractTCPConnectionWorker(node) {
            @Override
            public int getPacketTimeout() {
                return 1000;
            }
        };
        // The first failed connect surfaces as a DsxpChannelException and leaves the worker
        // closed.
        assertThrows(DsxpChannelException.class, worker::open);
        assertFalse(worker.isOpen());
        worker.open(); // within the reconnect interval: no new try, no error
        assertFalse(worker.isOpen());
    }

    @Test
    void uartWorkerOpensTheSerialFromItsUrl() throws Exception {
        // The part after the target reads as baud 9600, parity E and data size 7. Stop bits are
        // not given, so the worker falls back to DEFAULT_STOP.
        DsxpConnectionNode node = (DsxpConnectionNode) tree.define("ds3p:uart://ttyUSB0:9600,E,7?driver=chan");
        AtomicReference<SerialConfig> opened = new AtomicReference<>();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The factory records the config the worker derives from its URL, then returns an
        // in-memory line whose device sends {5, 6} and whose writes land in written.
        AbstractUartConnectionWorker worker = new AbstractUartConnectionWorker(node, config -> {
            opened.set(config);
            return TestDriver.serialLine(new byte[]{5, 6}, written).buildSerial(config);
        }) {
            @Override
            public int getPacketTimeout() {
                return 1000;
            }
        };
        worker.open();
        try {
            assertEquals("ttyUSB0", opened.get().getFileName());
            assertEquals(9600, opened.get().getBaudRate());
            assertEquals(SerialConfig.PARITY_EVEN, opened.get().getParity());
            assertEquals(7, opened.get().getDataSize());
            assertEquals(AbstractUartConnectionWorker.DEFAULT_STOP, opened.get().getStop());
            byte[] reply = new byte[2];
            worker.readBytes(reply, 0, 2, 2000);
            assertArrayEquals(new byte[]{5, 6}, reply);
            worker.write(new byte[]{9});
            assertArrayEquals(new byte[]{9}, written.toByteArray());
        } finally {
            worker.close();
        }
    }

    @Test
    void readingTaskEndsWhenItsStreamFails() throws Exception {
        // Both read and available throw, so the task meets the failure whichever of the two it
        // calls first.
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
        // Liveness is sampled before stop, so the assertion shows the task ended on its own and
        // not because stop was called.
        boolean ended = !thread.isAlive();
        task.stop();
        assertTrue(ended);
    }
}
