/*
 * Base for warehouse events, holding the fixed component code that the event concerns.
 */
package com.torneria.dsxp.warehouse.event;

import com.torneria.dsxp.warehouse.utils.ComponentCode;

public class WarehouseEvent {

    private final ComponentCode code;

    public WarehouseEvent(ComponentCode code) {
        this.code = code;
    }

    public ComponentCode getCode() {
        return code;
    }
}
