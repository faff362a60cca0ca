/*
 * Tests of SimpleWorksheetEngine on the tree built by WarehouseManagerTest.setup. They run a
 * pickup worksheet to its finish through events emitted from DAUs, stop a worksheet by id, check
 * the rule for when an item's inventory delta completes it, and check the name and code
 * conversions of WorksheetConstants. The full-run test follows progress both through a
 * WorksheetListener and through TestWarehouseDriver.CALLS. It waits on a latch and a bounded
 * polling loop because the finish is reported asynchronously.
 */
package com.torneria.dsxp.warehouse;

import com.torneria.dsxp.event.DefaultDsxpEventContext;
import com.torneria.dsxp.storage.DsxpMemoryStorage;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.ds3p.Ds3pDeviceTree;
import com.torneria.dsxp.util.DsxpEventUtils;
import com.torneria.dsxp.warehouse.component.ShelfBin;
import com.torneria.dsxp.warehouse.event.WarehouseEventIds;
import com.torneria.dsxp.warehouse.utils.DauComponentCode;
import com.torneria.dsxp.warehouse.utils.WorksheetUtils;
import com.torneria.dsxp.warehouse.worksheet.Worksheet;
import com.torneria.dsxp.warehouse.worksheet.WorksheetConstants;
import com.torneria.dsxp.warehouse.worksheet.WorksheetException;
import com.torneria.dsxp.warehouse.worksheet.WorksheetItem;
import com.torneria.dsxp.warehouse.worksheet.WorksheetListener;
import com.torneria.dsxp.warehouse.worksheet.event.WorksheetInventoryEventData;
import com.torneria.dsxp.warehouse.worksheet.impl.SimpleWorksheetEngine;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTaskState;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformError;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WorksheetTest {

    /**
     * Builds a pickup item for the bin code with nothing completed yet. skuNo may be null, as in
     * the stop test.
     */
    private static WorksheetItem pickup(String code, int qty, String skuNo) {
        WorksheetItem item = new WorksheetItem(new DauComponentCode(code));
        item.setFlowDir(WorksheetConstants.PICKUP);
        item.setPlanQty(new BigDecimal(qty));
        item.setCompleteQty(BigDecimal.ZERO);
        item.setSkuNo(skuNo);
        return item;
    }

    @Test
    void pickupWorksheetRunsToItsFinish() throws Exception {
        // Each test builds its own tree on its own memory storage, so no component state carries
        // over between tests.
        Ds3pDeviceTree tree = new Ds3pDeviceTree(new DefaultDsxpEventContext(), new DsxpMemoryStorage());
        SimpleWarehouseManager manager = WarehouseManagerTest.setup(tree);
        // Only A-1-1 gets sku_no S-1, so the first item matches its SKU and the second, which asks
        // A-1-2 for S-9, does not.
        manager.setComponentProp(new DauComponentCode("A-1-1"), "sku_no", "S-1");
        SimpleWorksheetEngine engine = new SimpleWorksheetEngine();
        engine.setup(manager);
        List<String> heard = new CopyOnWriteArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        engine.setWorksheetListener(new WorksheetListener() {
            public void onWorksheetStart(WorksheetPerformTask worksheet) {
                heard.add("start");
            }

            public void onWorksheetFinish(WorksheetPerformTask performTask) {
                heard.add("finish");
                finished.countDown();
            }

            public void onWorksheetItemError(WorksheetItemPerformTask perform, WorksheetPerformError detail) {
                heard.add("item error");
            }

            public void onWorksheetError(WorksheetPerformTask perform, WorksheetPerformError detail) {
                heard.add("error");
            }

            public void onWorksheetItemUpdate(WorksheetItemPerformTask perform) {
                heard.add("update " + perform.id());
            }

            public void onWorksheetItemFinish(WorksheetItemPerformTask perform) {
                heard.add("item finish " + perform.id());
            }
        });
        tree.start();
        try {
            Worksheet worksheet = new Worksheet("W1");
            worksheet.getItems().add(pickup("A-1-1", 5, "S-1"));
            worksheet.getItems().add(pickup("A-1-2", 2, "S-9"));
            // Cleared after the tree starts and just before startWorksheet, so subList(0, 4) below
            // sees only calls made by this start.
            TestWarehouseDriver.CALLS.clear();
            engine.startWorksheet(worksheet);

            WorksheetPerformTask task = engine.getRunningWorksheets().get(0);
            WorksheetItemPerformTask first = task.getItemTasks().get(0);
            WorksheetItemPerformTask second = task.getItemTasks().get(1);
            // Start order is the driver, then the bin's inventory DAU, then the access DAUs from
            // the layer A-1 up to the shelf A. Later entries are not checked.
            assertEquals(List.of("driver start:W1", "inventory start W1@A-1-1:A-1-1", "access start W1@A-1-1:A-1",
                    "access start W1@A-1-1:A"), TestWarehouseDriver.CALLS.subList(0, 4));
            assertEquals(WorksheetConstants.SKU_MATCH_STATE_OK, first.getState().getSkuMatchState());
            assertEquals(WorksheetConstants.SKU_MATCH_STATE_SKU_MISMATCH, second.getState().getSkuMatchState());
            assertSame(first.getBin(), manager.findComponent(new DauComponentCode("A-1-1")));

            DsxpDauNode binDau = (DsxpDauNode) tree.find("ds3p:tcp://127.0.0.1:1/INV/A-1-1");
            // Inventory falling from 10 to 8 on a pickup gives a delta of -2. The test expects
            // that delta on the item with inventory state OK against a planned 5.
            WorksheetInventoryEventData taken = new WorksheetInventoryEventData(first.getBin().code(), first.id());
            taken.setInventoryStart(new BigDecimal(10));
            taken.setInventoryEnd(new BigDecimal(8));
            // The item is checked right after the emit, without waiting, so this event is expected
            // to be handled before emit returns.
            DsxpEventUtils.emit(binDau, WarehouseEventIds.WORKSHEET_INVENTORY_UPDATE, taken, false);
            assertEquals(0, new BigDecimal(-2).compareTo(first.getState().getInventoryDeltaQty()));
            assertEquals(WorksheetConstants.INVENTORY_STATE_OK, first.getState().getInventoryState());
            assertTrue(heard.contains("update W1@A-1-1"));
            // While the item is open, the layer's worksheet state lists it as its first running
            // task.
            assertSame(first, WorksheetUtils.obtainWorksheetState(first.getLayer()).getFirstRunningTask());

            // Each item gets a finish event from its own bin's DAU, with a different reason. The
            // worksheet finish awaited below follows these.
            WorksheetUtils.emitWorksheetFinishEvent(binDau, first.id(), WorksheetConstants.FINISH_REASON_MANUAL);
            DsxpDauNode otherDau = (DsxpDauNode) tree.find("ds3p:tcp://127.0.0.1:1/INV/A-1-2");
            WorksheetUtils.emitWorksheetFinishEvent(otherDau, second.id(), WorksheetConstants.FINISH_REASON_ESL_BTN);
            assertTrue(finished.await(5, TimeUnit.SECONDS));
            // At most 100 polls of 20 ms, about two seconds.
            for (int i = 0; i < 100 && !TestWarehouseDriver.CALLS.contains("driver stop:W1"); i++) {
                Thread.sleep(20); // the engine cleans up, drivers last, right after telling the listener
            }

            // finishBy records the DAU node whose event finished the item.
            assertSame(binDau, first.getState().getFinishBy());
            assertEquals(WorksheetConstants.FINISH_REASON_ESL_BTN, second.getState().getFinishReason());
            // start and the first update must come first and in this order. The finish callbacks
            // are only checked for presence, since their order is not fixed.
            assertEquals(List.of("start", "update W1@A-1-1"), heard.subList(0, 2));
            assertTrue(heard.containsAll(List.of("item finish W1@A-1-1", "item finish W1@A-1-2", "finish")));
            assertTrue(engine.getRunningWorksheets().isEmpty());
            assertTrue(TestWarehouseDriver.CALLS.contains("driver stop:W1"));
            assertTrue(TestWarehouseDriver.CALLS.contains("inventory stop W1@A-1-1:A-1-1"));
            // After cleanup the bin no longer holds the task, and stopWorksheet no longer knows
            // the id W1.
            assertNull(WorksheetUtils.obtainWorksheetState(first.getBin()).findTask(first.id()));
            assertThrows(WorksheetException.class, () -> engine.stopWorksheet("W1"));
        } finally {
            tree.invalidAndDestroy();
        }
    }

    @Test
    void stopWorksheetFinishesOpenItems() throws Exception {
        // The tree is never started here. stopWorksheet alone is expected to finish the open item
        // with reason MANUAL.
        Ds3pDeviceTree tree = new Ds3pDeviceTree(new DefaultDsxpEventContext(), new DsxpMemoryStorage());
        SimpleWorksheetEngine engine = new SimpleWorksheetEngine();
        engine.setup(WarehouseManagerTest.setup(tree));
        Worksheet worksheet = new Worksheet("W2");
        worksheet.getItems().add(pickup("A-1-1", 1, null));
        engine.startWorksheet(worksheet);
        WorksheetItemPerformTask item = engine.getRunningWorksheets().get(0).getItemTasks().get(0);

        // An unknown id throws and leaves W2 running for the next call to stop.
        assertThrows(WorksheetException.class, () -> engine.stopWorksheet("nope"));
        engine.stopWorksheet("W2");
        assertTrue(item.getState().isFinish());
        assertEquals(WorksheetConstants.FINISH_REASON_MANUAL, item.getState().getFinishReason());
        assertTrue(engine.getRunningWorksheets().isEmpty());
    }

    private static WorksheetItemPerformTaskState state(int flowDir, int expected, Integer recorded) {
        // State with the expected quantity and nothing completed. A null recorded delta stands for
        // no inventory reading yet.
        WorksheetItemPerformTaskState state = new WorksheetItemPerformTaskState(new BigDecimal(expected), BigDecimal.ZERO, flowDir);
        state.setInventoryDeltaQty(recorded == null ? null : new BigDecimal(recorded));
        return state;
    }

    @Test
    void itemCompletesWhenTheExpectedMagnitudeIsReachedInItsDirection() {
        int pickup = WorksheetConstants.PICKUP;
        int putAway = WorksheetConstants.PUT_AWAY;
        // A pickup of 5 needs a delta of -5 or less. 0, -1, the wrong-way +6 and null fail, while
        // -5 and -7 pass. A put-away needs +5 or more, and FREE counts as complete even at 0.
        assertFalse(WorksheetUtils.isComplete(state(pickup, 5, 0)));
        assertFalse(WorksheetUtils.isComplete(state(pickup, 5, -1)));
        assertFalse(WorksheetUtils.isComplete(state(pickup, 5, 6)));
        assertFalse(WorksheetUtils.isComplete(state(pickup, 5, null)));
        assertTrue(WorksheetUtils.isComplete(state(pickup, 5, -5)));
        assertTrue(WorksheetUtils.isComplete(state(pickup, 5, -7)));
        assertFalse(WorksheetUtils.isComplete(state(putAway, 5, 4)));
        assertTrue(WorksheetUtils.isComplete(state(putAway, 5, 5)));
        assertTrue(WorksheetUtils.isComplete(state(WorksheetConstants.FREE, 5, 0)));

        // An overshot pickup, -7 against 5, counts as complete, but its inventory state resolves
        // to OVER.
        WorksheetItemPerformTaskState over = state(pickup, 5, -7);
        WorksheetUtils.resolveItemPerformInventoryState(over);
        assertEquals(WorksheetConstants.INVENTORY_STATE_OVER, over.getInventoryState());
    }

    @Test
    void constantNamesAndCodesRoundTrip() {
        // Codes 1 to 4 of the inventory state, finish reason and SKU match tables all survive a
        // round trip through their names.
        for (int code = 1; code <= 4; code++) {
            assertEquals(code, WorksheetConstants.getInventoryStateCode(WorksheetConstants.getInventoryStateName(code)));
            assertEquals(code, WorksheetConstants.getFinishReasonCode(WorksheetConstants.getFinishReasonName(code)));
            assertEquals(code, WorksheetConstants.getSKUMatchStateCode(WorksheetConstants.getSKUMatchStateName(code)));
        }
        assertEquals(WorksheetConstants.PICKUP, WorksheetConstants.getFlowDirCode("pickup"));
        // An unknown flow direction prints as its number, but the number does not parse back: "7"
        // gives code 0. An unknown assist mode prints as Unknown(n).
        assertEquals("7", WorksheetConstants.getFlowDirName(7));
        assertEquals(0, WorksheetConstants.getFlowDirCode("7"));
        assertEquals("Unknown(9)", WorksheetConstants.getAssistModeName(9));
        // The assist mode lookup accepts the capitalised name "Focus".
        assertEquals(WorksheetConstants.ASSIST_MODE_FOCUS, WorksheetConstants.getAssistModeCode("Focus"));
    }
}
