/*
 * Integer keys that ComponentStateValue.key() returns to slot values in ComponentStateValues.
 */
package com.torneria.dsxp.warehouse.component.state;

public class ComponentStateValueKeys {

    public static final int WORKSHEET = 1;
    public static final int SKU_CALL_OFF = 2;
}
