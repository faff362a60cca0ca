package com.torneria.dsxp.warehouse.component.conf;

import com.torneria.dsxp.warehouse.component.WarehouseComponent;

/**
 * Settings derived from a component's props. ComponentConfContainer keeps them by confId.
 */
public abstract class ComponentConf {

    private boolean valid = false;

    public abstract int confId();

    public boolean isValid() {
        return valid;
    }

    /**
     * Marks this conf stale so that the next getConf reloads it.
     */
    public void invalid() {
        this.valid = false;
    }

    /**
     * Marks this conf loaded, so getConf returns it as it is until the next invalid().
     */
    void markValid() {
        this.valid = true;
    }

    public abstract void load(WarehouseComponent component);
}
