/*
 * Concurrent map of state values, each stored under its own key().
 */
package com.torneria.dsxp.warehouse.component.state;

import java.util.concurrent.ConcurrentHashMap;

public class ComponentStateValues
        extends ConcurrentHashMap<Integer, ComponentStateValue> {

    public <T extends ComponentStateValue> T get(int key, Class<T> type) {
        ComponentStateValue value = get(key);
        // A missing key returns null; a value of another type throws ClassCastException.
        return type.cast(value);
    }

    public void set(ComponentStateValue value) {
        if (value == null) {
            // Null is ignored rather than stored.
            return;
        }
        put(value.key(), value);
    }
}
