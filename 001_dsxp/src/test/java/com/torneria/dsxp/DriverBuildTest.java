/*
 * Installs a working builder, a failing builder and no builder at all for three driver groups,
 * then builds one tree across them. The test checks the worker types that result and the order of
 * the lifecycle hooks. A group whose builder throws, or that has no builder, must get a stub group
 * worker, and destroying the tree must reach the device workers.
 */
package com.torneria.dsxp;

import com.torneria.dsxp.define.ds3p.Ds3pDriverGroupDefinition;
import com.torneria.dsxp.driver.DsxpDriverGroupBuilder;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.driver.registry.DefaultDsxpDriverGroupRegistry;
import com.torneria.dsxp.driver.stub.StubDsxpDriverGroupWorker;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.version.DsxpVersion;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DriverBuildTest {

    @Test
    void buildsWorkersAndStubsAFailingGroup() throws Exception {
        // CALLS is static and shared with every other test, so it is cleared before its order is
        // checked.
        TestDriver.CALLS.clear();
        DefaultDsxpDriverGroupRegistry registry = new DefaultDsxpDriverGroupRegistry();
        registry.installDriver("test", new TestDriver());
        registry.installDriver("bad", new DsxpDriverGroupBuilder() {
            @Override
            public DsxpDriverGroupWorker buildDriverGroup(DsxpDriverGroupNode node) throws Exception {
                throw new DsxpException("no hardware");
            }

            @Override
            public DsxpVersion version() {
                return null;
            }
        });
        // A name can be installed only once; a second builder under "test" is refused.
        assertThrows(DsxpException.class, () -> registry.installDriver("test", new TestDriver()));

        Ds3pDeviceTree tree = new Ds3pDeviceTree(new DefaultDsxpEventContext(), new DsxpMemoryStorage());
        DsxpDeviceNode device = (DsxpDeviceNode) tree.define("ds3p:tcp://127.0.0.1:1/X/A-1/7?driver=test");
        DsxpDauNode badDau = (DsxpDauNode) tree.define("ds3p:tcp://127.0.0.1:2/X/B-1?driver=bad");
        tree.define("ds3p:tcp://127.0.0.1:3/X/C-1?driver=unknown");

        assertEquals(6, tree.buildDrivers(registry));
        assertInstanceOf(TestDriver.Device.class, device.getDeviceWorker());
        String id = device.identifier();
        // The device's hooks must run as create, then convert, then complete.
        assertTrue(TestDriver.CALLS.indexOf("create:" + id) < TestDriver.CALLS.indexOf("convert:" + id));
        assertTrue(TestDriver.CALLS.indexOf("convert:" + id) < TestDriver.CALLS.indexOf("complete:" + id));

        DsxpDriverGroupNode badRoot = tree.getRoots().get(Ds3pDriverGroupDefinition.getDefinition("bad"));
        // The stub keeps the exception the failing builder threw. The DAUs of that group get no
        // worker.
        StubDsxpDriverGroupWorker stub = (StubDsxpDriverGroupWorker) badRoot.getDriverGroupWorker();
        assertEquals("no hardware", stub.getBuildError().getMessage());
        assertNull(badDau.getDauWorker());
        DsxpDriverGroupNode unknownRoot = tree.getRoots().get(Ds3pDriverGroupDefinition.getDefinition("unknown"));
        // A driver name with no installed builder also ends up with a stub group worker, not with
        // a build failure.
        assertInstanceOf(StubDsxpDriverGroupWorker.class, unknownRoot.getDriverGroupWorker());

        tree.invalidAndDestroy();
        // invalidAndDestroy reaches the onDestroy hook of the device worker.
        assertTrue(TestDriver.CALLS.contains("destroy:" + id));
    }
}
