/*
 * Represents a driver-group root of the tree: getParentNode always returns null, and its children
 * are connection nodes keyed by connection definition. Its worker starts null and is set through
 * setDriverGroupWorker. DsxpWorkerBuilder reads that worker once at construction and uses it to
 * build every worker below this node.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDriverGroupDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.driver.DsxpWorker;
import com.torneria.dsxp.util.MapUtils;

import java.util.Map;

public class DsxpDriverGroupNode extends AbstractDeviceTreeNode {

	private final DsxpDriverGroupDefinition driverGroupDefinition;

	private DsxpDriverGroupWorker driverGroupWorker;
	/**
	 * Keyed by getConnDef() of each child, so adding a connection with an equal definition
	 * replaces the earlier node.
	 */
	private final Map<DsxpConnectionDefinition, DsxpConnectionNode> childrenNodes = MapUtils.newHashMap();

	public DsxpDriverGroupNode(DsxpDeviceTree deviceTree,
			DsxpDriverGroupDefinition driverGroupDefinition) {
		super(deviceTree);
		this.driverGroupDefinition = driverGroupDefinition;
	}

	@Override
	public DsxpNodeDefinition getDef() {
		return getDriverGroupDef();
	}

	public DsxpDriverGroupDefinition getDriverGroupDef() {
		return driverGroupDefinition;
	}

	@Override
	public DsxpWorker getWorker() {
		return driverGroupWorker;
	}

	@Override
	public Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> getChildren() {
		return getConnNodes();
	}

	@Override
	public DsxpDeviceTreeNode getParentNode() {
		return null;
	}

	public void setDriverGroupWorker(DsxpDriverGroupWorker driverGroupWorker) {
		this.driverGroupWorker = driverGroupWorker;
	}

	public DsxpDriverGroupWorker getDriverGroupWorker() {
		return driverGroupWorker;
	}

	/**
	 * Live map, not a copy; DsxpWorkerBuilder iterates it directly.
	 */
	public Map<DsxpConnectionDefinition, DsxpConnectionNode> getConnNodes() {
		return childrenNodes;
	}

	public void addChild(DsxpConnectionNode connNode) {
		childrenNodes.put(connNode.getConnDef(), connNode);
	}
}
