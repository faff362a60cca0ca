/*
 * Storage-specific subtype of DsxpException, so callers can catch storage failures apart from
 * other errors. Each constructor passes its arguments straight to the matching superclass
 * constructor.
 */
package com.torneria.dsxp.storage;

import com.torneria.dsxp.DsxpException;

public class DsxpStorageException extends DsxpException {

  public DsxpStorageException() {
  }

  public DsxpStorageException(String message) {
    super(message);
  }

  public DsxpStorageException(String message, Throwable cause) {
    super(message, cause);
  }

  public DsxpStorageException(Throwable cause) {
    super(cause);
  }

  public DsxpStorageException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
