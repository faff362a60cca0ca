/*
 * Notifies the hardware attached to each worksheet item's warehouse components when the worksheet
 * starts or stops. startWorksheet and stopWorksheet walk the items of the task given at
 * construction. For each item they visit its bin, layer, shelf and warehouse, and skip any that
 * are null. Each visited component's HardwareBinding supplies containers of DAUs, and each DAU
 * receives onWorksheetStart or onWorksheetStop. Failures are caught both per DAU and per item and
 * recorded on the item through markError, so one failure does not end the whole run.
 */
package com.torneria.dsxp.warehouse.worksheet.impl;

import com.torneria.dsxp.warehouse.component.Shelf;
import com.torneria.dsxp.warehouse.component.ShelfBin;
import com.torneria.dsxp.warehouse.component.ShelfLayer;
import com.torneria.dsxp.warehouse.component.Warehouse;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.worker.AccessControlDau;
import com.torneria.dsxp.warehouse.worker.DauContainer;
import com.torneria.dsxp.warehouse.worker.HardwareBinding;
import com.torneria.dsxp.warehouse.worker.InteractionDau;
import com.torneria.dsxp.warehouse.worker.InventoryDau;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformError;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorksheetHardwareController {

    private static final Logger log = LoggerFactory.getLogger(WorksheetHardwareController.class);

    /**
     * The worksheet whose item tasks are read afresh on each startWorksheet and stopWorksheet
     * call; it is the only state the controller keeps.
     */
    private final WorksheetPerformTask worksheetPerformTask;

    public WorksheetHardwareController(WorksheetPerformTask worksheetPerformTask) {
        this.worksheetPerformTask = worksheetPerformTask;
    }

    /**
     * Items are isolated from each other. If the second of three items throws, its error is logged
     * and marked, and the third is still started. DAU-call exceptions are already caught inside
     * the lambdas below, so this catch sees failures outside them, such as while reading a
     * component's hardware binding or running a container.
     */
    public void startWorksheet() {
        List<WorksheetItemPerformTask> items = worksheetPerformTask.getItemTasks();
        for(WorksheetItemPerformTask itemPerformTask : items) {
            try {
                startWorksheetItem(itemPerformTask);
            }catch (Exception e){
                log.error("Error on start worksheet item", e);
                itemPerformTask.markError(WorksheetPerformError.of(e));
            }
        }
    }

    /**
     * Mirrors startWorksheet with the same per-item isolation, so every item gets a stop attempt
     * even if an earlier one failed.
     */
    public void stopWorksheet() {
        List<WorksheetItemPerformTask> items = worksheetPerformTask.getItemTasks();
        for(WorksheetItemPerformTask itemPerformTask : items) {
            try {
                stopWorksheetItem(itemPerformTask);
            }catch (Exception e){
                log.error("Error on stop worksheet item", e);
                itemPerformTask.markError(WorksheetPerformError.of(e));
            }
        }
    }

    /**
     * Levels run from finest to coarsest: bin, layer, shelf, then warehouse. An exception escaping
     * one level skips the levels after it for this item only. startWorksheet catches that
     * exception and marks the item.
     */
    private void startWorksheetItem(WorksheetItemPerformTask itemPerformTask) {
        startWorksheetOnShelfBin(itemPerformTask);
        startWorksheetOnShelfLayer(itemPerformTask);
        startWorksheetOnShelf(itemPerformTask);
        startWorksheetOnWarehouse(itemPerformTask);
    }

    /**
     * Stop uses the same bin-to-warehouse order as start rather than the reverse, so code
     * depending on teardown order must account for this.
     */
    private void stopWorksheetItem(WorksheetItemPerformTask itemPerformTask) {
        stopWorksheetOnShelfBin(itemPerformTask);
        stopWorksheetOnShelfLayer(itemPerformTask);
        stopWorksheetOnShelf(itemPerformTask);
        stopWorksheetOnWarehouse(itemPerformTask);
    }

    /**
     * The warehouse level notifies access-control DAUs before interaction DAUs. Inventory DAUs are
     * not called at this level.
     */
    private void startWorksheetOnWarehouse(WorksheetItemPerformTask itemPerformTask) {
        Warehouse warehouse = itemPerformTask.getWarehouse();
        if(warehouse == null) {
            return;
        }
        startOnAccessControlDaus(itemPerformTask, warehouse);
        startOnInteractionDaus(itemPerformTask, warehouse);
    }

    /**
     * The shelf level uses the same access-control-then-interaction order as the warehouse level.
     */
    private void startWorksheetOnShelf(WorksheetItemPerformTask itemPerformTask) {
        Shelf shelf = itemPerformTask.getShelf();
        if(shelf == null) {
            return;
        }
        startOnAccessControlDaus(itemPerformTask, shelf);
        startOnInteractionDaus(itemPerformTask, shelf);
    }

    /**
     * The layer level follows the same pattern; a null layer leaves the other levels unaffected.
     */
    private void startWorksheetOnShelfLayer(WorksheetItemPerformTask itemPerformTask) {
        ShelfLayer layer = itemPerformTask.getLayer();
        if(layer == null) {
            return;
        }
        startOnAccessControlDaus(itemPerformTask, layer);
        startOnInteractionDaus(itemPerformTask, layer);
    }

    /**
     * Only the bin level calls inventory DAUs. Its order is inventory, then interaction, then
     * access control, which reverses the access-control-first order used at the other levels.
     */
    private void startWorksheetOnShelfBin(WorksheetItemPerformTask itemPerformTask) {
        ShelfBin bin = itemPerformTask.getBin();
        if(bin == null) {
            return;
        }
        startOnInventoryDaus(itemPerformTask, bin);
        startOnInteractionDaus(itemPerformTask, bin);
        startOnAccessControlDaus(itemPerformTask, bin);
    }

    private void stopWorksheetOnWarehouse(WorksheetItemPerformTask itemPerformTask) {
        Warehouse warehouse = itemPerformTask.getWarehouse();
        if(warehouse == null) {
            return;
        }
        stopOnAccessControlDaus(itemPerformTask, warehouse);
        stopOnInteractionDaus(itemPerformTask, warehouse);
    }

    private void stopWorksheetOnShelf(WorksheetItemPerformTask itemPerformTask) {
        Shelf shelf = itemPerformTask.getShelf();
        if(shelf == null) {
            return;
        }
        stopOnAccessControlDaus(itemPerformTask, shelf);
        stopOnInteractionDaus(itemPerformTask, shelf);
    }

    private void stopWorksheetOnShelfLayer(WorksheetItemPerformTask itemPerformTask) {
        ShelfLayer layer = itemPerformTask.getLayer();
        if(layer == null) {
            return;
        }
        stopOnAccessControlDaus(itemPerformTask, layer);
        stopOnInteractionDaus(itemPerformTask, layer);
    }

    /**
     * The stop order at the bin matches its start order: inventory, interaction, access control.
     */
    private void stopWorksheetOnShelfBin(WorksheetItemPerformTask itemPerformTask) {
        ShelfBin bin = itemPerformTask.getBin();
        if(bin == null) {
            return;
        }
        stopOnInventoryDaus(itemPerformTask, bin);
        stopOnInteractionDaus(itemPerformTask, bin);
        stopOnAccessControlDaus(itemPerformTask, bin);
    }

    /**
     * Each DAU call is wrapped in its own try/catch, so an exception from one DAU does not leave
     * the lambda. The log line names the DAU's node. Because every failing DAU calls markError,
     * one item can be marked several times in a single pass.
     */
    private void startOnAccessControlDaus(WorksheetItemPerformTask itemPerformTask, WarehouseComponent component) {
        HardwareBinding hardwareBinding = component.getHardwareBinding();
        DauContainer<AccessControlDau> accessControlDaus = hardwareBinding.getAccessControlDaus();
        accessControlDaus.execute(dau -> {
            try {
                dau.onWorksheetStart(itemPerformTask);
            }catch (Exception e){
                log.error("Error on start worksheet on accessControlDAU:{}", dau.node());
                itemPerformTask.markError(WorksheetPerformError.of(e));
            }
        });
    }

    /**
     * Stop counterpart of startOnAccessControlDaus, with the same per-DAU containment and error
     * marking.
     */
    private void stopOnAccessControlDaus(WorksheetItemPerformTask itemPerformTask, WarehouseComponent component) {
        HardwareBinding hardwareBinding = component.getHardwareBinding();
        DauContainer<AccessControlDau> accessControlDaus = hardwareBinding.getAccessControlDaus();
        accessControlDaus.execute(dau -> {
            try {
                dau.onWorksheetStop(itemPerformTask);
            }catch (Exception e){
                log.error("Error on stop worksheet on accessControlDAU:{}", dau.node());
                itemPerformTask.markError(WorksheetPerformError.of(e));
            }
        });
    }

    /**
     * Reads the inventory DAU container from the component's binding. Only bin components reach
     * this method.
     */
    private void startOnInventoryDaus(WorksheetItemPerformTask itemPerformTask, WarehouseComponent component) {
        HardwareBinding hardwareBinding = component.getHardwareBinding();
        DauContainer<InventoryDau> inventoryDaus = hardwareBinding.getInventoryDaus();
        inventoryDaus.execute(dau -> {
            try {
                dau.onWorksheetStart(itemPerformTask);
            }catch (Exception e){
                log.error("Error on start worksheet on InventoryDAU:{}", dau.node());
                itemPerformTask.markError(WorksheetPerformError.of(e));
            }
        });
    }

    /**
     * Stop counterpart for inventory DAUs; a failure here is marked on the item and does not
     * prevent the bin's interaction and access-control stops.
     */
    private void stopOnInventoryDaus(WorksheetItemPerformTask itemPerformTask, WarehouseComponent component) {
        HardwareBinding hardwareBinding = component.getHardwareBinding();
        DauContainer<InventoryDau> inventoryDaus = hardwareBinding.getInventoryDaus();
        inventoryDaus.execute(dau -> {
            try {
                dau.onWorksheetStop(itemPerformTask);
            }catch (Exception e){
                log.error("Error on stop worksheet on InventoryDAU:{}", dau.node());
                itemPerformTask.markError(WorksheetPerformError.of(e));
            }
        });
    }

    /**
     * Same containment pattern for interaction DAUs, which are called at all four levels.
     */
    private void startOnInteractionDaus(WorksheetItemPerformTask itemPerformTask, WarehouseComponent component) {
        HardwareBinding hardwareBinding = component.getHardwareBinding();
        DauContainer<InteractionDau> interactionDaus = hardwareBinding.getInteractionDaus();
        interactionDaus.execute(dau -> {
            try {
                dau.onWorksheetStart(itemPerformTask);
            }catch (Exception e){
                log.error("Error on start worksheet on InteractionDAU:{}", dau.node());
                itemPerformTask.markError(WorksheetPerformError.of(e));
            }
        });
    }

    /**
     * Stop counterpart for interaction DAUs; as with the others, an exception from onWorksheetStop
     * is logged by node and recorded on the item.
     */
    private void stopOnInteractionDaus(WorksheetItemPerformTask itemPerformTask, WarehouseComponent component) {
        HardwareBinding hardwareBinding = component.getHardwareBinding();
        DauContainer<InteractionDau> interactionDaus = hardwareBinding.getInteractionDaus();
        interactionDaus.execute(dau -> {
            try {
                dau.onWorksheetStop(itemPerformTask);
            }catch (Exception e){
                log.error("Error on stop worksheet on InteractionDAU:{}", dau.node());
                itemPerformTask.markError(WorksheetPerformError.of(e));
            }
        });
    }
}
