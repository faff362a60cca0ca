/*
 * Runs one worksheet: construction creates a WorksheetHardwareController bound to this task and
 * wraps each non-null worksheet item in a WorksheetItemPerformTask sharing the same listener.
 * Worksheet-level errors are collected here and reported, like the one-time finish, to the
 * optional listener.
 */
package com.torneria.dsxp.warehouse.worksheet.task;

import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.warehouse.worksheet.Worksheet;
import com.torneria.dsxp.warehouse.worksheet.WorksheetItem;
import com.torneria.dsxp.warehouse.worksheet.WorksheetListener;
import com.torneria.dsxp.warehouse.worksheet.impl.WorksheetHardwareController;

import java.util.List;

public class WorksheetPerformTask {

  private final Worksheet worksheet;
  private final List<WorksheetItemPerformTask> itemTasks = ListUtils.newArrayList();
  private final List<WorksheetPerformError> errors = ListUtils.newArrayList();
  private final WorksheetHardwareController hardwareController;
  private final WorksheetListener worksheetListener;

  private boolean finished = false;

  public WorksheetPerformTask(Worksheet worksheet, WorksheetListener worksheetListener) {
    this.worksheet = worksheet;
    this.worksheetListener = worksheetListener;
    // The controller is created before buildTasks runs, so at that moment the item task list is
    // still empty.
    this.hardwareController = new WorksheetHardwareController(this);
    buildTasks();
  }

  private void buildTasks() {
    List<WorksheetItem> items = this.worksheet.getItems();
    for (WorksheetItem item : items) {
      // Null entries are skipped, so there may be fewer item tasks than worksheet items.
      if (item == null) {
        continue;
      }
      WorksheetItemPerformTask itemPerformTask = new WorksheetItemPerformTask(this, item, this.worksheetListener);
      this.itemTasks.add(itemPerformTask);
    }
  }

  public WorksheetHardwareController getHardwareController() {
    return hardwareController;
  }

  public List<WorksheetItemPerformTask> getItemTasks() {
    return itemTasks;
  }

  public Worksheet getWorksheet() {
    return worksheet;
  }

  public List<WorksheetPerformError> getErrors() {
    return errors;
  }

  /**
   * The error is appended before the listener runs, so a listener reading getErrors already sees
   * it.
   */
  public void markError(WorksheetPerformError error) {
    errors.add(error);
    if (worksheetListener != null) {
      worksheetListener.onWorksheetError(this, error);
    }
  }

  public void finish() {
    // Repeated calls send onWorksheetFinish only once; setFinished(false) re-arms it, while
    // setFinished(true) marks finished without any event.
    if (finished) {
      return;
    }
    finished = true;
    if (this.worksheetListener != null) {
      this.worksheetListener.onWorksheetFinish(this);
    }
  }

  public WorksheetListener getWorksheetListener() {
    return worksheetListener;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public boolean isFinished() {
    return finished;
  }
}
