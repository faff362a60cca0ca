/*
 * Checked base exception for the dsxp code. Each of its five constructors passes its arguments
 * straight to the matching Exception constructor and adds no state or behavior.
 */
package com.torneria.dsxp;

public class DsxpException extends Exception {

    public DsxpException() {
    }

    public DsxpException(String message) {
        super(message);
    }

    public DsxpException(String message, Throwable cause) {
        super(message, cause);
    }

    public DsxpException(Throwable cause) {
        super(cause);
    }

    public DsxpException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
