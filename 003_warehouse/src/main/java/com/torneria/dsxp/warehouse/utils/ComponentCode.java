/*
 * Identifier for a component in a parent-child hierarchy, comparable with other codes, that
 * answers parent and relation questions using code strings.
 */
package com.torneria.dsxp.warehouse.utils;

public interface ComponentCode extends Comparable<ComponentCode> {

    String asString();

    boolean isParentOf(String childCode);

    boolean isChildOf(String parentCode);

    String getParent();

}
