package com.torneria.dsxp.warehouse.worksheet;

import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

/**
 * 设备驱动处理硬件的工单业务表现
 */
public interface WorksheetDriver {
    /**
     * 工单开始时调用
     *
     * @param task 作业任务
     */
    void onWorksheetStart(WorksheetPerformTask task) throws Exception;

    /**
     * 工单结束时调用
     *
     * @param task 作业任务
     */
    void onWorksheetStop(WorksheetPerformTask task) throws Exception;
}
