package com.torneria.dsxp.warehouse.worksheet;

import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformError;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

/**
 * Callbacks from a WorksheetEngine, registered through setWorksheetListener. Item callbacks
 * receive the per-item task, and worksheet callbacks receive the whole task.
 */
public interface WorksheetListener {
    /**
     * 工单开始时运行
     */
    void onWorksheetStart(WorksheetPerformTask worksheet);

    /**
     * 工单完成时运行
     *
     * @param performTask 作业任务
     */
    void onWorksheetFinish(WorksheetPerformTask performTask);

    /**
     * 作业项执行中出错时调用
     *
     * @param perform       某个执行出现问题的执行项
     * @param workingDetail 执行任务详情 {@link WorksheetPerformError}
     */
    void onWorksheetItemError(WorksheetItemPerformTask perform, WorksheetPerformError workingDetail);

    /**
     * 工单执行中出错时调用
     *
     * @param perform       执行出现问题的工单
     * @param workingDetail 执行任务详情 {@link WorksheetPerformError}
     */
    void onWorksheetError(WorksheetPerformTask perform, WorksheetPerformError workingDetail);

    /**
     * 当作业项更新时调用
     *
     * @param perform 作业项执行任务
     */
    void onWorksheetItemUpdate(WorksheetItemPerformTask perform);

    /**
     * 当作业项执行结束时调用
     *
     * @param perform 作业项执行任务
     */
    void onWorksheetItemFinish(WorksheetItemPerformTask perform);
}
