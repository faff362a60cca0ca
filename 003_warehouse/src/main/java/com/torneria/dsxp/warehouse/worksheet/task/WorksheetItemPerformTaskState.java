/*
 * Holds the mutable execution state of one worksheet item: finish data, plan quantities fixed at
 * construction, the last inventory reading and the inventory, SKU and bin match states. The
 * constructor derives the expected inventory delta from the remaining plan quantity and flow
 * direction; everything else is written through setters, mainly from
 * WorksheetItemPerformTask.updateInventory and WorksheetUtils. State values are int codes from
 * WorksheetConstants.
 */
package com.torneria.dsxp.warehouse.worksheet.task;

import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.util.DecimalUtils;
import com.torneria.dsxp.warehouse.utils.WorksheetUtils;
import com.torneria.dsxp.warehouse.worksheet.WorksheetConstants;

import java.math.BigDecimal;

public class WorksheetItemPerformTaskState {


  // FINISH

  private boolean finish = false;
  /**
   * Finishing node and reason code stay null and 0 until a caller sets them.
   */
  private DsxpDauNode finishBy;
  private int finishReason;


  // PLAN

  /**
   * Plan qty of items in worksheet.
   */
  private final BigDecimal planQty;
  /**
   * Completed qty of items in worksheet.
   */
  private final BigDecimal completeQty;
  /**
   * Expected inventory delta of the remaining plan qty, null if nothing remains.
   */
  private final BigDecimal expectedInventoryDeltaQty;
  /**
   * Expected inventory delta flow direction.
   */
  private final int flowDir;


  // INVENTORY

  /**
   * Inventory delta between start and end.
   * null means never been scanned or checked.
   */
  private BigDecimal inventoryDeltaQty = null;

  /**
   * Start inventory.
   */
  private BigDecimal inventoryStart;
  /**
   * Reading timestamps, in whatever unit the caller of updateInventory passes.
   */
  private long inventoryStartTime;
  /**
   * End inventory.
   */
  private BigDecimal inventoryEnd;
  private long inventoryEndTime;
  /**
   * Inventory state, resolved from the inventory delta.
   */
  private int inventoryState = WorksheetConstants.INVENTORY_STATE_OK;

  /**
   * Match states start at OK, as inventoryState does.
   */
  private int skuMatchState = WorksheetConstants.SKU_MATCH_STATE_OK;
  private int binMatchState = WorksheetConstants.BIN_MATCH_OK;


  public WorksheetItemPerformTaskState(BigDecimal planQty, BigDecimal completeQty, int flowDir) {
    this.planQty = planQty;
    this.completeQty = completeQty;
    this.flowDir = flowDir;
    final BigDecimal remainingQty = DecimalUtils.subtract(planQty, completeQty);
    // Nothing left to do when the difference is null, negative or zero: plan 5 with complete 5
    // gives 0, plan 5 with complete 7 gives -2, and both leave the expected delta null.
    if (remainingQty == null || DecimalUtils.isNegative(remainingQty) || DecimalUtils.isZero(remainingQty)) {
      this.expectedInventoryDeltaQty = null;
    } else {
      // Example: plan 10 with complete 4 leaves 6, which WorksheetUtils converts into an inventory
      // delta according to flowDir.
      this.expectedInventoryDeltaQty = WorksheetUtils.worksheetQtyToInventoryDelta(remainingQty, flowDir);
    }
  }

  public int getFinishReason() {
    return finishReason;
  }

  public void setFinishReason(int finishReason) {
    this.finishReason = finishReason;
  }

  public DsxpDauNode getFinishBy() {
    return finishBy;
  }

  public void setFinishBy(DsxpDauNode finishBy) {
    this.finishBy = finishBy;
  }

  public boolean isFinish() {
    return finish;
  }

  /**
   * Plain setter with no guard; WorksheetItemPerformTask.finish reads this flag to skip repeated
   * finishing.
   */
  public void setFinish(boolean finish) {
    this.finish = finish;
  }

  // PLAN

  public BigDecimal getPlanQty() {
    return planQty;
  }

  public BigDecimal getCompleteQty() {
    return completeQty;
  }

  public int getFlowDir() {
    return flowDir;
  }

  public BigDecimal getExpectedInventoryDeltaQty() {
    return expectedInventoryDeltaQty;
  }

  // INVENTORY

  public BigDecimal getInventoryDeltaQty() {
    return inventoryDeltaQty;
  }

  /**
   * Setting null restores the never-scanned meaning given on the field.
   */
  public void setInventoryDeltaQty(BigDecimal inventoryDeltaQty) {
    this.inventoryDeltaQty = inventoryDeltaQty;
  }

  public BigDecimal getInventoryStart() {
    return inventoryStart;
  }

  public void setInventoryStart(BigDecimal inventoryStart) {
    this.inventoryStart = inventoryStart;
  }

  public long getInventoryStartTime() {
    return inventoryStartTime;
  }

  public void setInventoryStartTime(long inventoryStartTime) {
    this.inventoryStartTime = inventoryStartTime;
  }

  public BigDecimal getInventoryEnd() {
    return inventoryEnd;
  }

  public void setInventoryEnd(BigDecimal inventoryEnd) {
    this.inventoryEnd = inventoryEnd;
  }

  public long getInventoryEndTime() {
    return inventoryEndTime;
  }

  public void setInventoryEndTime(long inventoryEndTime) {
    this.inventoryEndTime = inventoryEndTime;
  }

  public int getInventoryState() {
    return inventoryState;
  }

  /**
   * No validation; any int is accepted, so only callers keep this to WorksheetConstants codes.
   */
  public void setInventoryState(int inventoryState) {
    this.inventoryState = inventoryState;
  }

  // MATCH STATES

  public int getSkuMatchState() {
    return skuMatchState;
  }

  public void setSkuMatchState(int skuMatchState) {
    this.skuMatchState = skuMatchState;
  }

  public int getBinMatchState() {
    return binMatchState;
  }

  public void setBinMatchState(int binMatchState) {
    this.binMatchState = binMatchState;
  }
}
