/*
 * Runtime state entry that reports the key ComponentStateValues stores it under.
 */
package com.torneria.dsxp.warehouse.component.state;

public interface ComponentStateValue {
    int key();
}
