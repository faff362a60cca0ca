/*
 * Warehouse event data that carries a task id fixed at construction and a mutable check-in count.
 */
package com.torneria.dsxp.warehouse.worksheet.event;

import com.torneria.dsxp.warehouse.event.WarehouseEvent;
import com.torneria.dsxp.warehouse.utils.ComponentCode;

public class WorksheetAsyncStartEventData extends WarehouseEvent {
    private final String taskId;
    
    /**
     * The count stays 0 until setCheckinCount is called, so an unset count reads the same as a
     * real zero.
     */
    private int checkinCount;
    
    public WorksheetAsyncStartEventData(ComponentCode componentCode, String taskId) {
        super(componentCode);
        this.taskId = taskId;
    }
    
    public String getTaskId() {
        return taskId;
    }
    
    public int getCheckinCount() {
        return checkinCount;
    }
    
    public void setCheckinCount(int checkinCount) {
        this.checkinCount = checkinCount;
    }
}
