/*
 * Carries one inventory change for the item task named at construction: a start and an end
 * quantity, each with a long timestamp, all filled in by setters.
 * SimpleWorksheetInventoryEventHandler casts event data to this type, looks the item task up by
 * this id, and passes all four values to updateInventory.
 */
package com.torneria.dsxp.warehouse.worksheet.event;

import com.torneria.dsxp.warehouse.event.WarehouseEvent;
import com.torneria.dsxp.warehouse.utils.ComponentCode;

import java.math.BigDecimal;

/**
 * 盘点位置的库存变化事件
 */
public class WorksheetInventoryEventData extends WarehouseEvent {
    private final String itemTaskId;
    
    /**
     * The timestamps default to 0 and the BigDecimal quantities to null until set, and the handler
     * forwards them without checks.
     */
    private long inventoryStartTime;
    
    private BigDecimal inventoryStart;
    
    private long inventoryEndTime;
    
    private BigDecimal inventoryEnd;
    
    public WorksheetInventoryEventData(ComponentCode componentCode, String itemTaskId) {
        super(componentCode);
        this.itemTaskId = itemTaskId;
    }
    
    public String getItemTaskId() {
        return itemTaskId;
    }
    
    public long getInventoryStartTime() {
        return inventoryStartTime;
    }
    
    public void setInventoryStartTime(long inventoryStartTime) {
        this.inventoryStartTime = inventoryStartTime;
    }
    
    public BigDecimal getInventoryStart() {
        return inventoryStart;
    }
    
    public void setInventoryStart(BigDecimal inventoryStart) {
        this.inventoryStart = inventoryStart;
    }
    
    public long getInventoryEndTime() {
        return inventoryEndTime;
    }
    
    public void setInventoryEndTime(long inventoryEndTime) {
        this.inventoryEndTime = inventoryEndTime;
    }
    
    public BigDecimal getInventoryEnd() {
        return inventoryEnd;
    }
    
    public void setInventoryEnd(BigDecimal inventoryEnd) {
        this.inventoryEnd = inventoryEnd;
    }
}
