/*
 * Display name of a component, loaded from its props and returned by toString.
 */
package com.torneria.dsxp.warehouse.component.conf;

import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.component.prop.WarehousePropNames;

public class ComponentName extends ComponentConf {

    private String name;

    @Override
    public int confId() {
        return ComponentConfIds.NAME;
    }

    @Override
    public void load(WarehouseComponent component) {
        // With no name prop, falls back to the string form of the component's code.
        this.name = component.getProps().getString(WarehousePropNames.NAME,
                component.code().asString());
    }

    @Override
    public String toString() {
        // Returns null until load has run.
        return name;
    }
}
