/*
 * Channel-level failure thrown on read timeouts, buffer overflow or underflow, and failed opens.
 * It is a DsxpException, so handlers of that type also catch it, and every constructor passes
 * straight to the superclass.
 */
package com.torneria.dsxp.driver.simple.conn;

import com.torneria.dsxp.DsxpException;

public class DsxpChannelException extends DsxpException {

    public DsxpChannelException() {
    }

    public DsxpChannelException(String message) {
        super(message);
    }

    public DsxpChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    public DsxpChannelException(Throwable cause) {
        super(cause);
    }

    public DsxpChannelException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
