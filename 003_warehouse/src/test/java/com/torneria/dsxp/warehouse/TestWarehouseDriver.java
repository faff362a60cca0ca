/*
 * Test driver group that writes the calls it receives into the static CALLS list, so tests can
 * assert on their order and content. The builder makes a Group for each driver group node. A Group
 * names itself wh_test, builds connections that do nothing, builds no devices, serves as its own
 * WorksheetDriver and turns each DAU node into an Inventory or an AccessControl. Entries written
 * by a Dau end in ':' and the DAU position, so "bind A-1-1:A-1-1" means the DAU at A-1-1 was bound
 * to component A-1-1. Driver-level entries have no such suffix.
 */
package com.torneria.dsxp.warehouse;

import com.torneria.dsxp.driver.AbstractDsxpDriverGroupBuilder;
import com.torneria.dsxp.driver.DsxpConnectionTask;
import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.driver.SimpleDsxpDriverGroupWorker;
import com.torneria.dsxp.driver.state.ConnectionState;
import com.torneria.dsxp.driver.state.DauWorkerState;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.worker.AccessControlDau;
import com.torneria.dsxp.warehouse.worker.ComponentWorksheetResult;
import com.torneria.dsxp.warehouse.worker.InventoryDau;
import com.torneria.dsxp.warehouse.worker.WarehouseSupportedDriver;
import com.torneria.dsxp.warehouse.worksheet.WorksheetDriver;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A caller's warehouse-supported driver group: DAU type INV gives an InventoryDau, any other type
 * an AccessControlDau. Every call into it is recorded in CALLS.
 */
public class TestWarehouseDriver extends AbstractDsxpDriverGroupBuilder {

    /**
     * A copy-on-write list lets tests iterate or take subList while engine callbacks on other
     * threads keep adding. Because it is static, tests clear it before they act.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    public TestWarehouseDriver() {
        // The named properties resource goes to the parent builder.
        super("test-warehouse-driver.properties");
    }

    @Override
    public DsxpDriverGroupWorker buildDriverGroup(DsxpDriverGroupNode node) {
        return new Group(node);
    }

    static class Group extends SimpleDsxpDriverGroupWorker implements WarehouseSupportedDriver, WorksheetDriver {
        Group(DsxpDriverGroupNode node) {
            super(node);
        }

        @Override
        public String name() {
            // Matches the driver=wh_test in the test URLs and the key the tests install this
            // builder under.
            return "wh_test";
        }

        @Override
        public void convertProps() {
        }

        @Override
        public DsxpConnectionWorker buildConnection(DsxpConnectionNode node) {
            // An inert connection worker: no task, null state, and node() returns the connection
            // node it was built for.
            return new DsxpConnectionWorker() {
                @Override
                public DsxpConnectionTask createConnectionTask() {
                    return null;
                }

                @Override
                public ConnectionState state() {
                    return null;
                }

                @Override
                public void onCreate() {
                }

                @Override
                public void onBuildComplete() {
                }

                @Override
                public void convertProps() {
                }

                @Override
                public void onDestroy() {
                }

                @Override
                public DsxpDeviceTreeNode node() {
                    return node;
                }
            };
        }

        @Override
        public DsxpDauWorker buildDau(DsxpDauNode node) {
            // The DAU type segment of the URL picks the role. /INV/A-1-1 gives an Inventory,
            // /ACL/A and /ACL/A-1 give an AccessControl, and any other type also falls to
            // AccessControl.
            return "INV".equals(node.getDauDef().getDauType()) ? new Inventory(node) : new AccessControl(node);
        }

        @Override
        public DsxpDeviceWorker buildDevice(DsxpDeviceNode node) {
            return null;
        }

        @Override
        public WorksheetDriver getWorksheetDriver() {
            // Returns the group itself, so the engine's driver-level start and stop land in the
            // two methods below and are recorded without a DAU position.
            return this;
        }

        @Override
        public void onWorksheetStart(WorksheetPerformTask task) {
            // Entries look like "driver start:W1", keyed by the worksheet id.
            CALLS.add("driver start:" + task.getWorksheet().getId());
        }

        @Override
        public void onWorksheetStop(WorksheetPerformTask task) {
            CALLS.add("driver stop:" + task.getWorksheet().getId());
        }
    }

    /**
     * Common base of both DAU kinds. It holds the tree node, its own DauWorkerState (tests flip
     * its online flag) and the component it was bound to.
     */
    public abstract static class Dau {
        final DsxpDauNode node;
        final DauWorkerState state = new DauWorkerState();
        WarehouseComponent component;

        Dau(DsxpDauNode node) {
            this.node = node;
        }

        /**
         * For example, "calibrate 9" recorded by the DAU at A-1-1 becomes "calibrate 9:A-1-1".
         */
        void record(String call) {
            CALLS.add(call + ":" + node.getDauPos());
        }

        public void onCreate() {
        }

        public void onBuildComplete() {
        }

        public void convertProps() {
        }

        public void onDestroy() {
        }

        public DsxpDeviceTreeNode node() {
            return node;
        }

        public DauWorkerState state() {
            return state;
        }

        public void onWarehousePropsUpdate(List<String> propNames) {
            // Names are sorted so the entry does not depend on map order. Setting name, sku_no,
            // sku_batch_no and inv_calibrate together records "props [inv_calibrate, name,
            // sku_batch_no, sku_no]".
            record("props " + propNames.stream().sorted().toList());
        }

        public void onComponentBind(WarehouseManager manager, WarehouseComponent component) {
            // Kept so getComponent can hand back the bound component; it is null until the manager
            // binds one.
            this.component = component;
            record("bind " + component.code());
        }

        public WarehouseComponent getComponent() {
            return component;
        }
    }

    public static class Inventory extends Dau implements InventoryDau {
        Inventory(DsxpDauNode node) {
            super(node);
        }

        @Override
        public String getChannelCategory() {
            return "weight";
        }

        @Override
        public void onWorksheetStart(WorksheetItemPerformTask item) {
            // item.id() has the form worksheet@bin, so this records "inventory start
            // W1@A-1-1:A-1-1".
            record("inventory start " + item.id());
        }

        @Override
        public void onWorksheetStop(WorksheetItemPerformTask item) {
            record("inventory stop " + item.id());
        }

        @Override
        public void calibrateInventory(BigDecimal inventory) {
            record("calibrate " + inventory);
        }
    }

    public static class AccessControl extends Dau implements AccessControlDau {
        AccessControl(DsxpDauNode node) {
            super(node);
        }

        @Override
        public ComponentWorksheetResult onWorksheetStart(WorksheetItemPerformTask perform) {
            // The access DAUs of the layer and the shelf above a bin record here. The worksheet
            // test expects "access start W1@A-1-1:A-1" followed by "access start W1@A-1-1:A".
            record("access start " + perform.id());
            return new ComponentWorksheetResult();
        }

        @Override
        public void onWorksheetStop(WorksheetItemPerformTask perform) {
            record("access stop " + perform.id());
        }
    }
}
