/*
 * Runs worksheets. startWorksheet wraps a worksheet in a perform task and binds each item task to
 * its component and that component's ancestors. It then records the task by worksheet id and
 * starts the drivers, the hardware controller and the listener callback, in that order. Item tasks
 * are registered in each matched component's worksheet state, where the inventory and submit
 * handlers later find them by id. stopWorksheet stops the drivers and hardware and then hands the
 * task to WorksheetUtils.finishWorksheet, while cleanupWorksheet drops the record and unregisters
 * the item tasks. setup must run first, because matching and event registration both use the
 * warehouse manager it stores.
 */
package com.torneria.dsxp.warehouse.worksheet.impl;

import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.component.Shelf;
import com.torneria.dsxp.warehouse.component.ShelfBin;
import com.torneria.dsxp.warehouse.component.ShelfLayer;
import com.torneria.dsxp.warehouse.component.Warehouse;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.component.conf.WarehouseSku;
import com.torneria.dsxp.warehouse.utils.ComponentCode;
import com.torneria.dsxp.warehouse.utils.ComponentConfUtils;
import com.torneria.dsxp.warehouse.utils.WorksheetUtils;
import com.torneria.dsxp.warehouse.worksheet.Worksheet;
import com.torneria.dsxp.warehouse.worksheet.WorksheetEngine;
import com.torneria.dsxp.warehouse.worksheet.WorksheetException;
import com.torneria.dsxp.warehouse.worksheet.WorksheetItem;
import com.torneria.dsxp.warehouse.worksheet.WorksheetListener;
import com.torneria.dsxp.warehouse.worksheet.state.ComponentWorksheetStateValue;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformError;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleWorksheetEngine implements WorksheetEngine {
    private static final Logger log = LoggerFactory.getLogger(SimpleWorksheetEngine.class);
    
    private WarehouseManager warehouseManager;
    
    /**
     * Keyed by worksheet id. Starting a worksheet whose id is already present replaces the earlier
     * task without stopping it.
     */
    private final Map<String, WorksheetPerformTask> worksheetPerformTasks = MapUtils.newHashMap();
    
    /**
     * Stays null if setWorksheetListener is never called. startWorksheet passes it into each
     * perform task and skips the start callback when it is null.
     */
    private WorksheetListener listener;
    
    /**
     * Built around this engine. Its setupEvent reads the manager back through getWarehouseManager,
     * so it only works after setup has assigned the manager.
     */
    private final SimpleWorksheetEventResolver eventResolver = new SimpleWorksheetEventResolver(this);
    
    private final WorksheetDriverContainer driverContainer = new WorksheetDriverContainer();
    
    @Override
    public void setup(WarehouseManager warehouseManager) throws WorksheetException {
        // This must be assigned before setupEvent runs, because setupEvent reads it back through
        // getWarehouseManager.
        this.warehouseManager = warehouseManager;
        
        // 初始化事件监听
        this.eventResolver.setupEvent();
        
        // 初始化各驱动
        this.driverContainer.setup(warehouseManager);
    }
    
    @Override
    public void destroy() throws WorksheetException {
    }
    
    @Override
    public WarehouseManager getWarehouseManager() {
        return warehouseManager;
    }
    
    @Override
    public void startWorksheet(Worksheet worksheet) throws WorksheetException {
        // Matching runs before the task is stored or any driver starts, so drivers see item tasks
        // that already have their warehouse, shelf, layer and bin set, or are marked in error.
        WorksheetPerformTask performTask = new WorksheetPerformTask(worksheet, listener);
        
        // 匹配配置信息
        matchWarehouse(performTask);
        // 启动任务
        startWorksheet(performTask);
    }
    
    private void startWorksheet(WorksheetPerformTask performTask) {
        String id = performTask.getWorksheet().getId();
        // The task is stored before the drivers start, so getRunningWorksheets already lists it
        // during driver callbacks.
        worksheetPerformTasks.put(id, performTask);
        
        // 启动各驱动
        driverContainer.startWorksheet(performTask);
        
        // 初始化硬件关联
        performTask.getHardwareController().startWorksheet();
        
        //触发回调
        if (this.listener != null) {
            this.listener.onWorksheetStart(performTask);
        }
    }
    
    private void matchWarehouse(WorksheetPerformTask worksheetPerformTask) {
        List<WorksheetItemPerformTask> itemTasks = worksheetPerformTask.getItemTasks();
        // A failure on one item marks only that item in error. The remaining items are still
        // matched and the worksheet still starts.
        for (WorksheetItemPerformTask itemTask : itemTasks) {
            try {
                matchWarehouse(itemTask);
            } catch (Exception e) {
                itemTask.markError(WorksheetPerformError.of(e));
            }
        }
    }
    
    /**
     * 匹配组件
     * @param itemTask 任务
     */
    private void matchWarehouse(WorksheetItemPerformTask itemTask) {
        WorksheetItem item = itemTask.getWorksheetItem();
        ComponentCode componentCode = item.getComponentCode();
        // The walk follows getParent until it reaches null. For example, a bin under a layer,
        // under a shelf, under a warehouse fills all four slots and registers the task in all four
        // components' states. The instanceof tests are independent, so a component of two types
        // fills both slots, and a later ancestor of the same type overwrites the earlier one.
        WarehouseComponent component = warehouseManager.findComponent(componentCode);
        
        // 向上遍历所有组件
        while (component != null) {
            log.debug("Worksheet: Match {} to {}", itemTask.id(), component.code());
            if (component instanceof Warehouse) {
                itemTask.setWarehouse((Warehouse) component);
            }
            if (component instanceof Shelf) {
                itemTask.setShelf((Shelf) component);
            }
            if (component instanceof ShelfLayer) {
                itemTask.setLayer((ShelfLayer) component);
            }
            if (component instanceof ShelfBin) {
                itemTask.setBin((ShelfBin) component);
            }
            // 注册任务引用
            registerTask(itemTask, component);
            
            // 向上推进
            component = component.getParent();
        }
        
        // 匹配Bin中商品SKU
        ShelfBin bin = itemTask.getBin();
        // SKU matching happens only when the walk found a bin.
        if (bin != null) {
            matchSku(itemTask);
        }
    }
    
    private void registerTask(WorksheetItemPerformTask task, WarehouseComponent component) {
        if (component == null) {
            return;
        }
        // The inventory and submit handlers later query this state by item task id to find the
        // task.
        ComponentWorksheetStateValue worksheetStateValue = WorksheetUtils.obtainWorksheetState(component);
        worksheetStateValue.registerTask(task);
    }
    
    private void unregisterTask(String taskId, WarehouseComponent component) {
        if (component == null) {
            return;
        }
        ComponentWorksheetStateValue worksheetStateValue = WorksheetUtils.obtainWorksheetState(component);
        worksheetStateValue.removeTask(taskId);
    }
    
    /**
     * 匹配SKU
     * @param itemTask 匹配任务
     */
    private void matchSku(WorksheetItemPerformTask itemTask) {
        ShelfBin bin = itemTask.getBin();
        if (bin != null) {
            WarehouseSku skuConf = ComponentConfUtils.getSkuConf(bin);
            WorksheetUtils.matchSku(itemTask, skuConf);
        }
    }
    
    @Override
    public void stopWorksheet(String worksheetId) throws WorksheetException {
        WorksheetPerformTask worksheetPerformTask = worksheetPerformTasks.get(worksheetId);
        // Unknown or already cleaned-up ids throw. Stopping does not remove the map entry, so the
        // task stays listed in getRunningWorksheets until cleanupWorksheet is called.
        if (worksheetPerformTask == null) {
            throw new WorksheetException("Worksheet [" + worksheetId + "] is not running!");
        }
        
        // 停止各驱动
        driverContainer.stopWorksheet(worksheetPerformTask);
        // 取消硬件关联
        worksheetPerformTask.getHardwareController().stopWorksheet();
        // 更新状态
        WorksheetUtils.finishWorksheet(worksheetPerformTask, this);
    }
    
    @Override
    public List<WorksheetPerformTask> getRunningWorksheets() {
        return ListUtils.newArrayList(worksheetPerformTasks.values());
    }
    
    @Override
    public void setWorksheetListener(WorksheetListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void cleanupWorksheet(String worksheetId) {
        // The entry is removed first, so a repeated call with the same id returns early and does
        // nothing.
        WorksheetPerformTask performTask = worksheetPerformTasks.remove(worksheetId);
        if (performTask == null) {
            return;
        }
        
        // 解除硬件关联
        WorksheetHardwareController hardwareController = performTask.getHardwareController();
        // The hardware is stopped here even if stopWorksheet already stopped it.
        hardwareController.stopWorksheet();
        
        // 从组件引用中移除
        List<WorksheetItemPerformTask> itemTasks = performTask.getItemTasks();
        // Tasks are removed from the four component slots recorded on each item task and, as
        // matchWarehouse registered them, from every component up the item's parent chain.
        for (WorksheetItemPerformTask itemTask : itemTasks) {
            String itemId = itemTask.id();
            
            unregisterTask(itemId, itemTask.getBin());
            unregisterTask(itemId, itemTask.getLayer());
            unregisterTask(itemId, itemTask.getShelf());
            unregisterTask(itemId, itemTask.getWarehouse());
            ComponentCode componentCode = itemTask.getWorksheetItem().getComponentCode();
            // A null component code skips the parent walk, so only the four recorded slots are
            // unregistered.
            WarehouseComponent component = componentCode == null ? null : warehouseManager.findComponent(componentCode);
            for (; component != null; component = component.getParent()) {
                unregisterTask(itemId, component);
            }
        }
        
        // 通知驱动停止
        driverContainer.stopWorksheet(performTask);
    }
}
