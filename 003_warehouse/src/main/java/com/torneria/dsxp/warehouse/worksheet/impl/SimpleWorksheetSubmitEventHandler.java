/*
 * Handles submit events from WarehouseDau workers. Each item task id in the event is looked up in
 * the worker component's worksheet state and finished with the event's node and reason. The
 * resolver then checks whether the owning worksheet is complete. Ids with no registered task are
 * logged and skipped, so one stale id does not stop the remaining ids.
 */
package com.torneria.dsxp.warehouse.worksheet.impl;

import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.event.DsxpEvent;
import com.torneria.dsxp.event.DsxpEventHandler;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.utils.WorksheetUtils;
import com.torneria.dsxp.warehouse.worker.WarehouseDau;
import com.torneria.dsxp.warehouse.worksheet.event.WorksheetSubmitEventData;
import com.torneria.dsxp.warehouse.worksheet.state.ComponentWorksheetStateValue;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleWorksheetSubmitEventHandler implements DsxpEventHandler {
    private static final Logger log = LoggerFactory.getLogger(SimpleWorksheetSubmitEventHandler.class);
    
    private final SimpleWorksheetEventResolver eventResolver;
    
    public SimpleWorksheetSubmitEventHandler(SimpleWorksheetEventResolver eventResolver) {
        this.eventResolver = eventResolver;
    }
    
    @Override
    public void onDsxpEvent(DsxpDeviceTreeNode node, DsxpEvent event) throws Exception {
        // The cast comes before the worker check, so a node that is not a DsxpDauNode throws
        // ClassCastException instead of reaching the warning below.
        DsxpDauNode dauNode = (DsxpDauNode) node;
        DsxpDauWorker dauWorker = dauNode.getDauWorker();
        
        if (!(dauWorker instanceof WarehouseDau)) {
            log.warn("{}:Unexpected Worksheet Submit Event: ", node);
            return;
        }
        
        // 上下文明确任务
        WorksheetSubmitEventData eventData = (WorksheetSubmitEventData) event.getData();
        
        int submitReason = eventData.getSubmitReason();
        List<String> itemTaskIds = eventData.getItemTaskIds();
        WarehouseDau warehouseDau = (WarehouseDau) dauWorker;
        WarehouseComponent component = warehouseDau.getComponent();
        
        // Ids are processed in list order. A duplicate id calls finish again on the same task
        // whenever the lookup still finds it.
        for (String itemId : itemTaskIds) {
            finishItem(component, itemId, dauNode, submitReason);
        }
    }
    
    private void finishItem(WarehouseComponent component, String itemTaskId, DsxpDauNode node, int reason) {
        ComponentWorksheetStateValue worksheetStateValue = WorksheetUtils.obtainWorksheetState(component);
        WorksheetItemPerformTask itemTask = worksheetStateValue.findTask(itemTaskId);
        if (itemTask == null) {
            log.warn("{}:No running task ! ignore submit event!", node);
            return;
        }
        
        // 完成条目
        itemTask.finish(node, reason);
        // 通知
        eventResolver.onWorksheetItemFinish(itemTask);
    }
}
