/*
 * Driver group worker that also supplies the WorksheetDriver receiving worksheet start and stop
 * calls.
 */
package com.torneria.dsxp.warehouse.worker;

import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.warehouse.worksheet.WorksheetDriver;

public interface WarehouseSupportedDriver extends DsxpDriverGroupWorker {
    WorksheetDriver getWorksheetDriver();
}
