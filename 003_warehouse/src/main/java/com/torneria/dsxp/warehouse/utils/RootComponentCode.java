/*
 * Stands for the top of the code hierarchy as one shared instance named ROOT: it counts as parent
 * of every name and child of none, has no parent, and compares by its name string.
 */
package com.torneria.dsxp.warehouse.utils;

public class RootComponentCode implements ComponentCode {


    public static final String NAME = "ROOT";

    public static RootComponentCode ROOT = new RootComponentCode();

    private RootComponentCode() {
    }

    @Override
    public String asString() {
        return NAME;
    }

    @Override
    public boolean isParentOf(String name) {
        return true;
    }

    @Override
    public boolean isChildOf(String name) {
        return false;
    }

    @Override
    public String getParent() {
        return null;
    }

    @Override
    public String toString() {
        return asString();
    }

    @Override
    public int compareTo(ComponentCode o) {
        return NAME.compareTo(o.asString());
    }
}
