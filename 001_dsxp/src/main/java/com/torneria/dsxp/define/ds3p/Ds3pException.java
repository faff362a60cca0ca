/*
 * DS3P-specific checked exception. As a DsxpException subclass it is caught by handlers for
 * DsxpException, and each constructor only forwards its arguments to the parent.
 */
package com.torneria.dsxp.define.ds3p;

import com.torneria.dsxp.DsxpException;

public class Ds3pException extends DsxpException {
    public Ds3pException() {
    }

    public Ds3pException(String message) {
        super(message);
    }

    public Ds3pException(String message, Throwable cause) {
        super(message, cause);
    }

    public Ds3pException(Throwable cause) {
        super(cause);
    }

    public Ds3pException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
