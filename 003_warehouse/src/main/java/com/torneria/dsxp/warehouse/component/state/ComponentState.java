package com.torneria.dsxp.warehouse.component.state;

/**
 * State of one component: whether the warehouse uses it, its hardware state and its state values.
 * A component starts enabled.
 */
public class ComponentState {

    private volatile boolean enable = true;

    private final ComHardwareState hardwareState = new ComHardwareState();

    private final ComponentStateValues stateValues = new ComponentStateValues();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ComHardwareState getHardwareState() {
        return hardwareState;
    }

    public ComponentStateValues getStateValues() {
        return stateValues;
    }
}
