/*
 * Maps warehouse DAUs of one kind by their node definition identifier, adding lookup by definition
 * type and a bulk operation over all entries.
 */
package com.torneria.dsxp.warehouse.worker;

import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.Operation;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class DauContainer<T extends WarehouseDau> extends HashMap<String, T> {
    /**
     * Returns a new list of the DAUs whose definition type equals the argument, or an empty list
     * when nothing matches; the scan holds this container's monitor.
     */
    public List<T> getByType(String type) {
        final List<T> daus = ListUtils.newArrayList();
        synchronized (this) {
            for (T dau : this.values()) {
                final DsxpNodeDefinition def = dau.node().getDef();
                if (Objects.equals(def.type(), type)) {
                    daus.add(dau);
                }
            }
        }
        return daus;
    }

    /**
     * A null DAU is ignored, and a DAU whose identifier is already present replaces the earlier
     * one.
     */
    public void put(T dau) {
        if (dau == null) {
            return;
        }
        final DsxpNodeDefinition def = dau.node().getDef();
        this.put(def.identifier(), dau);
    }

    public void putAll(Collection<T> daus) {
        if (ListUtils.isEmpty(daus)) {
            return;
        }
        for (T dau : daus) {
            this.put(dau);
        }
    }

    /**
     * Applies the operation to each stored DAU in map iteration order, without taking the monitor.
     */
    public void execute(Operation<T> operation) {
        final var values = this.values();
        for (T dau : values) {
            operation.apply(dau);
        }
    }
}
