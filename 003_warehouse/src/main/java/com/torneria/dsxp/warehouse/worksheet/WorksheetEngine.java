package com.torneria.dsxp.warehouse.worksheet;

import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetPerformTask;

import java.util.List;

/**
 * Starts, stops and tracks worksheets for one WarehouseManager, reporting progress to the
 * WorksheetListener set on it.
 */
public interface WorksheetEngine {
    /**
     * Links the engine to the manager later returned by getWarehouseManager.
     */
    void setup(WarehouseManager wm) throws WorksheetException;

    void destroy() throws WorksheetException;

    /**
     * @return 返回关联的仓库管理器
     */
    WarehouseManager getWarehouseManager();

    /**
     * 开始执行工单
     *
     * @param worksheet 工单信息 {@link Worksheet}
     * @throws WorksheetException 工单执行失败时抛出异常
     */
    void startWorksheet(Worksheet worksheet) throws WorksheetException;

    /**
     * 停止对应工单，中断当前执行
     *
     * @param worksheetNo 作业单号
     */
    void stopWorksheet(String worksheetNo) throws WorksheetException;

    /**
     * @return 当前正在执行的作业任务
     */
    List<WorksheetPerformTask> getRunningWorksheets();

    /**
     * 设置工单执行监听器
     *
     * @param listener {@link WorksheetListener}
     */
    void setWorksheetListener(WorksheetListener listener);

    // 清理作业单相关的占用

    void cleanupWorksheet(String worksheetNo);

}
