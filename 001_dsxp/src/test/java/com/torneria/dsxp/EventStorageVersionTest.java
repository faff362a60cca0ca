/*
 * Covers three parts. DefaultDsxpEventContext must dispatch synchronously with emit and on another
 * thread with emitAsync, and must tolerate handlers that throw or unregister themselves.
 * DsxpStorageUtils must round-trip typed values and fall back to defaults. Version loading must
 * read from the classpath.
 */
package com.torneria.dsxp;

import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.event.DsxpEventHandler;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.util.DsxpStorageUtils;
import com.torneria.dsxp.version.DsxpVersion;
import com.torneria.dsxp.version.DsxpVersionLoader;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EventStorageVersionTest {

    @Test
    void emitsToRegisteredHandlersSyncAndAsync() throws Exception {
        DefaultDsxpEventContext events = new DefaultDsxpEventContext();
        List<String> seen = new CopyOnWriteArrayList<>();
        Thread caller = Thread.currentThread();
        // This handler always throws and is registered ahead of the recording one. "sync" reaching
        // seen shows that one failing handler does not stop the rest.
        events.registerHandler(7, (node, event) -> {
            throw new IllegalStateException("broken handler");
        });
        // Each entry records the data, whether the handler ran on the emitting thread, and whether
        // a timestamp was set, e.g. "sync:true:true".
        DsxpEventHandler handler = (node, event) ->
                seen.add(event.getData() + ":" + (Thread.currentThread() == caller) + ":" + (event.getTimestamp() > 0));
        int id = events.registerHandler(7, handler);

        events.emit(null, 7, "sync");
        // An id with no handlers is emitted without error and leaves seen unchanged.
        events.emit(null, 8, "nobody");
        assertEquals(List.of("sync:true:true"), seen);

        CountDownLatch done = new CountDownLatch(1);
        events.registerHandler(9, (node, event) -> done.countDown());
        // Asynchronous emission is only exercised between start and stop. Its handlers run off the
        // caller thread, hence the "false" in "async:false:true".
        events.start();
        try {
            events.emitAsync(null, 7, "async");
            events.emitAsync(null, 9, null);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // The latch covers only event 9, so the test polls up to about 2 s (100 × 20 ms) for
            // the event 7 entry as well.
            for (int i = 0; i < 100 && seen.size() < 2; i++) {
                Thread.sleep(20);
            }
            assertEquals("async:false:true", seen.get(1));
        } finally {
            events.stop();
        }

        // unregisterHandler returns the handler it removed. After that, emitting 7 adds nothing.
        assertSame(handler, events.unregisterHandler(7, id));
        events.emit(null, 7, "after");
        assertEquals(2, seen.size());

        // a one-shot handler that unregisters itself while its event is handled
        int[] oneShot = new int[1];
        // The one-element array lets the lambda read an id that is only known after registration.
        // The emit that follows must still reach the second handler while the first removes
        // itself.
        oneShot[0] = events.registerHandler(10, (node, event) -> events.unregisterHandler(10, oneShot[0]));
        events.registerHandler(10, handler);
        events.emit(null, 10, "once");
        assertEquals("once:true:true", seen.get(2));
    }

    @Test
    void storesTypedValues() throws Exception {
        DsxpMemoryStorage storage = new DsxpMemoryStorage();
        DsxpStorageUtils.save(storage, "bin", "inv", new BigDecimal("12.50"));
        DsxpStorageUtils.save(storage, "bin", "enabled", true);
        DsxpStorageUtils.save(storage, "bin", "weight", 1e10);
        DsxpStorageUtils.save(storage, "other", "inv", "text");

        // compareTo is used because BigDecimal.equals treats 12.50 and 12.5 as different scales.
        assertEquals(0, new BigDecimal("12.5").compareTo(DsxpStorageUtils.loadDecimal(storage, "bin", "inv")));
        assertTrue(DsxpStorageUtils.loadBool(storage, "bin", "enabled", false));
        assertEquals(1e10, DsxpStorageUtils.loadDouble(storage, "bin", "weight", 0));
        // A stored text that is not a number yields the given default, -1.
        assertEquals(-1, DsxpStorageUtils.loadDouble(storage, "other", "inv", -1));
        assertEquals(BigDecimal.ONE, DsxpStorageUtils.loadDecimal(storage, "bin", "missing", BigDecimal.ONE));
        // A missing key or a missing group both give the caller's default.
        assertEquals("def", DsxpStorageUtils.loadString(storage, "none", "inv", "def"));
    }

    @Test
    void loadsVersionsFromTheClasspath() {
        DsxpVersion core = new Ds3pDeviceTree(new DefaultDsxpEventContext(), new DsxpMemoryStorage()).version();
        assertNotEquals(DsxpVersionLoader.UNKNOWN, core.getVersion());
        assertTrue(core.getVersionCode() > 0);
        // The loaded release time carries a " UTC+0" suffix.
        assertTrue(core.getReleaseTime().endsWith(" UTC+0"));

        // TestDriver names test-driver.properties. The test expects no such file on the classpath,
        // which gives UNKNOWN, code -1 and a note naming the file.
        DsxpVersion missing = new TestDriver().version();
        assertEquals(DsxpVersionLoader.UNKNOWN, missing.getVersion());
        assertEquals(-1, missing.getVersionCode());
        assertTrue(missing.getReleaseNote().contains("test-driver.properties"));
    }
}
