/*
 * Pairs an optional exception with a message for reporting worksheet or item failures; the static
 * factories choose which part is filled.
 */
package com.torneria.dsxp.warehouse.worksheet.task;

import com.torneria.dsxp.util.ExceptionUtils;

public class WorksheetPerformError {


  /**
   * Message comes from ExceptionUtils.getMessage; the string-only factory leaves the exception
   * null.
   */
  public static WorksheetPerformError of(Exception error) {
    return new WorksheetPerformError(error, ExceptionUtils.getMessage(error));
  }

  public static WorksheetPerformError of(String error) {
    return new WorksheetPerformError(null, error);
  }

  public static WorksheetPerformError of(Exception exception, String error) {
    return new WorksheetPerformError(exception, error);
  }

  private final String message;
  private final Exception exception;

  public WorksheetPerformError(Exception exception, String message) {
    this.exception = exception;
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public Exception getException() {
    return exception;
  }
}
