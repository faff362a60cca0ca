package com.torneria.dsxp.warehouse.worker;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.warehouse.WarehouseException;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;

/**
 * Warehouse DAU that signals operators by lighting lamps, either by label number or by colour.
 */
public interface InteractionDau extends WarehouseDau {
    /**
     * 按灯具标签编号点灯
     *
     * @param labelNo   标签编号
     * @param lightTime 亮灯时间 毫秒
     * @param lightMode 灯光模式
     */
    void lightCtlViaTag(String labelNo, int lightTime, int lightMode) throws WarehouseException;

    /**
     * 按灯具颜色点灯
     *
     * @param color     颜色
     * @param lightTime 亮灯时间 毫秒
     * @param lightMode 灯光模式
     */
    void lightCtlViaColor(int color, int lightTime, int lightMode) throws WarehouseException;

    /**
     * The worksheet hooks declare DsxpException, while the lighting methods declare
     * WarehouseException.
     */
    void onWorksheetStart(WorksheetItemPerformTask task) throws DsxpException;

    void onWorksheetStop(WorksheetItemPerformTask task) throws DsxpException;
}
