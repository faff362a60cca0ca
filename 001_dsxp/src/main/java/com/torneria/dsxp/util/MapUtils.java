/*
 * Helpers for maps: they create maps with a default capacity of 16, build a key-to-value map from
 * an iterable, and test for emptiness while accepting null.
 */
package com.torneria.dsxp.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MapUtils {

    public final static int DEFAULT_CAPACITY = 16;

    public static <K, V> Map<K, V> newHashMap(int cap) {
        return new HashMap<>(cap);
    }

    public static <K, V> Map<K, V> newHashMap() {
        return newHashMap(DEFAULT_CAPACITY);
    }

    public static <K, V> ConcurrentMap<K, V> newConcurrentHashMap() {
        return new ConcurrentHashMap<>(DEFAULT_CAPACITY);
    }
    
    public static <K, V> Map<K, V> newHashMap(Map<K, V> source) {
        return new HashMap<>(source);
    }

    public static <K, V> LinkedHashMap<K, V> newLinkedHashMap() {
        return new LinkedHashMap<>(DEFAULT_CAPACITY);
    }

    public static <K, V> LinkedHashMap<K, V> newLinkedHashMap(int cap) {
        return new LinkedHashMap<>(cap);
    }
    
    /**
     * When keyFunc gives the same key for two values, the later value replaces the earlier one.
     * For example, "ab" and "ac" keyed by first character give the single entry a→"ac".
     */
    public static <K, V> Map<K, V> asMap(Iterable<V> source, Func<V, K> keyFunc) {
        Map<K, V> res = newHashMap();
        for (V value : source) {
            res.put(keyFunc.apply(value), value);
        }
        return res;
    }

    /**
     * A null map counts as empty, which lets callers such as DeviceTreeUtils.dumpNode skip a
     * separate null check.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
    
    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

}
