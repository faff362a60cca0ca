/*
 * Static helpers that read a device tree without changing it. They render the tree as indented
 * text and collect workers, DAU nodes, connection nodes, descendants or the nearest ancestor of a
 * given type. Tree-wide lookups start from the map of driver-group roots returned by getRoots.
 * From there they walk down either through the generic getChildren maps or through the typed
 * connection and DAU maps. Each public call creates one fresh list and passes it to recursive
 * private helpers that fill it, so results come out in the iteration order of those maps.
 */
package com.torneria.dsxp.util;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDriverGroupDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.DsxpWorker;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDeviceTree;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;

import java.util.List;
import java.util.Map;

/**
 * <p>DeviceTree工具类</p>
 */
public class DeviceTreeUtils {

    /**
     * Writes a header holding the node count and the tree's class name. It then adds one line per
     * node, depth-first, starting at indentation 0 for each driver-group root. A tree with no
     * roots yields the header alone.
     */
    public static String dumpAsPrintable(DsxpDeviceTree deviceTree) throws DsxpException {
        Map<DsxpDriverGroupDefinition, DsxpDriverGroupNode> rootNode = deviceTree.getRoots();
        StringBuilder ctx = new StringBuilder("DeviceTree(")
                .append(deviceTree.getNodeSize())
                .append(")Driver Groups:")
                .append(deviceTree.getClass().getName())
                .append('\n');
        for (DsxpDriverGroupNode node : rootNode.values()) {
            dumpNode(node, 0, ctx);
        }
        return ctx.toString();
    }
    
    /**
     * Writes one line for the node after one "│    " prefix per level, then recurses into its
     * children at indentation + 1, so a root gets no prefix, its child one and its grandchild two.
     * The label in parentheses is the worker's simple class name when a worker is attached.
     * Otherwise it is the device type for a device node, or the definition's props rendered by
     * toString for any other node.
     */
    private static void dumpNode(DsxpDeviceTreeNode node, int indentation, StringBuilder ctx) throws DsxpException {
        for (int i = 0; i < indentation; i++) {
            ctx.append("│    ");
        }

        DsxpNodeDefinition definition = node.getDef();

        String nodeType;
        DsxpWorker worker = node.getWorker();
        if (worker == null) {
            if (node instanceof DsxpDeviceNode) {
                DsxpDeviceNode deviceNode = (DsxpDeviceNode)node;
                nodeType = deviceNode.getDeviceDef().getDeviceType();
            } else {
                nodeType = node.getDef().props().toString();
            }
        } else {
            nodeType = worker.getClass().getSimpleName();
        }
        
        ctx.append("┝(").append(definition.getClass().getSimpleName()).append("):")
                .append(definition.identifier())
                .append("(")
                .append(nodeType)
                .append(")\n");

        Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> children = node.getChildren();
        // A null or empty children map ends the recursion at this node.
        if (MapUtils.isEmpty(children)) {
            return;
        }

        for (DsxpDeviceTreeNode child : children.values()) {
            dumpNode(child, indentation + 1, ctx);
        }
    }

    /**
     * Returns the workers of descendants in pre-order; the starting node's own worker is not
     * included.
     */
    public static List<DsxpWorker> findAllChildrenWorkers(DsxpDeviceTreeNode node) {
        List<DsxpWorker> workers = ListUtils.newArrayList();
        findAllChildrenWorkers(node, workers);
        return workers;
    }

    /**
     * Unlike dumpNode, this calls isEmpty directly, so getChildren must not return null here.
     */
    private static void findAllChildrenWorkers(DsxpDeviceTreeNode node, List<DsxpWorker> workers) {
        Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> children = node.getChildren();
        if (children.isEmpty()) {
            return;
        }
        for (DsxpDeviceTreeNode child : children.values()) {
            DsxpWorker worker = child.getWorker();
            // A child without a worker is skipped together with its whole subtree, so workers
            // below it are never collected.
            if (worker == null) {
                continue;
            }
            workers.add(worker);
            findAllChildrenWorkers(child, workers);
        }
    }

    /**
     * Collects the DAU nodes of one driver group by reading only the two typed levels, group to
     * connection to DAU, not the generic children maps.
     */
    public static List<DsxpDauNode> findAllDauNodes(DsxpDriverGroupNode rootNode) {
        List<DsxpDauNode> dauNodes = ListUtils.newArrayList();
        findAllDauNodes(rootNode, dauNodes);
        return dauNodes;
    }

    private static void findAllDauNodes(DsxpDriverGroupNode rootNode, List<DsxpDauNode> result) {
        Map<DsxpConnectionDefinition, DsxpConnectionNode> connNodes = rootNode.getConnNodes();
        for (DsxpConnectionNode connNode : connNodes.values()) {
            Map<DsxpDauDefinition, DsxpDauNode> dauNodes = connNode.getDauNodes();
            result.addAll(dauNodes.values());
        }
    }

    /**
     * Adds the DAU nodes of every root into one list, root by root.
     */
    public static List<DsxpDauNode> findAllDauNodes(DsxpDeviceTree deviceTree) {
        List<DsxpDauNode> dauNodes = ListUtils.newArrayList();
        Map<DsxpDriverGroupDefinition, DsxpDriverGroupNode> roots = deviceTree.getRoots();
        for(DsxpDriverGroupNode root : roots.values()) {
            findAllDauNodes(root, dauNodes);
        }
        return dauNodes;
    }

    /**
     * Lists only the direct connection nodes of the group; the DAU nodes beneath them are not
     * included.
     */
    public static List<DsxpConnectionNode> findAllConnectionNodes(DsxpDriverGroupNode driverGroupNode) {
        Map<DsxpConnectionDefinition, DsxpConnectionNode> connNodes = driverGroupNode.getConnNodes();
        return ListUtils.newArrayList(connNodes.values());
    }

    /**
     * Joins the connection lists of all roots into one list in root iteration order.
     */
    public static List<DsxpConnectionNode> findAllConnectionNodes(DsxpDeviceTree deviceTree) {
        Map<DsxpDriverGroupDefinition, DsxpDriverGroupNode> roots = deviceTree.getRoots();
        List<DsxpConnectionNode> connectionNodes = ListUtils.newArrayList();
        for(DsxpDriverGroupNode driverGroupNode : roots.values()) {
            List<DsxpConnectionNode> connections = findAllConnectionNodes(driverGroupNode);
            connectionNodes.addAll(connections);
        }
        return connectionNodes;
    }

    /**
     * Returns every descendant in pre-order, excluding the starting node itself; a leaf yields an
     * empty list.
     */
    public static List<DsxpDeviceTreeNode> findAllChildrenNodes(DsxpDeviceTreeNode node) {
        List<DsxpDeviceTreeNode> nodes = ListUtils.newArrayList();
        Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> children = node.getChildren();
        for (DsxpDeviceTreeNode child : children.values()) {
            findAllChildrenNodes(child, nodes);
        }
        return nodes;
    }

    /**
     * Adds the node before recursing, which gives pre-order. For root A with children B and D,
     * where B has child C, findAllChildrenNodes(A) gives [B, C, D] when the maps iterate B before
     * D.
     */
    private static void findAllChildrenNodes(DsxpDeviceTreeNode child, List<DsxpDeviceTreeNode> nodes) {
        nodes.add(child);
        Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> children = child.getChildren();
        for (DsxpDeviceTreeNode node : children.values()) {
            findAllChildrenNodes(node, nodes);
        }
    }

    /**
     * Walks upward starting at the node's parent, so the node itself is never tested, until a
     * parent is an instance of type. It returns null when it reaches the top without a match, and
     * the cast always agrees with the isInstance test.
     */
    public static <T extends DsxpDeviceTreeNode> T findParentNode(DsxpDeviceTreeNode node, Class<T> type) {
        DsxpDeviceTreeNode parent = node.getParentNode();
        while (parent != null && !type.isInstance(parent)) {
            parent = parent.getParentNode();
        }
        return (T) parent;
    }

}
