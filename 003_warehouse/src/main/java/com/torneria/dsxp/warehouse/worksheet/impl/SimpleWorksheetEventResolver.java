/*
 * Registers the inventory-update and submit handlers on the device tree's event context and holds
 * the shared logic those handlers call back into. Finished items trigger a finish check on their
 * worksheet. An inventory update that no registered task matches gets a temporary item task built
 * against the first running worksheet, unless that worksheet is in focus mode. setupEvent needs
 * the engine's warehouse manager, so it can only run after the engine has stored one.
 */
package com.torneria.dsxp.warehouse.worksheet.impl;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.event.DsxpEventContext;
import com.torneria.dsxp.tree.DsxpDeviceTree;
import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.event.WarehouseEventIds;
import com.torneria.dsxp.warehouse.utils.WorksheetUtils;
import com.torneria.dsxp.warehouse.worksheet.Worksheet;
import com.torneria.dsxp.warehouse.worksheet.WorksheetConstants;
import com.torneria.dsxp.warehouse.worksheet.WorksheetEngine;
import com.torneria.dsxp.warehouse.worksheet.WorksheetItem;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTaskState;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleWorksheetEventResolver {
    
    private static final Logger log = LoggerFactory.getLogger(SimpleWorksheetEventResolver.class);
    
    private final WorksheetEngine worksheetEngine;
    
    public SimpleWorksheetEventResolver(WorksheetEngine worksheetEngine) {
        this.worksheetEngine = worksheetEngine;
    }
    
    public void setupEvent() {
        WarehouseManager warehouseManager = worksheetEngine.getWarehouseManager();
        DsxpDeviceTree deviceTree = warehouseManager.getDeviceTree();
        DsxpEventContext eventContext = deviceTree.getEventContext();
        
        // 盘点事件处理
        eventContext.registerHandler(WarehouseEventIds.WORKSHEET_INVENTORY_UPDATE,
                new SimpleWorksheetInventoryEventHandler(this));
        
        // 提交事件处理
        eventContext.registerHandler(WarehouseEventIds.WORKSHEET_SUBMIT, new SimpleWorksheetSubmitEventHandler(this));
    }
    
    public void onWorksheetItemUpdate(WorksheetItemPerformTask itemTask) {
    }
    
    public void onWorksheetItemFinish(WorksheetItemPerformTask itemTask) {
        // checkForFinish may mark the whole worksheet finished. The log below only reports that
        // outcome.
        WorksheetPerformTask task = itemTask.getWorksheetTask();
        
        // 检查是否完成
        WorksheetUtils.checkForFinish(task, worksheetEngine);
        
        if (task.isFinished()) {
            log.info("{} Worksheet finished!", task.getWorksheet().getId());
        }
    }
    
    /**
     * 按需创建任务
     * @param component 事件来源组件
     * @return 任务
     */
    public WorksheetItemPerformTask createTmpTask(WarehouseComponent component) throws DsxpException {
        // Dynamic items always attach to the first running worksheet. With none running, no task
        // is created and the inventory handler drops the event.
        WorksheetPerformTask firstWorksheet = WorksheetUtils.getFirstWorksheet(worksheetEngine);
        if (firstWorksheet == null) {
            return null;
        }
        Worksheet worksheet = firstWorksheet.getWorksheet();
        
        // 聚焦模式下不自行产出新任务
        int assistMode = worksheet.getAssistMode();
        if (assistMode == WorksheetConstants.ASSIST_MODE_FOCUS) {
            log.debug("{}:Ignore inventory update event in focus mode", worksheet.getId());
            return null;
        }
        
        // 创建虚拟条目
        WorksheetItem item = WorksheetUtils.createWorksheetItem(component.code(), 2);
        WorksheetUtils.copyBinSkuToWorksheet(component, item);
        
        // This path skips the engine's component matching, and the task is returned unregistered,
        // so the caller has to register it in the component's worksheet state.
        WorksheetItemPerformTask task = new WorksheetItemPerformTask(firstWorksheet, item,
                firstWorksheet.getWorksheetListener());
        // 设置SKU匹配状态
        WorksheetItemPerformTaskState state = task.getState();
        // The SKU state is set to OK directly instead of running the engine's SKU matching; the
        // item's SKU is copied from the component above.
        state.setSkuMatchState(WorksheetConstants.SKU_MATCH_STATE_OK);
        // 设置是否需要匹配Bin
        matchBin(task);
        
        return task;
    }
    
    private void matchBin(WorksheetItemPerformTask itemTask) {
        WorksheetPerformTask worksheetTask = itemTask.getWorksheetTask();
        Worksheet worksheet = worksheetTask.getWorksheet();
        WorksheetItemPerformTaskState itemState = itemTask.getState();
        
        // Only plan worksheets in strict assist mode get BIN_MISMATCH. Every other case gets
        // BIN_MATCH_OK, including an unknown assist mode, which is also logged as an error.
        int worksheetType = worksheet.getType();
        // Assist mode is read only for plan worksheets. A non-plan worksheet in strict mode
        // therefore still gets BIN_MATCH_OK.
        if (worksheetType == WorksheetConstants.WORKSHEET_TYPE_PLAN) {
            int assistMode = worksheet.getAssistMode();
            switch (assistMode) {
                case WorksheetConstants.ASSIST_MODE_INDICATE:
                case WorksheetConstants.ASSIST_MODE_FOCUS:
                    itemState.setBinMatchState(WorksheetConstants.BIN_MATCH_OK);
                    break;
                case WorksheetConstants.ASSIST_MODE_STRICT:
                    itemState.setBinMatchState(WorksheetConstants.BIN_MISMATCH);
                    break;
                default:
                    log.error("{}:Can not resolve assistMode:{}", itemTask.id(), assistMode);
                    itemState.setBinMatchState(WorksheetConstants.BIN_MATCH_OK);
                    break;
            }
        } else {
            itemState.setBinMatchState(WorksheetConstants.BIN_MATCH_OK);
        }
    }
}
