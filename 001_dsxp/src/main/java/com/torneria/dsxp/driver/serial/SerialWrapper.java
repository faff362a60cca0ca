/*
 * Port handle that the UART worker opens, reads and writes through its two streams, and closes.
 * Open and close failures come out as DsxpException.
 */
package com.torneria.dsxp.driver.serial;

import com.torneria.dsxp.DsxpException;

import java.io.InputStream;
import java.io.OutputStream;

public interface SerialWrapper {

    void open() throws DsxpException;

    void close() throws DsxpException;

    InputStream getInputStream();

    OutputStream getOutputStream();

}
