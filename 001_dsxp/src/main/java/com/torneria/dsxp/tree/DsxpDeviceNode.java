/*
 * Represents one device in the tree. It keeps its definition, the worker attached to it later, a
 * link up to its DAU node and, for a nested device, a link to its parent device. It also holds
 * child devices keyed by definition. getParentNode prefers the device parent, so a nested device
 * reports the device above it and a top-level device reports its DAU.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.DsxpWorker;
import com.torneria.dsxp.util.MapUtils;

import java.util.Map;

public class DsxpDeviceNode extends AbstractDeviceTreeNode {

	private final DsxpDauNode parentDauNode;
	private final DsxpDeviceNode parentDeviceNode;
	private final DsxpDeviceDefinition deviceDefinition;

	/**
	 * Null until setDeviceWorker is called; DsxpWorkerBuilder sets either the built worker or a
	 * stub holding the build error.
	 */
	private DsxpDeviceWorker deviceWorker;
	private final Map<DsxpDeviceDefinition, DsxpDeviceNode> childrenNodes = MapUtils.newHashMap();

	public DsxpDeviceNode(DsxpDeviceTree deviceTree, DsxpDauNode parentDauNode,
			DsxpDeviceNode parentDeviceNode,
			DsxpDeviceDefinition deviceDefinition) {
		super(deviceTree);
		this.parentDauNode = parentDauNode;
		this.parentDeviceNode = parentDeviceNode;
		this.deviceDefinition = deviceDefinition;
	}

	public DsxpDeviceNode(DsxpDeviceTree deviceTree, DsxpDauNode parentDauNode,
			DsxpDeviceDefinition deviceDefinition) {
		this(deviceTree, parentDauNode, null, deviceDefinition);
	}

	@Override
	public DsxpNodeDefinition getDef() {
		return getDeviceDef();
	}

	public DsxpDeviceDefinition getDeviceDef() {
		return deviceDefinition;
	}

	@Override
	public DsxpWorker getWorker() {
		return deviceWorker;
	}

	public DsxpDeviceWorker getDeviceWorker() {
		return deviceWorker;
	}

	public void setDeviceWorker(DsxpDeviceWorker deviceWorker) {
		this.deviceWorker = deviceWorker;
	}

	@Override
	public Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> getChildren() {
		return getChildrenDeviceNodes();
	}

	@Override
	public DsxpDeviceTreeNode getParentNode() {
		if (parentDeviceNode == null) {
			return parentDauNode;
		}
		return parentDeviceNode;
	}

	public DsxpDauNode getParentDauNode() {
		return parentDauNode;
	}

	public DsxpDeviceNode getParentDeviceNode() {
		return parentDeviceNode;
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it alter this node's
	 * children.
	 */
	public Map<DsxpDeviceDefinition, DsxpDeviceNode> getChildrenDeviceNodes() {
		return childrenNodes;
	}

	/**
	 * A child whose definition equals an existing key replaces that child.
	 */
	public void addChild(DsxpDeviceNode deviceNode) {
		childrenNodes.put(deviceNode.getDeviceDef(), deviceNode);
	}
}
