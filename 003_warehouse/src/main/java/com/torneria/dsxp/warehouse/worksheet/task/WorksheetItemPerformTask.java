/*
 * Tracks the execution of one worksheet item inside its parent WorksheetPerformTask: the item, its
 * warehouse location, its own errors and a WorksheetItemPerformTaskState built from the item's
 * plan figures. updateInventory stores readings in that state, has WorksheetUtils re-resolve it,
 * and notifies the optional listener only when the delta moved. Errors and finishing are reported
 * to the listener too.
 */
package com.torneria.dsxp.warehouse.worksheet.task;

import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.util.DecimalUtils;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.warehouse.component.Shelf;
import com.torneria.dsxp.warehouse.component.ShelfBin;
import com.torneria.dsxp.warehouse.component.ShelfLayer;
import com.torneria.dsxp.warehouse.component.Warehouse;
import com.torneria.dsxp.warehouse.utils.WorksheetUtils;
import com.torneria.dsxp.warehouse.worksheet.Worksheet;
import com.torneria.dsxp.warehouse.worksheet.WorksheetItem;
import com.torneria.dsxp.warehouse.worksheet.WorksheetListener;

import java.math.BigDecimal;
import java.util.List;

public class WorksheetItemPerformTask {


  private final WorksheetPerformTask worksheetTask;
  private final WorksheetItem worksheetItem;
  /**
   * Item-level errors only; they are not added to the parent task's error list.
   */
  private final List<WorksheetPerformError> errors = ListUtils.newArrayList();
  private final WorksheetListener worksheetListener;


  private Warehouse warehouse;
  private Shelf shelf;
  private ShelfLayer layer;
  private ShelfBin bin;
  
  private final WorksheetItemPerformTaskState state;
  /**
   * Lazily built cache for id(); transient keeps it out of serialized form.
   */
  private transient String itemId;

  public WorksheetItemPerformTask(WorksheetPerformTask worksheet, WorksheetItem worksheetItem,
      WorksheetListener listener) {
    this.worksheetTask = worksheet;
    this.worksheetItem = worksheetItem;
    this.worksheetListener = listener;

    final BigDecimal planQty = worksheetItem.getPlanQty();
    final BigDecimal completeQty = worksheetItem.getCompleteQty();
    final int flowDir = worksheetItem.getFlowDir();
    // Plan and complete quantities are read once here, so the expected delta does not follow later
    // changes to the item.
    state = new WorksheetItemPerformTaskState(planQty, completeQty, flowDir);
  }

  public String id() {
    if (itemId != null) {
      return itemId;
    }
    Worksheet worksheet = this.worksheetTask.getWorksheet();
    // Example: worksheet id W1 and component code C7 give W1@C7; once cached, later changes to
    // either value are not reflected.
    itemId = worksheet.getId() + "@" + worksheetItem.getComponentCode();
    return itemId;
  }

  public WorksheetPerformTask getWorksheetTask() {
    return worksheetTask;
  }

  public WorksheetItem getWorksheetItem() {
    return worksheetItem;
  }

  public List<WorksheetPerformError> getErrors() {
    return errors;
  }

  public void markError(WorksheetPerformError error) {
    errors.add(error);
    if (this.worksheetListener != null) {
      worksheetListener.onWorksheetItemError(this, error);
    }
  }

  public void finish(DsxpDauNode dauNode, int reason) {
    // Returns without calling WorksheetUtils or the listener again once the state reports
    // finished.
    if (state.isFinish()) {
      return;
    }
    WorksheetUtils.finishWorksheet(state, reason, dauNode);
    if (this.worksheetListener != null) {
      this.worksheetListener.onWorksheetItemFinish(this);
    }
  }

  public void updateInventory(
      BigDecimal invStart, long invStartTime,
      BigDecimal invEnd, long invEndTime) {
    final BigDecimal inventoryDelta = DecimalUtils.subtract(invEnd, invStart);
    final BigDecimal deltaBefore = state.getInventoryDeltaQty();
    // All readings and times are stored before the change check, so a repeat with the same delta
    // still refreshes them.
    state.setInventoryDeltaQty(inventoryDelta);
    state.setInventoryStart(invStart);
    state.setInventoryStartTime(invStartTime);
    state.setInventoryEnd(invEnd);
    state.setInventoryEndTime(invEndTime);

    // Example: previous delta 3, new start 10 and end 13 give delta 3, so nothing is re-resolved
    // and no update event is sent.
    if (DecimalUtils.valueEquals(deltaBefore, inventoryDelta)) {
      // Inventory not changed. ignore.
      return;
    }

    WorksheetUtils.resolveItemPerformInventoryState(state);
    if (this.worksheetListener != null) {
      this.worksheetListener.onWorksheetItemUpdate(this);
    }
  }

  public Warehouse getWarehouse() {
    return warehouse;
  }

  public void setWarehouse(Warehouse warehouse) {
    this.warehouse = warehouse;
  }

  public Shelf getShelf() {
    return shelf;
  }

  public void setShelf(Shelf shelf) {
    this.shelf = shelf;
  }

  public ShelfLayer getLayer() {
    return layer;
  }

  public void setLayer(ShelfLayer layer) {
    this.layer = layer;
  }

  public ShelfBin getBin() {
    return bin;
  }

  public void setBin(ShelfBin bin) {
    this.bin = bin;
  }

  public WorksheetItemPerformTaskState getState() {
    return state;
  }
}
