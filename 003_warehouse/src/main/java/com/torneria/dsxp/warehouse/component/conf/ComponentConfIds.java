/*
 * Integer ids that ComponentConf subclasses return from confId() as cache keys.
 */
package com.torneria.dsxp.warehouse.component.conf;

public class ComponentConfIds {
    public static final int NAME = 1;
    public static final int SKU = 2;
    public static final int INV_CONF = 3;
}
