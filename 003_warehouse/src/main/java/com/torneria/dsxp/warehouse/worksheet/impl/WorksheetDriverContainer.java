/*
 * Holds the worksheet drivers supplied by the warehouse's supported drivers and fans each
 * worksheet start and stop out to all of them. setup rebuilds the list, skipping drivers that
 * supply no worksheet driver. A driver that throws is logged and its error is marked on the
 * perform task, and the loop continues. One failing driver therefore neither blocks the others nor
 * aborts the start or stop.
 */
package com.torneria.dsxp.warehouse.worksheet.impl;

import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.worker.WarehouseSupportedDriver;
import com.torneria.dsxp.warehouse.worksheet.WorksheetDriver;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformError;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorksheetDriverContainer {
    
    private static final Logger log = LoggerFactory.getLogger(WorksheetDriverContainer.class);
    
    private final List<WorksheetDriver> drivers = ListUtils.newArrayList();
    
    public void setup(WarehouseManager warehouseManager) {
        // Cleared first, so calling setup again does not add duplicate drivers.
        drivers.clear();
        
        List<WarehouseSupportedDriver> supportedDrivers = warehouseManager.getSupportedDrivers();
        for (WarehouseSupportedDriver driver : supportedDrivers) {
            WorksheetDriver worksheetDriver = driver.getWorksheetDriver();
            if (worksheetDriver == null) {
                continue;
            }
            drivers.add(worksheetDriver);
        }
    }
    
    public void startWorksheet(WorksheetPerformTask task) {
        // Drivers are called in the order getSupportedDrivers returned them, for both start and
        // stop.
        for (WorksheetDriver driver : drivers) {
            try {
                driver.onWorksheetStart(task);
            } catch (Exception e) {
                log.error("Error on start Worksheet for driver!", e);
                task.markError(WorksheetPerformError.of(e));
            }
        }
    }
    
    public void stopWorksheet(WorksheetPerformTask task) {
        for (WorksheetDriver driver : drivers) {
            try {
                driver.onWorksheetStop(task);
            } catch (Exception e) {
                log.error("Error on stop Worksheet for driver!", e);
                task.markError(WorksheetPerformError.of(e));
            }
        }
    }
}
