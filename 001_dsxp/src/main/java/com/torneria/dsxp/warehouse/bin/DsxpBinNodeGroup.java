/*
 * Sorts device nodes into lists keyed by the DAU type string in each node's definition; the three
 * bin node groups reuse this storage unchanged.
 */
package com.torneria.dsxp.warehouse.bin;

import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.MapUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DsxpBinNodeGroup {
    private final Map<String, List<DsxpDauNode>> nodesTable = MapUtils.newHashMap();

    /**
     * Creates and stores an empty list the first time a type is seen, so addNode always has a list
     * to append to.
     */
    private List<DsxpDauNode> obtainNodes(String type) {
        List<DsxpDauNode> dauNodes = this.nodesTable.get(type);
        if(dauNodes != null) {
            return dauNodes;
        }
        dauNodes = ListUtils.newArrayList();
        this.nodesTable.put(type, dauNodes);
        return dauNodes;
    }

    public void addNode(DsxpDauNode node) {
        DsxpDauDefinition dauDef = node.getDauDef();
        String dauType = dauDef.getDauType();
        List<DsxpDauNode> dauNodes = this.obtainNodes(dauType);
        dauNodes.add(node);
    }

    /**
     * Returns the stored list itself, or null for a type never added; hasAny guards against that
     * null.
     */
    public List<DsxpDauNode> getNodes(String type) {
        return this.nodesTable.get(type);
    }

    public boolean hasAny(String type) {
        List<DsxpDauNode> nodes = this.getNodes(type);
        return nodes != null &&  !nodes.isEmpty();
    }

    /**
     * keySet is a view of the map, so it shows types added later.
     */
    public Set<String> getTypes() {
        return this.nodesTable.keySet();
    }
}
