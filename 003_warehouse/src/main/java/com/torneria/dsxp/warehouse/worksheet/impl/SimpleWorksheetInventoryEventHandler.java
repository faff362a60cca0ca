/*
 * Handles inventory-update events from InventoryDau workers. It looks up the item task named in
 * the event in the worker component's worksheet state, and creates and registers a temporary task
 * when none is found. It then pushes the start and end quantities and times into that task and
 * notifies the resolver. Events from other worker types are logged and dropped.
 */
package com.torneria.dsxp.warehouse.worksheet.impl;

import com.torneria.dsxp.driver.DsxpWorker;
import com.torneria.dsxp.event.DsxpEvent;
import com.torneria.dsxp.event.DsxpEventHandler;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.warehouse.utils.WorksheetUtils;
import com.torneria.dsxp.warehouse.worker.InventoryDau;
import com.torneria.dsxp.warehouse.worksheet.event.WorksheetInventoryEventData;
import com.torneria.dsxp.warehouse.worksheet.state.ComponentWorksheetStateValue;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleWorksheetInventoryEventHandler implements DsxpEventHandler {
    
    private static final Logger log = LoggerFactory.getLogger(SimpleWorksheetInventoryEventHandler.class);
    
    private final SimpleWorksheetEventResolver eventResolver;
    
    public SimpleWorksheetInventoryEventHandler(SimpleWorksheetEventResolver eventResolver) {
        this.eventResolver = eventResolver;
    }
    
    @Override
    public void onDsxpEvent(DsxpDeviceTreeNode node, DsxpEvent event) throws Exception {
        DsxpWorker worker = node.getWorker();
        // A null worker also fails this test and is logged and dropped the same way.
        if (!(worker instanceof InventoryDau)) {
            log.error("{}:UnExcepted worksheet inventory event", node);
            return;
        }
        
        InventoryDau inventoryDau = (InventoryDau) worker;
        // 通过上下文明确任务
        WorksheetInventoryEventData eventData = (WorksheetInventoryEventData) event.getData();
        String itemTaskId = eventData.getItemTaskId();
        ComponentWorksheetStateValue worksheetState = WorksheetUtils.obtainWorksheetState(inventoryDau.getComponent());
        // The lookup searches only this component's state. matchWarehouse registered tasks there
        // for items at this component or below it.
        WorksheetItemPerformTask itemTask = worksheetState.findTask(itemTaskId);
        if (itemTask == null) {
            itemTask = eventResolver.createTmpTask(inventoryDau.getComponent());
            if (itemTask == null) {
                return; //不产出动态条目
            }
            // The temporary task is registered only in this component's state, not in its
            // ancestors' states.
            worksheetState.registerTask(itemTask);
        }
        resolveInventoryUpdate(itemTask, eventData);
    }
    
    private void resolveInventoryUpdate(WorksheetItemPerformTask itemPerformTask,
            WorksheetInventoryEventData eventData) {
        // Values are forwarded as received. Null quantities or zero times left from unset fields
        // are not filtered here.
        BigDecimal inventoryStart = eventData.getInventoryStart();
        BigDecimal inventoryEnd = eventData.getInventoryEnd();
        long inventoryStartTime = eventData.getInventoryStartTime();
        long inventoryEndTime = eventData.getInventoryEndTime();
        
        // 库存变动
        itemPerformTask.updateInventory(inventoryStart, inventoryStartTime, inventoryEnd, inventoryEndTime);
        
        // 通知更新
        eventResolver.onWorksheetItemUpdate(itemPerformTask);
    }
}
