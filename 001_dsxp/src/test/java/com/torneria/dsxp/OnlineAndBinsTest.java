/*
 * Drives DAU online tracking and bin loading through a tree built with TestDriver. The tree and
 * the test share one event context, so DAU connection events emitted from the tree's workers reach
 * the handler the test registers. The first test feeds device worker states to
 * DAUConnectionDetector and OnlineReporter. The second defines DAUs whose type picks a bin role,
 * then checks which nodes DsxpBins attaches to each bin.
 */
package com.torneria.dsxp;

import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.registry.DefaultDsxpDriverGroupRegistry;
import com.torneria.dsxp.driver.state.DeviceWorkerState;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.event.DsxpEventIds;
import com.torneria.dsxp.event.dto.DauConnectionEventData;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.util.DAUConnectionDetector;
import com.torneria.dsxp.util.DsxpBinUtils;
import com.torneria.dsxp.util.OnlineReporter;
import com.torneria.dsxp.warehouse.bin.DsxpBin;
import com.torneria.dsxp.warehouse.bin.DsxpBins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class OnlineAndBinsTest {

    private final DefaultDsxpEventContext events = new DefaultDsxpEventContext();
    private final Ds3pDeviceTree tree = new Ds3pDeviceTree(events, new DsxpMemoryStorage());

    /**
     * A new registry holding only "test" is made per build, so every URL in these tests must name
     * driver=test.
     */
    private void build() throws Exception {
        DefaultDsxpDriverGroupRegistry registry = new DefaultDsxpDriverGroupRegistry();
        registry.installDriver("test", new TestDriver());
        tree.buildDrivers(registry);
    }

    @Test
    void dauOnlineFollowsItsDevices() throws Exception {
        DsxpDeviceNode one = (DsxpDeviceNode) tree.define("ds3p:tcp://127.0.0.1:1/X/A-1/1?driver=test");
        DsxpDeviceNode two = (DsxpDeviceNode) tree.define("ds3p:tcp://127.0.0.1:1/X/A-1/2?driver=test");
        build();
        DsxpDauNode dau = one.getParentDauNode();
        List<DauConnectionEventData> emitted = new CopyOnWriteArrayList<>();
        events.registerHandler(DsxpEventIds.DAU_CONNECTION_STATE,
                (node, event) -> emitted.add((DauConnectionEventData) event.getData()));

        DAUConnectionDetector detector = new DAUConnectionDetector(dau.getDauWorker());
        List<DsxpDeviceWorker> devices = List.of(one.getDeviceWorker(), two.getDeviceWorker());
        detector.addDevices(devices);
        // The detector emits only when the state changes. The first call reports the DAU and both
        // devices offline, and the second call, seeing no change, emits nothing.
        detector.detect();
        detector.detect();
        assertEquals(1, emitted.size());
        assertFalse(emitted.get(0).isOnline());
        assertEquals(2, emitted.get(0).getChildDeviceOnline().size());

        // With only one of the two devices online the DAU stays offline, so nothing new is
        // emitted. Once both are online a second event reports the DAU online.
        one.getDeviceWorker().state().setOnline(true);
        detector.detect();
        assertEquals(1, emitted.size());
        two.getDeviceWorker().state().setOnline(true);
        detector.detect();
        assertEquals(2, emitted.size());
        assertTrue(emitted.get(1).isOnline());
        // The child map is keyed by each device's identifier.
        assertEquals(Boolean.TRUE, emitted.get(1).getChildDeviceOnline().get(two.identifier()));

        OnlineReporter reporter = new OnlineReporter(dau);
        reporter.addDevices(devices);
        two.getDeviceWorker().state().setOnline(false);
        // report returns true when it changes the DAU worker's online state, here to false after
        // device two dropped, and false when a repeat call finds nothing to change.
        assertTrue(reporter.report());
        assertFalse(dau.getDauWorker().state().isOnline());
        assertFalse(reporter.report());

        // a device whose state is not there yet counts as offline, in the event too
        DAUConnectionDetector unknown = new DAUConnectionDetector(dau.getDauWorker());
        unknown.addDevice(new TestDriver.Device(one) {
            @Override
            public DeviceWorkerState state() {
                return null;
            }
        });
        // Clearing the DAU state to null makes the next detect see a change and emit. The device
        // whose state() returns null shows up in the event as FALSE.
        dau.getDauWorker().state().setOnline(null);
        unknown.detect();
        assertEquals(Boolean.FALSE, emitted.get(emitted.size() - 1).getChildDeviceOnline().get(one.identifier()));
    }

    @Test
    void loadsBinsByWorkerRole() throws Exception {
        // DAU types DS, CTL and INFO give datasource, control and information workers. Positions
        // A, A-1, A-1-1 and A-1-2 form one chain, and binInfo sits on a second connection.
        DsxpDauNode ds1 = (DsxpDauNode) tree.define("ds3p:tcp://127.0.0.1:1/DS/A-1-1?driver=test");
        DsxpDauNode ds2 = (DsxpDauNode) tree.define("ds3p:tcp://127.0.0.1:1/DS/A-1-2?driver=test");
        DsxpDauNode ctl = (DsxpDauNode) tree.define("ds3p:tcp://127.0.0.1:1/CTL/A-1?driver=test");
        DsxpDauNode shelfInfo = (DsxpDauNode) tree.define("ds3p:tcp://127.0.0.1:1/INFO/A?driver=test");
        DsxpDauNode binInfo = (DsxpDauNode) tree.define("ds3p:tcp://127.0.0.1:2/INFO/A-1-2?driver=test");
        build();

        DsxpBins bins = new DsxpBins();
        bins.tryLoadNodes(List.of(ds1, ds2, ctl, shelfInfo, binInfo));
        DsxpBin bin1 = bins.getBin("A-1-1");
        DsxpBin bin2 = bins.getBin("A-1-2");
        assertSame(bin1, ds1.getBin());
        assertEquals(List.of(ds2), bin2.getDatasourceNodes().getNodes("DS"));
        assertEquals(List.of(ctl), bins.getBin("A-1").getControlNodes().getNodes("CTL"));
        // The INFO DAU at A is a parent of A-1-1, so it counts as information for that bin. Bin
        // A-1-2 gets both it and its own INFO DAU, two in total.
        assertEquals(List.of(shelfInfo), bin1.getInformationNodes().getNodes("INFO"));
        assertEquals(2, bin2.getInformationNodes().getNodes("INFO").size());
        // No DAU stands at or under B, so that bin does not exist.
        assertNull(bins.getBin("B"));

        String dump = DsxpBinUtils.dumpAsPrintable(bins);
        // The dump starts with the bin count and lists each bin as "(Bin)pos:name=…:id=…" with the
        // identifiers of its nodes.
        assertTrue(dump.startsWith("Warehouse Bins(size=" + bins.size() + ")"));
        assertTrue(dump.contains("(Bin)A-1-2:name=A-1-2:id=A-1-2"));
        assertTrue(dump.contains(binInfo.identifier()));
    }
}
