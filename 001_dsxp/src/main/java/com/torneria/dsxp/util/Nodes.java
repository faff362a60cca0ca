/*
 * Holds tree nodes keyed by identifier, so adding a node whose identifier is already present
 * replaces the earlier node.
 */
package com.torneria.dsxp.util;

import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Nodes {

    private final Map<String, DsxpDeviceTreeNode> nodeTable = MapUtils.newHashMap();

    public void addAll(Collection<DsxpDeviceTreeNode> nodes) {
        for (DsxpDeviceTreeNode node : nodes) {
            nodeTable.put(node.identifier(), node);
        }
    }

    public void add(DsxpDeviceTreeNode node) {
        nodeTable.put(node.identifier(), node);
    }

    /**
     * Returns the removed node, or null when no node had that identifier.
     */
    public DsxpDeviceTreeNode remove(String identifier) {
        return nodeTable.remove(identifier);
    }

    public void clear() {
        nodeTable.clear();
    }

    /**
     * The list follows hash-map order, not the order of adding.
     */
    public List<DsxpDeviceTreeNode> getAll() {
        return ListUtils.newArrayList(nodeTable.values());
    }

}
