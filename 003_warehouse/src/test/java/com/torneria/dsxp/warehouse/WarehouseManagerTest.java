/*
 * Tests of SimpleWarehouseManager over a device tree defined from URLS. They cover building the
 * component tree from DAU positions, virtual components, props and cached confs, inventory
 * persistence and events, and hardware state events. Every test calls newManager, which stores the
 * new tree in the field that tearDown destroys. The inventory test builds a second manager on the
 * same storage to read back the stored state. WorksheetTest reuses the static setup.
 */
package com.torneria.dsxp.warehouse;

import com.torneria.dsxp.driver.registry.DefaultDsxpDriverGroupRegistry;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.warehouse.component.Shelf;
import com.torneria.dsxp.warehouse.component.ShelfBin;
import com.torneria.dsxp.warehouse.component.ShelfLayer;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.component.conf.ComponentConfIds;
import com.torneria.dsxp.warehouse.component.conf.ComponentInvConf;
import com.torneria.dsxp.warehouse.component.conf.ComponentName;
import com.torneria.dsxp.warehouse.component.conf.WarehouseSku;
import com.torneria.dsxp.warehouse.component.state.ComHardwareState;
import com.torneria.dsxp.warehouse.component.state.bin.BinInventoryState;
import com.torneria.dsxp.warehouse.event.HardwareStateEvent;
import com.torneria.dsxp.warehouse.event.InventoryUpdateEvent;
import com.torneria.dsxp.warehouse.event.WarehouseEventIds;
import com.torneria.dsxp.warehouse.utils.BinInventoryUtils;
import com.torneria.dsxp.warehouse.utils.ComponentCodes;
import com.torneria.dsxp.warehouse.utils.ComponentConfUtils;
import com.torneria.dsxp.warehouse.utils.ComponentHardwareStateUtils;
import com.torneria.dsxp.warehouse.utils.DauComponentCode;
import com.torneria.dsxp.warehouse.utils.WarehouseComponentUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WarehouseManagerTest {

    /**
     * Positions form the hierarchy. A is a shelf and A-1 a layer, each with an ACL DAU. A-1-1 and
     * A-1-2 are bins with INV DAUs, and warehouse_enable=false disables A-1-2. The port-2
     * connection names a driver that is never installed.
     */
    static final List<String> URLS = List.of(
            "ds3p:tcp://127.0.0.1:1/ACL/A?driver=wh_test",
            "ds3p:tcp://127.0.0.1:1/ACL/A-1?driver=wh_test",
            "ds3p:tcp://127.0.0.1:1/INV/A-1-1?driver=wh_test",
            "ds3p:tcp://127.0.0.1:1/INV/A-1-2?driver=wh_test&warehouse_enable=false",
            "ds3p:tcp://127.0.0.1:2?driver=other");

    /**
     * JUnit makes a new instance for each test, so this storage spans every tree built within one
     * test and is what the reload in the inventory test reads from.
     */
    private final DsxpMemoryStorage storage = new DsxpMemoryStorage();
    private Ds3pDeviceTree tree;

    /**
     * A tree from URLS on the given storage, set up through a new manager, as a caller does.
     */
    static SimpleWarehouseManager setup(Ds3pDeviceTree tree) throws Exception {
        // Order the tests rely on: define the nodes, install the driver under wh_test, then let
        // the manager set up the tree.
        for (String url : URLS) {
            tree.define(url);
        }
        DefaultDsxpDriverGroupRegistry registry = new DefaultDsxpDriverGroupRegistry();
        registry.installDriver("wh_test", new TestWarehouseDriver());
        SimpleWarehouseManager manager = new SimpleWarehouseManager();
        manager.setupDeviceTree(tree, registry);
        return manager;
    }

    private SimpleWarehouseManager newManager() throws Exception {
        // Stored in the field so tearDown destroys it. When the inventory test builds a second
        // tree, tearDown destroys that one.
        tree = new Ds3pDeviceTree(new DefaultDsxpEventContext(), storage);
        return setup(tree);
    }

    private static ShelfBin bin(WarehouseManager manager, String code) {
        // The cast assumes the code names a bin.
        return (ShelfBin) manager.findComponent(new DauComponentCode(code));
    }

    @AfterEach
    void tearDown() {
        tree.invalidAndDestroy();
    }

    @Test
    void buildsComponentsFromDauPositions() throws Exception {
        TestWarehouseDriver.CALLS.clear();
        SimpleWarehouseManager manager = newManager();

        ShelfBin bin = bin(manager, "A-1-1");
        ShelfLayer layer = bin.getLayer();
        // The parent chain runs from the bin to the layer, then the shelf, then the warehouse
        // root.
        Shelf shelf = (Shelf) layer.getParent();
        assertEquals("A-1", layer.code().asString());
        assertEquals("A", shelf.code().asString());
        assertSame(manager.getWarehouse(), shelf.getParent());
        // One INV DAU is bound to the bin and one ACL DAU to the shelf, matching the URLs for
        // A-1-1 and A.
        assertEquals(1, bin.getHardwareBinding().getInventoryDaus().size());
        assertEquals(1, shelf.getHardwareBinding().getAccessControlDaus().size());
        assertTrue(TestWarehouseDriver.CALLS.contains("bind A-1-1:A-1-1"));
        assertEquals(1, manager.getSupportedDrivers().size());

        List<String> listed = manager.getAllComponents().stream().map(c -> c.code().asString()).sorted().toList();
        // getAllComponents leaves out the disabled bin A-1-2, which the dump below still shows in
        // the tree.
        assertEquals(List.of("A", "A-1", "A-1-1", "ROOT"), listed);
        assertFalse(bin(manager, "A-1-2").getState().isEnable());

        String dump = WarehouseComponentUtils.dumpAsPrintable(manager.getWarehouse());
        assertTrue(dump.contains("ShelfBin[A-1-2]"));
        assertTrue(dump.contains("InventoryDAU(1)"));
        assertTrue(dump.contains("/INV/A-1-1"));
        assertEquals(5, WarehouseComponentUtils.getAllChildren(manager.getWarehouse()).size());

        // Setting a prop on an unknown code creates a virtual B-2 and also its parent B.
        // cleanVirtualComponents removes both and leaves the DAU-backed bin with its bindings.
        manager.setComponentProp(new DauComponentCode("B-2"), "name", "virtual");
        assertNotNull(manager.findComponent(new DauComponentCode("B")));
        manager.cleanVirtualComponents();
        assertNull(manager.findComponent(new DauComponentCode("B-2")));
        assertNull(manager.findComponent(new DauComponentCode("B")));
        assertNotNull(bin(manager, "A-1-1").getHardwareBinding().getInventoryDaus());
        assertSame(manager.getWarehouse(), manager.findComponent(ComponentCodes.rootCode()));
    }

    @Test
    void propsSettingsAndLookup() throws Exception {
        TestWarehouseDriver.CALLS.clear();
        SimpleWarehouseManager manager = newManager();
        // Four props in one call give a single props callback on the A-1-1 DAU that lists all four
        // names.
        manager.setComponentProps(new DauComponentCode("A-1-1"), Map.of(
                "name", "Bin one", "sku_no", "S-1", "sku_batch_no", "B7", "inv_calibrate", "3"));
        // The disabled A-1-2 still takes the prop, gets the callback and counts in
        // findComponentByProp.
        manager.setComponentProp(new DauComponentCode("A-1-2"), "sku_no", "S-1");

        assertTrue(TestWarehouseDriver.CALLS.contains("props [inv_calibrate, name, sku_batch_no, sku_no]:A-1-1"));
        assertTrue(TestWarehouseDriver.CALLS.contains("props [sku_no]:A-1-2"));
        assertEquals(2, manager.findComponentByProp("sku_no", "S-1").size());
        assertEquals(List.of(bin(manager, "A-1-1")), manager.findComponentByProp("name", "Bin one"));

        ShelfBin bin = bin(manager, "A-1-1");
        WarehouseSku sku = ComponentConfUtils.getSkuConf(bin);
        assertEquals("S-1", sku.getNo());
        assertEquals("B7", sku.getBatchNo());
        assertNull(sku.getUniNo());
        assertEquals("Bin one", ComponentConfUtils.getConf(bin, ComponentConfIds.NAME, ComponentName.class).toString());
        // The layer has no name prop, so its name conf falls back to its code, A-1.
        assertEquals("A-1", ComponentConfUtils.getConf(bin.getLayer(), ComponentConfIds.NAME, ComponentName.class).toString());
        DsxpDauNode dauNode = (DsxpDauNode) tree.find(URLS.get(2).replace("?driver=wh_test", ""));
        // Fetched through the DAU node, the conf still holds the bin's inv_calibrate of 3. The
        // lines below show it is the same cached object the bin returns.
        ComponentInvConf invConf = ComponentConfUtils.getConf(dauNode, ComponentConfIds.INV_CONF, ComponentInvConf.class);
        // compareTo is used because BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal(3).compareTo(invConf.getCalibrateThreshold()));

        // a loaded conf is kept until the props change
        invConf.setCalibrateThreshold(BigDecimal.TEN);
        assertEquals(BigDecimal.TEN, ComponentConfUtils.getConf(bin, ComponentConfIds.INV_CONF, ComponentInvConf.class).getCalibrateThreshold());

        // Changing sku_no to S-2 makes the SKU conf read S-2 and reloads the inventory conf from
        // props, so its threshold is 3 again and the TEN set by hand is gone.
        manager.setComponentProp(bin.code(), "sku_no", "S-2");
        assertEquals("S-2", ComponentConfUtils.getSkuConf(bin).getNo());
        assertEquals(0, new BigDecimal(3).compareTo(ComponentConfUtils.getConf(bin, ComponentConfIds.INV_CONF, ComponentInvConf.class).getCalibrateThreshold()));
    }

    @Test
    void inventoryIsPersistedEmittedAndCalibrated() throws Exception {
        TestWarehouseDriver.CALLS.clear();
        SimpleWarehouseManager manager = newManager();
        BlockingQueue<InventoryUpdateEvent> events = new ArrayBlockingQueue<>(10);
        tree.getEventContext().registerHandler(WarehouseEventIds.INVENTORY_UPDATE,
                (node, event) -> events.add((InventoryUpdateEvent) event.getData()));
        tree.start();

        ShelfBin bin = bin(manager, "A-1-1");
        // With inv_calibrate at 2, the delta of 10 built below is expected to set
        // isCalibrateRequested.
        manager.setComponentProp(bin.code(), "inv_calibrate", "2");
        DsxpDauNode dauNode = (DsxpDauNode) tree.find(URLS.get(2).replace("?driver=wh_test", ""));
        // Two updates from the same DAU, a measured 7 and then a 10, are followed by one
        // tryEmitInvEvent, and a single event is expected with delta 10 from this DAU.
        BinInventoryUtils.updateMeasuredInv(bin, dauNode, new BigDecimal(7), 0.9, 1000L, null);
        BinInventoryUtils.updateInv(bin, dauNode, new BigDecimal(10), 1.0, 2000L, "raw");
        BinInventoryUtils.tryEmitInvEvent(bin);

        // The timed poll allows for delivery from another thread once the tree is started.
        InventoryUpdateEvent event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals(bin.code(), event.getCode());
        assertEquals(0, new BigDecimal(10).compareTo(event.getInvDelta()));
        assertTrue(event.isCalibrateRequested());
        assertSame(dauNode, event.getInvFrom());
        BinInventoryState invState = bin.getState().getInventoryState();
        // After the emit the pending delta is zero, so a second tryEmitInvEvent has nothing to
        // send and the 200 ms poll stays empty.
        assertEquals(0, BigDecimal.ZERO.compareTo(invState.getInvDelta()));
        BinInventoryUtils.tryEmitInvEvent(bin);
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));

        // calibrate reaches the bin's InventoryDau, which records "calibrate 9:A-1-1".
        BinInventoryUtils.calibrate(bin, new BigDecimal(9));
        assertTrue(TestWarehouseDriver.CALLS.contains("calibrate 9:A-1-1"));

        // A new tree and manager on the same storage read back invStart 10 and invMeasuredEnd 7,
        // so the bin's inventory state was stored.
        tree.invalidAndDestroy();
        BinInventoryState reloaded = bin(newManager(), "A-1-1").getState().getInventoryState();
        assertEquals(0, new BigDecimal(10).compareTo(reloaded.getInvStart()));
        assertEquals(0, new BigDecimal(7).compareTo(reloaded.getInvMeasuredEnd()));
    }

    @Test
    void hardwareStateChangeIsEmitted() throws Exception {
        SimpleWarehouseManager manager = newManager();
        BlockingQueue<HardwareStateEvent> events = new ArrayBlockingQueue<>(10);
        tree.getEventContext().registerHandler(WarehouseEventIds.HARDWARE_STATE,
                (node, event) -> events.add((HardwareStateEvent) event.getData()));
        ShelfBin bin = bin(manager, "A-1-1");
        DsxpDauNode dauNode = (DsxpDauNode) tree.find(URLS.get(2).replace("?driver=wh_test", ""));
        // A bin starts online before any DAU state is applied.
        assertTrue(bin.getState().getHardwareState().isOnline());

        // The DAU worker goes offline first. updateOnline then copies that into the bin and
        // records the DAU as the state's source, as getFrom checks later.
        dauNode.getDauWorker().state().setOnline(false);
        ComponentHardwareStateUtils.updateOnline(bin, dauNode);
        // The state code is a bit set, so overload and underload are joined with |.
        bin.getState().getHardwareState().setStateCode(ComHardwareState.CODE_OVERLOAD | ComHardwareState.CODE_UNDERLOAD);
        ComponentHardwareStateUtils.emitStateEvent(bin);

        // Untimed poll: this test never starts the tree, and the event is expected to be queued by
        // the time emitStateEvent returns.
        HardwareStateEvent event = events.poll();
        assertNotNull(event);
        assertFalse(event.isOnline());
        assertNotEquals(ComHardwareState.CODE_FAULT, event.getHardwareStateCode());
        assertEquals(bin.code(), event.getCode());
        assertSame(dauNode, bin.getState().getHardwareState().getFrom());
        WarehouseComponent unbound = manager.getWarehouse();
        // A manager that never set up a device tree is expected to refuse to emit, throwing
        // WarehouseException.
        assertThrows(WarehouseException.class, () -> new SimpleWarehouseManager().emitEvent(
                WarehouseEventIds.HARDWARE_STATE, new HardwareStateEvent(unbound.code()), false));
    }
}
