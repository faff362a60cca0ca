/*
 * Two-level map that stores values by a row key and a column key, with one HashMap-backed Row per
 * row key. A row is created by the first put into it and is removed only by removeRow or clear, so
 * it stays present, empty, after its last column is removed.
 */
package com.torneria.dsxp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashBasedTable<RK, CK, V> {

    /**
     * Overrides values to return a new ArrayList rather than the map's live view.
     */
    public class Row extends HashMap<CK, V> {
        @Override
        public List<V> values() {
            return new ArrayList<>(super.values());
        }
    }

    private final Map<RK, Row> rowTable = MapUtils.newHashMap();

    /**
     * An unknown row, an unknown column and a stored null all give null.
     */
    public V get(RK rowKey, CK columnKey) {
        Row row = rowTable.get(rowKey);
        if (row == null) {
            return null;
        }
        return row.get(columnKey);
    }

    public Row getRow(RK rowKey) {
        return rowTable.get(rowKey);
    }

    private Row obtainRow(RK rowKey) {
        Row row = getRow(rowKey);
        if (row == null) {
            row = new Row();
            rowTable.put(rowKey, row);
        }
        return row;
    }

    /**
     * Returns the value the cell held before, or null.
     */
    public V put(RK rowKey, CK columnKey, V value) {
        return obtainRow(rowKey).put(columnKey, value);
    }
    
    public boolean contains(RK rowKey, CK columnKey) {
        Row row = rowTable.get(rowKey);
        return row != null && row.containsKey(columnKey);
    }

    /**
     * Skips null values, so the result can be shorter than allColSize.
     */
    public List<V> values() {
        List<V> list = new ArrayList<>();
        for(RK rk : rowTable.keySet()) {
            Row row = rowTable.get(rk);
            if (row == null) {
                continue;
            }
            for(CK ck : row.keySet()) {
                V v = row.get(ck);
                if (v != null) {
                    list.add(v);
                }
            }
        }
        return list;
    }


    public int rowSize() {
        return rowTable.size();
    }

    public List<RK> rowKeys() {
        return new ArrayList<>(rowTable.keySet());
    }

    public int colSize(RK rowKey) {
        Row row = rowTable.get(rowKey);
        return row == null ? 0 : row.size();
    }

    /**
     * Counts cells, including those holding null; for example, rows of 2 and 0 cells give 2.
     */
    public int allColSize() {
        int size = 0;
        for (Row row : rowTable.values()) {
            size += row.size();
        }
        return size;
    }

    public void clear() {
        rowTable.clear();
    }

    public void removeRow(RK rowKey) {
        rowTable.remove(rowKey);
    }

    /**
     * Leaves the row in place even when this empties it.
     */
    public V removeRowCk(RK rowKey, CK columnKey) {
        Row row = rowTable.get(rowKey);
        if (row == null) {
            return null;
        }
        return row.remove(columnKey);
    }

}
