/*
 * Worksheet-specific subtype of WarehouseException. Every constructor only forwards its message,
 * cause and flags to the superclass constructor with the same parameters, and the class adds no
 * state.
 */
package com.torneria.dsxp.warehouse.worksheet;

import com.torneria.dsxp.warehouse.WarehouseException;

public class WorksheetException extends WarehouseException {
    public WorksheetException() {
    }

    public WorksheetException(String message) {
        super(message);
    }

    public WorksheetException(String message, Throwable cause) {
        super(message, cause);
    }

    public WorksheetException(Throwable cause) {
        super(cause);
    }

    public WorksheetException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
