/*
 * Runs the JT driver end to end. Nodes are defined by URI and the builder is installed in a fresh
 * registry under both driver names. The tree is then built and started while FakeJTReader answers
 * over TCP or over a pair of pipes. Tests load EPCs or change answering on the reader, then watch
 * card events and online states. After each test the tree is destroyed before the reader is
 * closed.
 */
package com.torneria.dsxp.jtrfid;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.driver.registry.DefaultDsxpDriverGroupRegistry;
import com.torneria.dsxp.driver.serial.SerialFactory;
import com.torneria.dsxp.driver.serial.SerialWrapper;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.jtrfid.worker.dau.JTHFDauWorker;
import com.torneria.dsxp.jtrfid.worker.device.JTHFReaderDeviceWorker;
import com.torneria.dsxp.jtrfid.worker.driver.JTRfidDriverGroupBuilder;
import com.torneria.dsxp.jtrfid.worker.dto.HFDauData;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.stubs.FakeJTReader;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.version.DsxpVersionLoader;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The driver as a caller joins it: a tree, the builder in a registry, tree.start(), and the
 * stand-in reader from stubs/ on the other end.
 */
class JTReaderTreeTest {

    private final DefaultDsxpEventContext events = new DefaultDsxpEventContext();
    private final Ds3pDeviceTree tree = new Ds3pDeviceTree(events, new DsxpMemoryStorage());
    /**
     * The reader's serial 5 is what card events report as device serial, matching the last path
     * segment in most device URIs below.
     */
    private final FakeJTReader reader = new FakeJTReader(5);
    /**
     * Filled from the event thread while the test thread reads it. Each entry is DAU position,
     * device serial and EPC joined by colons.
     */
    private final List<String> cards = new CopyOnWriteArrayList<>();

    /**
     * A fresh registry keeps these installs out of the global one. One builder serves both names
     * because it picks the worker from the driver group name. The handler is registered before
     * start so an early card event is not missed.
     */
    private void start(SerialFactory serialFactory) throws Exception {
        DefaultDsxpDriverGroupRegistry registry = new DefaultDsxpDriverGroupRegistry();
        JTRfidDriverGroupBuilder builder = new JTRfidDriverGroupBuilder(serialFactory);
        // Fails if the builder could not read its version file.
        assertNotEquals(DsxpVersionLoader.UNKNOWN, builder.version().getVersion());
        registry.installDriver("jt_rfid", builder);
        registry.installDriver("jt_hf_reader", builder);
        tree.buildDrivers(registry);
        events.registerHandler(RfidEvents.RFID_CARD_PRESS, (node, event) -> {
            HFDauData data = (HFDauData) event.getData();
            cards.add(((DsxpDauNode) node).getDauPos() + ":" + data.getDeviceSn() + ":" + data.getEpc());
        });
        tree.start();
    }

    /**
     * Polls every 20 ms until the condition holds or the deadline passes, then checks once more,
     * so a condition true at the deadline still passes.
     */
    private static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @AfterEach
    void tearDown() throws Exception {
        tree.invalidAndDestroy();
        reader.close();
    }

    @Test
    void readsCardsOverTcpAndDropsARepeat() throws Exception {
        // The third EPC repeats the first, so only two distinct cards should become events.
        reader.addEpc("E2000017221101441890ABCD");
        reader.addEpc("E20000172211014418900001");
        reader.addEpc("E2000017221101441890ABCD");
        int port = reader.listen(0);
        DsxpDeviceNode device = (DsxpDeviceNode) tree.define(
                "ds3p:tcp://127.0.0.1:" + port + "/RF_HF/A-1-1/5?driver=jt_rfid&device=hf_reader");
        start(null);

        assertTrue(waitFor(() -> cards.size() >= 2, 10000));
        // Waits past the second card so that a repeated third event would have time to arrive
        // before the exact list is compared.
        Thread.sleep(1500);
        assertEquals(List.of("A-1-1:5:E2000017221101441890ABCD", "A-1-1:5:E20000172211014418900001"), cards);
        assertTrue(((JTHFReaderDeviceWorker) device.getDeviceWorker()).state().isOnline());
        assertTrue(((JTHFDauWorker) device.getParentDauNode().getDauWorker()).state().isOnline());
    }

    @Test
    void readsCardsOverUart() throws Exception {
        // Two crossed pipes serve as the serial line: the driver writes into toReader, which the
        // reader reads, and reads fromReader, which the reader writes.
        PipedOutputStream toReader = new PipedOutputStream();
        PipedOutputStream fromReader = new PipedOutputStream();
        InputStream driverIn = new PipedInputStream(fromReader, 4096);
        reader.serve(new PipedInputStream(toReader, 4096), fromReader);
        reader.addEpc("3000E28011606000020D5CBD48");
        // The jt_hf_reader name makes the builder choose the reader group worker. The anonymous
        // wrapper ignores the serial settings in the URI.
        tree.define("ds3p:uart://ttyS1:115200,n/RF_HF/B-2/5?driver=jt_hf_reader&device=hf_reader");
        start(config -> new SerialWrapper() {
            @Override
            public void open() {
            }

            @Override
            public void close() {
            }

            @Override
            public InputStream getInputStream() {
                return driverIn;
            }

            @Override
            public OutputStream getOutputStream() {
                return toReader;
            }
        });

        assertTrue(waitFor(() -> !cards.isEmpty(), 10000));
        assertEquals("B-2:5:3000E28011606000020D5CBD48", cards.get(0));
    }

    @Test
    void readerGoesOfflineWhenItStopsAnswering() throws Exception {
        int port = reader.listen(0);
        // The bare connection is defined first with heartbeat_interval=100; the device defined
        // next shares its host and port.
        tree.define("ds3p:tcp://127.0.0.1:" + port + "?driver=jt_rfid&heartbeat_interval=100");
        DsxpDeviceNode device = (DsxpDeviceNode) tree.define(
                "ds3p:tcp://127.0.0.1:" + port + "/RF_HF/A-2/5?driver=jt_rfid&device=hf_reader");
        start(null);
        JTHFReaderDeviceWorker worker = (JTHFReaderDeviceWorker) device.getDeviceWorker();
        JTHFDauWorker dau = (JTHFDauWorker) device.getParentDauNode().getDauWorker();

        assertTrue(waitFor(() -> worker.state().isOnline(), 10000));
        // Once the reader stops answering, the device must go offline within 15 s, and its DAU
        // within 2 s after that.
        reader.setAnswering(false);
        assertTrue(waitFor(() -> !worker.state().isOnline(), 15000));
        assertTrue(waitFor(() -> !dau.state().isOnline(), 2000));
    }

    @Test
    void serialPortThatFailsToOpenIsTriedOnceAndItsReaderGoesOffline() throws Exception {
        tree.define("ds3p:uart://ttyS9?driver=jt_rfid&heartbeat_interval=100");
        DsxpDeviceNode device = (DsxpDeviceNode) tree.define(
                "ds3p:uart://ttyS9/RF_HF/D-9-9/1?driver=jt_rfid&device=hf_reader");
        AtomicInteger builds = new AtomicInteger();
        // Counts the serial ports built; opening any of them throws.
        start(config -> {
            builds.incrementAndGet();
            return new SerialWrapper() {
                @Override
                public void open() throws DsxpException {
                    throw new DsxpException("no such port " + config.getFileName());
                }

                @Override
                public void close() {
                }

                @Override
                public InputStream getInputStream() {
                    return null;
                }

                @Override
                public OutputStream getOutputStream() {
                    return null;
                }
            };
        });
        JTHFReaderDeviceWorker worker = (JTHFReaderDeviceWorker) device.getDeviceWorker();

        // After three seconds exactly one port has been built, so the failed open was not retried
        // in that time, and the reader is not online.
        Thread.sleep(3000);
        assertEquals(1, builds.get());
        assertFalse(worker.state().isOnline());
    }
}
