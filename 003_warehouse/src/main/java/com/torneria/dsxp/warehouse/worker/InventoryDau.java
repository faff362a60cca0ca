/*
 * Declares the inventory kind of warehouse DAU, which reports its channel category, follows
 * worksheet item start and stop, and accepts a BigDecimal inventory value for calibration.
 */
package com.torneria.dsxp.warehouse.worker;

import com.torneria.dsxp.warehouse.WarehouseException;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;

import java.math.BigDecimal;

/**
 * 库存 DAU
 */
public interface InventoryDau extends WarehouseDau {
    /**
     * @return 库存检测通道分类
     */
    String getChannelCategory();

    void onWorksheetStart(WorksheetItemPerformTask item);

    void onWorksheetStop(WorksheetItemPerformTask item);

    void calibrateInventory(BigDecimal inventory) throws WarehouseException;
}
