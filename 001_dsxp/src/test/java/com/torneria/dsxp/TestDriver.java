/*
 * Test driver group: the group worker it builds creates a Conn for each connection, a DAU worker
 * picked by DAU type and a Device for each device. Every DAU and device worker derives from
 * Worker, whose hooks append "hook:identifier" entries to the static CALLS list for tests to check
 * order against. serialLine gives tests an in-memory serial line to hand to any UART worker.
 */
package com.torneria.dsxp;

import com.torneria.dsxp.driver.AbstractDsxpDriverGroupBuilder;
import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.driver.SimpleDsxpDriverGroupWorker;
import com.torneria.dsxp.driver.serial.SerialFactory;
import com.torneria.dsxp.driver.serial.SerialWrapper;
import com.torneria.dsxp.driver.simple.conn.AbstractUartConnectionWorker;
import com.torneria.dsxp.driver.simple.dau.LifecycleDauWorker;
import com.torneria.dsxp.driver.state.DauWorkerState;
import com.torneria.dsxp.driver.state.DeviceWorkerState;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.warehouse.bin.worker.DsxpBinControlWorker;
import com.torneria.dsxp.warehouse.bin.worker.DsxpBinDatasourceWorker;
import com.torneria.dsxp.warehouse.bin.worker.DsxpBinInformationWorker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small driver group, as a caller of the framework writes one: DAU type DS, CTL or INFO picks the
 * bin role of the DAU worker, the "order" prop its order number. Every hook is recorded in CALLS.
 */
public class TestDriver extends AbstractDsxpDriverGroupBuilder {

    /**
     * CALLS is static and only ever appended to here, so its entries pile up across tests until a
     * test clears it. It is a concurrent list, so appends from any thread are kept while a test
     * iterates it.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    public TestDriver() {
        // The base is given this properties file name to load version data from.
        // EventStorageVersionTest expects the file to be absent.
        super("test-driver.properties");
    }

    @Override
    public DsxpDriverGroupWorker buildDriverGroup(DsxpDriverGroupNode node) {
        return new SimpleDsxpDriverGroupWorker(node) {
            @Override
            public String name() {
                return "test";
            }

            // The group's own convertProps records nothing; only workers derived from Worker write
            // to CALLS.
            @Override
            public void convertProps() {
            }

            @Override
            public DsxpConnectionWorker buildConnection(DsxpConnectionNode node) {
                return new Conn(node);
            }

            @Override
            public DsxpDauWorker buildDau(DsxpDauNode node) {
                // Any DAU type other than the three bin roles gets a plain Dau.
                switch (node.getDauDef().getDauType()) {
                    case "DS": return new DatasourceDau(node);
                    case "CTL": return new ControlDau(node);
                    case "INFO": return new InfoDau(node);
                    default: return new Dau(node);
                }
            }

            @Override
            public DsxpDeviceWorker buildDevice(DsxpDeviceNode node) {
                return new Device(node);
            }
        };
    }

    /**
     * Each hook records its name with the node's identifier, e.g. "create:" followed by the
     * identifier, so tests can compare the positions of entries in CALLS.
     */
    public abstract static class Worker {
        final DsxpDeviceTreeNode node;

        Worker(DsxpDeviceTreeNode node) {
            this.node = node;
        }

        void record(String hook) {
            CALLS.add(hook + ":" + node.identifier());
        }

        public void onCreate() {
            record("create");
        }

        public void onBuildComplete() {
            record("complete");
        }

        public void convertProps() {
            record("convert");
        }

        public void onDestroy() {
            record("destroy");
        }

        public DsxpDeviceTreeNode node() {
            return node;
        }
    }

    /**
     * A serial line whose device sends the given bytes and whose writes go to out.
     */
    public static SerialFactory serialLine(byte[] received, OutputStream out) {
        // Each factory call builds a new wrapper with a fresh input stream over the same received
        // array, so every open reads from the first byte again. All opens write into the same out
        // stream, and open and close do nothing.
        return config -> new SerialWrapper() {
            private final InputStream in = new ByteArrayInputStream(received);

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
                return out;
            }
        };
    }

    /**
     * A UART connection to a silent device: its loop is the framework's SimpleConnectionWorkerTask.
     */
    public static class Conn extends AbstractUartConnectionWorker {
        Conn(DsxpConnectionNode node) {
            // The device sends nothing, and writes go into a buffer no test reads.
            super(node, serialLine(new byte[0], new ByteArrayOutputStream()));
        }

        @Override
        public int getPacketTimeout() {
            // The test driver's packet timeout is 100 ms.
            return 100;
        }
    }

    public static class Dau extends Worker implements LifecycleDauWorker {
        private final DauWorkerState state = new DauWorkerState();

        Dau(DsxpDeviceTreeNode node) {
            super(node);
        }

        @Override
        public DauWorkerState state() {
            return state;
        }

        @Override
        public int getOrderNo() {
            // A DAU whose URL has no "order" prop gets order number 0.
            return node.getDef().props().getInt("order", 0);
        }

        @Override
        public void onCycleStart() {
            record("start");
        }

        @Override
        public void onTick() {
            record("tick");
        }

        @Override
        public void onCycleEnd() {
            record("end");
        }
    }

    /**
     * The three DAU subclasses differ only in the bin worker interface they implement, which is
     * what gives each one its bin role.
     */
    static class DatasourceDau extends Dau implements DsxpBinDatasourceWorker {
        DatasourceDau(DsxpDeviceTreeNode node) {
            super(node);
        }
    }

    static class ControlDau extends Dau implements DsxpBinControlWorker {
        ControlDau(DsxpDeviceTreeNode node) {
            super(node);
        }
    }

    static class InfoDau extends Dau implements DsxpBinInformationWorker {
        InfoDau(DsxpDeviceTreeNode node) {
            super(node);
        }
    }

    public static class Device extends Worker implements DsxpDeviceWorker {
        /**
         * The state object is created with the worker and returned unchanged by state(), so it is
         * never null unless a subclass overrides state(), as OnlineAndBinsTest does.
         */
        private final DeviceWorkerState state = new DeviceWorkerState();

        Device(DsxpDeviceTreeNode node) {
            super(node);
        }

        @Override
        public void update() {
        }

        @Override
        public DeviceWorkerState state() {
            return state;
        }
    }
}
