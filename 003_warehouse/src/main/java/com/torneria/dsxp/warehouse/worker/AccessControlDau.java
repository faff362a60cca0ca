/*
 * Declares the access-control kind of warehouse DAU: it returns a ComponentWorksheetResult when a
 * worksheet item task starts and is told when that task stops, and either call may throw
 * WarehouseException.
 */
package com.torneria.dsxp.warehouse.worker;

import com.torneria.dsxp.warehouse.WarehouseException;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;

public interface AccessControlDau extends WarehouseDau {
    /**
     * 工单加载时被调用，返回本仓位的操作结果
     *
     * @param perform 将要执行的工单
     * @return 此组件是否可能参与作业
     */
    ComponentWorksheetResult onWorksheetStart(WorksheetItemPerformTask perform) throws WarehouseException;

    /**
     * 工单执行结束时被调用
     */
    void onWorksheetStop(WorksheetItemPerformTask perform) throws WarehouseException;
}
