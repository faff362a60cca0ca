/*
 * Shared steps for running worksheets against warehouse components: fetching or lazily creating a
 * component's worksheet state, judging an item task's inventory delta and SKU against its
 * worksheet item, and closing item tasks and whole worksheets. Quantities are signed deltas,
 * negative for pickup and positive for put-away, so the checks compare signs first and magnitudes
 * second. Finishing a worksheet marks every unfinished item task finished, finishes the task, and
 * then has the engine clean up by worksheet id. emitWorksheetFinishEvent separately announces a
 * submit event for the component behind a node.
 */
package com.torneria.dsxp.warehouse.utils;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.util.DecimalUtils;
import com.torneria.dsxp.util.DsxpEventUtils;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.StringUtils;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.component.conf.WarehouseSku;
import com.torneria.dsxp.warehouse.component.prop.ComponentProps;
import com.torneria.dsxp.warehouse.component.prop.WarehousePropNames;
import com.torneria.dsxp.warehouse.component.state.ComponentStateValues;
import com.torneria.dsxp.warehouse.component.state.ComponentStateValueKeys;
import com.torneria.dsxp.warehouse.event.WarehouseEventIds;
import com.torneria.dsxp.warehouse.worksheet.WorksheetConstants;
import com.torneria.dsxp.warehouse.worksheet.WorksheetEngine;
import com.torneria.dsxp.warehouse.worksheet.WorksheetItem;
import com.torneria.dsxp.warehouse.worksheet.event.WorksheetSubmitEventData;
import com.torneria.dsxp.warehouse.worksheet.state.ComponentWorksheetStateValue;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTaskState;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorksheetUtils {

    private static final Logger log = LoggerFactory.getLogger(WorksheetUtils.class);

    public static ComponentWorksheetStateValue obtainWorksheetState(WarehouseComponent component) {
        if (component == null) {
            return null;
        }
        ComponentStateValues stateValues = component.getState().getStateValues();
        ComponentWorksheetStateValue value = stateValues.get(ComponentStateValueKeys.WORKSHEET,
                                                             ComponentWorksheetStateValue.class);
        // A missing worksheet state is created and stored in the component's state values, so
        // later calls find the stored value instead of null.
        if (value == null) {
            value = new ComponentWorksheetStateValue();
            stateValues.set(value);
        }
        return value;
    }

    public static boolean isComplete(WorksheetItemPerformTaskState state) {
        // A finished task counts as complete whatever its quantities are.
        if (state.isFinish()) {
            return true;
        }
        BigDecimal expectedInventoryDeltaQty = state.getExpectedInventoryDeltaQty();
        // With no expected delta there is nothing to meet, so the item is complete.
        if (expectedInventoryDeltaQty == null) {
            return true;
        }
        BigDecimal inventoryDeltaQty = state.getInventoryDeltaQty();
        // An expected delta with nothing recorded yet is not complete.
        if (inventoryDeltaQty == null) {
            return false;
        }
        // Same sign and at least the expected magnitude: an expected 5 is met by a recorded 5 or
        // 6, an expected -5 by -5 or -6, but not by 0 or -1.
        return DecimalUtils.signum(inventoryDeltaQty) == DecimalUtils.signum(expectedInventoryDeltaQty)
                && DecimalUtils.compare(inventoryDeltaQty.abs(), expectedInventoryDeltaQty.abs()) >= 0;
    }

    /**
     * Turns a remaining quantity into a signed inventory delta. PICKUP gives a negative delta and
     * PUT_AWAY a positive one, e.g. remaining 5 with PICKUP gives -5. Any other direction, or a
     * null remaining, gives null.
     */
    public static BigDecimal worksheetQtyToInventoryDelta(BigDecimal remaining, int flowDir) {
        if (remaining == null) {
            return null;
        }
        switch (flowDir) {
            case WorksheetConstants.PICKUP:
                return remaining.negate();
            case WorksheetConstants.PUT_AWAY:
                return remaining;
            default:
                return null;
        }
    }

    public static WorksheetPerformTask getFirstWorksheet(WorksheetEngine engine) {
        List<WorksheetPerformTask> runningWorksheets = engine.getRunningWorksheets();
        // Only the first running worksheet is returned, and null when the list is empty.
        return ListUtils.isEmpty(runningWorksheets) ? null : runningWorksheets.get(0);
    }

    public static WorksheetItem createWorksheetItem(ComponentCode componentCode, int itemType) {
        WorksheetItem item = new WorksheetItem(componentCode);
        // FREE matches neither case in worksheetQtyToInventoryDelta, which returns null for it.
        item.setFlowDir(WorksheetConstants.FREE);
        // Plan and complete quantities start at zero, and the caller sets the real amounts.
        item.setPlanQty(BigDecimal.ZERO);
        item.setCompleteQty(BigDecimal.ZERO);
        item.setItemType(itemType);
        return item;
    }

    public static void copyBinSkuToWorksheet(WarehouseComponent component, WorksheetItem item)
            throws DsxpException {
        ComponentProps props = component.getProps();
        // A missing prop defaults to null, so a bin without a SKU copies nulls onto the item.
        String skuNo = props.getString(WarehousePropNames.SKU_NO, null);
        String skuBatchNo = props.getString(WarehousePropNames.SKU_BATCH_NO, null);
        String skuItemNo = props.getString(WarehousePropNames.SKU_ITEM_NO, null);
        item.setSkuNo(skuNo);
        item.setSkuBatchNo(skuBatchNo);
        item.setSkuItemNo(skuItemNo);
    }


    /**
     * Sets OK when either delta is missing or the recorded magnitude falls short, ADVERSE when the
     * signs differ, OVER when it overshoots, and COMPLETED on an exact match. Example: expected -5
     * with recorded -7 gives OVER; with recorded 3 it gives ADVERSE.
     */
    public static void resolveItemPerformInventoryState(WorksheetItemPerformTaskState taskState) {
        BigDecimal expectedDelta = taskState.getExpectedInventoryDeltaQty();
        BigDecimal inventoryDelta = taskState.getInventoryDeltaQty();
        if (expectedDelta == null || inventoryDelta == null) {
            taskState.setInventoryState(WorksheetConstants.INVENTORY_STATE_OK);
            return;
        }
        int expectedDeltaSignum = DecimalUtils.signum(expectedDelta);
        // A recorded 0 against any nonzero expectation has a different sign and is ADVERSE.
        if (expectedDeltaSignum != DecimalUtils.signum(inventoryDelta)) {
            taskState.setInventoryState(WorksheetConstants.INVENTORY_STATE_ADVERSE);
            return;
        }
        int compareRes = DecimalUtils.compare(inventoryDelta.abs(), expectedDelta.abs());
        if (compareRes > 0) {
            taskState.setInventoryState(WorksheetConstants.INVENTORY_STATE_OVER);
        } else if (compareRes < 0) {
            taskState.setInventoryState(WorksheetConstants.INVENTORY_STATE_OK);
        } else {
            taskState.setInventoryState(WorksheetConstants.INVENTORY_STATE_COMPLETED);
        }
    }

    /**
     * Checks run in a fixed order and the first mismatch decides. Uni number or number gives
     * SKU_MISMATCH, batch BATCH_MISMATCH, item ITEM_MISMATCH; only a full match gives OK.
     */
    public static void matchSku(WorksheetItemPerformTask task, WarehouseSku sku) {
        WorksheetItem item = task.getWorksheetItem();
        String skuUniNo = item.getSkuUniNo();
        String skuNo = item.getSkuNo();
        String skuBatchNo = item.getSkuBatchNo();
        String skuItemNo = item.getSkuItemNo();

        WorksheetItemPerformTaskState state = task.getState();

        // The uni number and the number both report SKU_MISMATCH, so the state does not show which
        // of the two differed.
        if (!StringUtils.equals(skuUniNo, sku.getUniNo())) {
            state.setSkuMatchState(WorksheetConstants.SKU_MATCH_STATE_SKU_MISMATCH);
            return;
        }
        if (!StringUtils.equals(skuNo, sku.getNo())) {
            state.setSkuMatchState(WorksheetConstants.SKU_MATCH_STATE_SKU_MISMATCH);
            return;
        }
        if (!StringUtils.equals(skuBatchNo, sku.getBatchNo())) {
            state.setSkuMatchState(WorksheetConstants.SKU_MATCH_STATE_BATCH_MISMATCH);
            return;
        }
        if (!StringUtils.equals(skuItemNo, sku.getItemNo())) {
            state.setSkuMatchState(WorksheetConstants.SKU_MATCH_STATE_ITEM_MISMATCH);
            return;
        }
        state.setSkuMatchState(WorksheetConstants.SKU_MATCH_STATE_OK);
    }

    public static void finishWorksheet(WorksheetItemPerformTaskState taskState, int reason, DsxpDauNode node) {
        // The item-level overload, which the worksheet-level finishWorksheet calls for each
        // unfinished item with reason MANUAL and a null node.
        taskState.setFinish(true);
        taskState.setFinishBy(node);
        taskState.setFinishReason(reason);
    }


    public static void checkForFinish(WorksheetPerformTask task, WorksheetEngine engine) {
        List<WorksheetItemPerformTask> itemTasks = task.getItemTasks();
        // One unfinished item ends the check, so the worksheet finishes only once all item tasks
        // are finished; an empty item list finishes it at once.
        for (WorksheetItemPerformTask itemTask : itemTasks) {
            boolean finish = itemTask.getState().isFinish();
            if (!finish) {
                return;
            }
        }
        finishWorksheet(task, engine);
    }

    public static void emitWorksheetFinishEvent(DsxpDauNode node, String taskId, int submitReason) {
        // Wraps the single task id in a one-element list for the list overload.
        emitWorksheetFinishEvent(node, Collections.singletonList(taskId), submitReason);
    }

    public static void emitWorksheetFinishEvent(DsxpDauNode node, List<String> taskIds,
                                                int submitReason) {
        // The event is built from the component bound to the node; for a non-warehouse node a
        // warning is logged and nothing is emitted.
        WarehouseComponent component = WarehouseComponentUtils.getComponentFromNode(node);
        if (component == null) {
            log.warn("{}:Can not emit worksheet event for a non-warehouse node!", node);
            return;
        }
        ComponentCode code = component.code();
        // The event carries the component's code, the task ids and the submit reason.
        WorksheetSubmitEventData eventData = new WorksheetSubmitEventData(code, taskIds);
        eventData.setSubmitReason(submitReason);
        DsxpEventUtils.emit(node, WarehouseEventIds.WORKSHEET_SUBMIT, eventData, true);
    }

    /**
     * Unfinished items are closed with reason MANUAL and no node, while finished ones keep their own
     * reason. The task is finished before the engine cleans up the worksheet by its id.
     */
    public static void finishWorksheet(WorksheetPerformTask performTask, WorksheetEngine engine) {
        List<WorksheetItemPerformTask> itemTasks = performTask.getItemTasks();
        for (WorksheetItemPerformTask task : itemTasks) {
            WorksheetItemPerformTaskState state = task.getState();
            if (state.isFinish()) {
                continue;
            }
            finishWorksheet(state, WorksheetConstants.FINISH_REASON_MANUAL, null);
        }
        performTask.finish();

        String worksheetId = performTask.getWorksheet().getId();
        engine.cleanupWorksheet(worksheetId);
    }
}
