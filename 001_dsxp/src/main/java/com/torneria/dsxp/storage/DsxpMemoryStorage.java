/*
 * Keeps storage values in process memory, in a table keyed by bucket and then key, so nothing
 * outlives the instance. Neither method throws the declared exception.
 */
package com.torneria.dsxp.storage;

import com.torneria.dsxp.util.HashBasedTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DsxpMemoryStorage implements DsxpStorage {
    private static final Logger log = LoggerFactory.getLogger(DsxpMemoryStorage.class);
    private final HashBasedTable<String, String, String> cache = new HashBasedTable<>();

    @Override
    public void save(String bucket, String key, String value) throws DsxpStorageException {
        // Writes the value itself to the info log, so anything saved here also ends up in the
        // logs.
        log.info("STORAGE: save bucket: {} key: {} value: {}", bucket, key, value);
        cache.put(bucket, key, value);
    }

    @Override
    public String load(String bucket, String key) throws DsxpStorageException {
        String val = cache.get(bucket, key);
        log.debug("STORAGE: load bucket: {} key: {}, val: {}", bucket, key, val);
        return val;
    }
}
