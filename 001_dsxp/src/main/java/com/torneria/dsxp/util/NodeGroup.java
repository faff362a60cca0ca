/*
 * Groups tree nodes by the type string of their definition, keeping one Nodes collection per type,
 * which is created when the first node of that type is added.
 */
package com.torneria.dsxp.util;

import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

import java.util.Map;

public class NodeGroup {

    private final Map<String, Nodes> groupTable = MapUtils.newHashMap();

    private Nodes nodes(String type, boolean createIfNotExists) {
        Nodes nodes = groupTable.get(type);
        if (nodes == null) {
            if (!createIfNotExists) {
                return null;
            }
            nodes = new Nodes();
            groupTable.put(type, nodes);
        }

        return nodes;
    }

    /**
     * A node whose identifier is already in its type's group replaces the earlier one.
     */
    public void add(DsxpDeviceTreeNode node) {
        String type = node.getDef().type();
        Nodes nodes = nodes(type, true);
        assert nodes != null;
        nodes.add(node);
    }

    /**
     * Returns null for a type never added instead of creating an empty group.
     */
    public Nodes nodes(String type) {
        return nodes(type, false);
    }

    public void clear() {
        groupTable.clear();
    }

}
