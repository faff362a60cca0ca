/*
 * Exception type for this RFID module, built on DsxpException; each constructor passes its
 * arguments unchanged to the matching superclass constructor, so message, cause and suppression
 * settings behave exactly as there.
 */
package com.torneria.dsxp.jtrfid;

import com.torneria.dsxp.DsxpException;

public class JtRfidException extends DsxpException {
    public JtRfidException() {
    }

    public JtRfidException(String message) {
        super(message);
    }

    public JtRfidException(String message, Throwable cause) {
        super(message, cause);
    }

    public JtRfidException(Throwable cause) {
        super(cause);
    }

    public JtRfidException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
