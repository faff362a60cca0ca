/*
 * Reads one typed value from a component's state by taking the state's value collection and
 * looking the key up with the requested type, returning whatever that lookup gives.
 */
package com.torneria.dsxp.warehouse.utils;

import com.torneria.dsxp.warehouse.component.state.ComponentState;
import com.torneria.dsxp.warehouse.component.state.ComponentStateValue;
import com.torneria.dsxp.warehouse.component.state.ComponentStateValues;

public class ComponentStateUtils {

    public static <T extends ComponentStateValue> T getValue(ComponentState state, int key,
                                                             Class<T> type) {
        ComponentStateValues stateValues = state.getStateValues();
        return stateValues.get(key, type);
    }
}
