package com.torneria.dsxp.jtrfid.worker.conn;

import com.torneria.dsxp.jtrfid.JtRfidException;

/**
 * Channel failure of the JT driver: open, read timeout, buffer overflow or underflow, write.
 */
public class ConnectionException extends JtRfidException {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
