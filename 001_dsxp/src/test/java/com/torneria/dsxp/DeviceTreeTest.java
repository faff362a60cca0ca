/*
 * Checks how Ds3pDeviceTree turns ds3p URLs into connection, DAU and device nodes. URLs with the
 * same connection prefix share one connection node. The test also covers lookup by identifier, the
 * search for parent DAUs by position, rejection of malformed URLs, and percent-encoding of the
 * target.
 */
package com.torneria.dsxp;

import com.torneria.dsxp.define.DsxpDauPosition;
import com.torneria.dsxp.define.ds3p.Ds3pException;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DeviceTreeTest {

    private final Ds3pDeviceTree tree = new Ds3pDeviceTree(new DefaultDsxpEventContext(), new DsxpMemoryStorage());

    @Test
    void definesTheChainFromUrls() throws Exception {
        DsxpDeviceNode device = (DsxpDeviceNode) tree.define(
                "ds3p:tcp://127.0.0.1:20108/RF_HF/A-1/5/6?driver=test&device=reader&gain=3");
        assertEquals("5/6", device.getDeviceDef().getDeviceId());
        assertEquals("reader", device.getDeviceDef().getDeviceType());
        assertEquals("3", device.getDef().props().get("gain"));
        // Defining device 5/6 also creates device 5 as its parent.
        assertEquals("5", device.getParentDeviceNode().getDeviceDef().getDeviceId());

        // Same target and port as above, so this DAU joins the existing connection node, which
        // then holds A-1 and A-1-2.
        DsxpDauNode second = (DsxpDauNode) tree.define("ds3p:tcp://127.0.0.1:20108/RF_HF/A-1-2?driver=test");
        DsxpConnectionNode conn = second.getConnNode();
        assertSame(conn, device.getParentDauNode().getConnNode());
        assertEquals(2, conn.getDauNodes().size());
        assertEquals("127.0.0.1", conn.getConnDef().getTarget());
        assertEquals(List.of("20108"), conn.getConnDef().getParams());
        assertSame(device, tree.find(device.identifier()));
        assertSame(second, tree.find("test", second.identifier()));

        // A URL without a driver query falls into the "mit_dsp" driver group.
        assertEquals("mit_dsp", tree.define("ds3p:uart://ttyS0:9600,8,n,1").getDef().driverGroupName());

        // For A-1-2 the parents are A-1 and A-1-2 itself. A-1-2 is also among the parents of the
        // deeper position A-1-2-7, and B matches nothing.
        List<DsxpDauNode> parents = tree.findAllParentDau("test", new DsxpDauPosition("A-1-2"));
        assertEquals(2, parents.size());
        assertEquals(List.of(second), tree.findAllParentDau("test", new DsxpDauPosition("A-1-2-7"))
                .stream().filter(n -> n.getDauPos().equals("A-1-2")).toList());
        assertTrue(tree.findAllParentDau("test", new DsxpDauPosition("B")).isEmpty());
    }

    @Test
    void rejectsInvalidUrls() {
        // The three URLs fail for a single slash after the scheme, a wrong ds4p prefix and a space
        // inside the DAU type.
        assertThrows(Ds3pException.class, () -> tree.define("ds3p:tcp:/127.0.0.1"));
        assertThrows(Ds3pException.class, () -> tree.define("ds4p:tcp://127.0.0.1"));
        assertThrows(Ds3pException.class, () -> tree.define("ds3p:tcp://127.0.0.1/RF HF/A"));
    }

    @Test
    void encodesTargetInTheIdentifier() throws Exception {
        // %2F decodes to "/" in the stored target, while the identifier keeps the encoded form.
        DsxpConnectionNode conn = (DsxpConnectionNode) tree.define("ds3p:uart://dev%2FttyS0:9600");
        assertEquals("dev/ttyS0", conn.getConnDef().getTarget());
        assertEquals("ds3p:uart://dev%2FttyS0:9600", conn.identifier());
    }
}
