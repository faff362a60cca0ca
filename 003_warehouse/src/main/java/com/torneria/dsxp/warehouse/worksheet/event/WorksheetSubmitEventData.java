/*
 * Names the item tasks that one submit finishes, plus a reason code.
 * SimpleWorksheetSubmitEventHandler finishes each listed id in list order and passes the same
 * reason to every one.
 */
package com.torneria.dsxp.warehouse.worksheet.event;

import com.torneria.dsxp.warehouse.event.WarehouseEvent;
import com.torneria.dsxp.warehouse.utils.ComponentCode;

import java.util.Collections;
import java.util.List;

public class WorksheetSubmitEventData extends WarehouseEvent {
    private final List<String> itemTaskIds;
    /**
     * Defaults to 0 when setSubmitReason is never called.
     */
    private int submitReason;
    
    public WorksheetSubmitEventData(ComponentCode componentCode, String itemTaskId) {
        super(componentCode);
        // singletonList yields an immutable one-element list, while the list constructor stores
        // the caller's list reference as given.
        this.itemTaskIds = Collections.singletonList(itemTaskId);
    }
    
    public WorksheetSubmitEventData(ComponentCode componentCode, List<String> itemTaskIds) {
        super(componentCode);
        this.itemTaskIds = itemTaskIds;
    }
    
    public List<String> getItemTaskIds() {
        return itemTaskIds;
    }
    
    public int getSubmitReason() {
        return submitReason;
    }
    
    public void setSubmitReason(int submitReason) {
        this.submitReason = submitReason;
    }
}
