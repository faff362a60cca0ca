package com.torneria.dsxp.example;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.driver.registry.GlobalDsxpDriverGroupRegistry;
import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.jtrfid.RfidDriverConstants;
import com.torneria.dsxp.jtrfid.RfidEvents;
import com.torneria.dsxp.jtrfid.worker.driver.JTRfidDriverGroupBuilder;
import com.torneria.dsxp.jtrfid.worker.dto.HFDauData;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.warehouse.SimpleWarehouseManager;
import com.torneria.dsxp.warehouse.utils.WarehouseComponentUtils;

/**
 * The caller's part, and no more: defines the reader DAUs from their ds3p URLs, installs the JT
 * driver, sets the tree up through the warehouse manager, prints each card read, and after the
 * given time prints what the manager holds and the tree's version.
 * <p>
 * Usage: ReaderExample &lt;seconds&gt; &lt;ds3p URL&gt; [&lt;ds3p URL&gt; ...]
 */
public class ReaderExample {

    public static void main(String[] args) throws Exception {
        System.exit(run(args));
    }

    static int run(String[] args) throws Exception {
        if (args.length < 2 || !args[0].matches("\\d+")) {
            System.err.println("Usage: ReaderExample <seconds> <ds3p URL> [<ds3p URL> ...]");
            return 2;
        }
        DefaultDsxpEventContext eventContext = new DefaultDsxpEventContext();
        Ds3pDeviceTree tree = new Ds3pDeviceTree(eventContext, new DsxpMemoryStorage());
        SimpleWarehouseManager manager = new SimpleWarehouseManager();
        try {
            for (int i = 1; i < args.length; i++) {
                tree.define(args[i]);
            }
            // This example hands the driver no serial ports, so it reads over TCP only.
            JTRfidDriverGroupBuilder builder = new JTRfidDriverGroupBuilder(null);
            GlobalDsxpDriverGroupRegistry registry = GlobalDsxpDriverGroupRegistry.INSTANCE;
            registry.installDriver(RfidDriverConstants.DriverName.JT_RFID, builder);
            registry.installDriver(RfidDriverConstants.DriverName.JT_HF_READER, builder);
            manager.setupDeviceTree(tree, registry);
        } catch (DsxpException e) {
            System.err.println("Error: " + e.getMessage());
            return 1;
        }
        eventContext.registerHandler(RfidEvents.RFID_CARD_PRESS, (node, event) -> {
            HFDauData card = (HFDauData) event.getData();
            System.out.println("Card: position=" + ((DsxpDauNode) node).getDauPos()
                    + " reader=" + card.getDeviceSn() + " epc=" + card.getEpc());
        });

        tree.start();
        Thread.sleep(Integer.parseInt(args[0]) * 1000L);
        System.out.print(WarehouseComponentUtils.dumpAsPrintable(manager.getWarehouse()));
        System.out.println("Version: " + tree.version());
        tree.invalidAndDestroy();
        return 0;
    }
}
