/*
 * Drives the framework's work loop through a real tree, and separately a single task runner. The
 * first test records driver calls in a static list and DAU tick events in a thread-safe list. It
 * then checks that each phase runs across all DAUs in turn, ordered by their order parameter. The
 * second test checks that a runner stopped before its thread starts exits without looping and
 * still destroys its task.
 */
package com.torneria.dsxp;

import com.torneria.dsxp.driver.ConnectionTaskListener;
import com.torneria.dsxp.driver.DsxpConnectionTask;
import com.torneria.dsxp.driver.SimpleDsxpDriverGroupWorker;
import com.torneria.dsxp.driver.registry.GlobalDsxpDriverGroupRegistry;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.event.DsxpEventIds;
import com.torneria.dsxp.event.dto.DauTickEventData;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WorkLoopTest {

    @Test
    void startRunsEachDauCycleInOrderAndEmitsTicks() throws Exception {
        // The call list and the global registry outlive one test, so the list is cleared and the
        // driver is installed only if absent.
        TestDriver.CALLS.clear();
        GlobalDsxpDriverGroupRegistry registry = GlobalDsxpDriverGroupRegistry.INSTANCE;
        if (!registry.containsDriverGroup("test")) {
            registry.installDriver("test", new TestDriver());
        }
        DefaultDsxpEventContext events = new DefaultDsxpEventContext();
        Ds3pDeviceTree tree = new Ds3pDeviceTree(events, new DsxpMemoryStorage());
        // The DAU with order=2 is defined first, so running in definition order would fail the
        // checks below.
        DsxpDauNode secondDau = (DsxpDauNode) tree.define("ds3p:uart://ttyS3/LOOP/A-2?driver=test&order=2");
        String second = secondDau.identifier();
        String first = tree.define("ds3p:uart://ttyS3/LOOP/A-1?driver=test&order=1").identifier();
        tree.buildDrivers(registry);

        List<String> ticked = new CopyOnWriteArrayList<>();
        CountDownLatch ticks = new CountDownLatch(2);
        events.registerHandler(DsxpEventIds.DAU_TICK, (node, event) -> {
            ticked.add(((DauTickEventData) event.getData()).getUri());
            ticks.countDown();
        });
        tree.start();
        try {
            assertTrue(ticks.await(5, TimeUnit.SECONDS));
            // Polls for up to 250 × 20 ms, five seconds, until the second DAU's end phase is
            // recorded.
            for (int i = 0; i < 250 && !TestDriver.CALLS.contains("end:" + second); i++) {
                Thread.sleep(20);
            }
            assertTrue(((TestDriver.Conn) secondDau.getConnNode().getConnectionWorker()).isOpen());
        } finally {
            tree.stop();
        }
        assertEquals(List.of(first, second), ticked.subList(0, 2));
        // Only the first six phase calls are compared. Every DAU starts before any ticks, and
        // every DAU ticks before any ends, each phase in order 1 then 2.
        List<String> cycle = TestDriver.CALLS.stream()
                .filter(c -> c.matches("(start|tick|end):.*")).limit(6).toList();
        assertEquals(List.of("start:" + first, "start:" + second, "tick:" + first, "tick:" + second,
                "end:" + first, "end:" + second), cycle);
    }

    @Test
    void aRunnerStoppedBeforeItsThreadBeginsDoesNotLoop() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        SimpleDsxpDriverGroupWorker.TaskRunner runner = new SimpleDsxpDriverGroupWorker.TaskRunner(new DsxpConnectionTask() {
            @Override
            public void setup() {
            }

            @Override
            public void loop() throws Exception {
                Thread.sleep(5);
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }

            @Override
            public void setListener(ConnectionTaskListener listener) {
            }
        }, null);
        runner.stop();
        Thread thread = new Thread(runner);
        thread.start();
        thread.join(2000);
        // Liveness is read before the second stop, which only matters if the thread did loop: it
        // then releases the thread so it does not outlive the test.
        boolean ended = !thread.isAlive();
        runner.stop();
        assertTrue(ended);
        assertEquals(List.of("destroy"), calls);
    }
}
