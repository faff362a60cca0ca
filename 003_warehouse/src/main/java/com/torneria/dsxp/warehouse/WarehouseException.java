/*
 * Warehouse-layer exception with five constructors, each passing its arguments unchanged to the
 * matching DsxpException constructor, so message, cause and the suppression and stack-trace flags
 * behave as in the parent.
 */
package com.torneria.dsxp.warehouse;

import com.torneria.dsxp.DsxpException;

/**
 * Checked error of the warehouse layer. A catch of DsxpException also catches it.
 */
public class WarehouseException extends DsxpException {
    public WarehouseException() {
    }

    public WarehouseException(String message) {
        super(message);
    }

    public WarehouseException(String message, Throwable cause) {
        super(message, cause);
    }

    public WarehouseException(Throwable cause) {
        super(cause);
    }

    public WarehouseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
