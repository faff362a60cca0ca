/*
 * Contract for saving and loading string values by bucket and key.
 */
package com.torneria.dsxp.storage;

public interface DsxpStorage {

  public void save(String bucket, String key, String value) throws DsxpStorageException;

  public String load(String bucket, String key) throws DsxpStorageException;

}
