/*
 * Tree node for a connection: it sits under a driver group node and owns DAU child nodes keyed by
 * their definition. The definition and parent are fixed at construction. The worker stays null
 * until setConnectionWorker runs, and the tree's walks treat that as having no worker. getChildren
 * and getDauNodes return the same live map, so the recursive passes and findAllParentDau see every
 * DAU added here.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.DsxpWorker;
import com.torneria.dsxp.util.MapUtils;

import java.util.Map;

public class DsxpConnectionNode extends AbstractDeviceTreeNode {

  private final DsxpDriverGroupNode parentNode;
  private final DsxpConnectionDefinition connectionDefinition;
  private DsxpConnectionWorker connectionWorker;

  private final Map<DsxpDauDefinition, DsxpDauNode> childrenNodes = MapUtils.newHashMap();

  public DsxpConnectionNode(DsxpDeviceTree deviceTree, DsxpDriverGroupNode parentNode,
      DsxpConnectionDefinition connectionDefinition) {
    super(deviceTree);
    this.parentNode = parentNode;
    this.connectionDefinition = connectionDefinition;
  }

  @Override
  public DsxpNodeDefinition getDef() {
    return getConnDef();
  }

  public DsxpConnectionDefinition getConnDef() {
    return connectionDefinition;
  }

  @Override
  public DsxpWorker getWorker() {
    return connectionWorker;
  }

  @Override
  public Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> getChildren() {
    return getDauNodes();
  }

  @Override
  public DsxpDriverGroupNode getParentNode() {
    return getDriverGroupNode();
  }

  public DsxpDriverGroupNode getDriverGroupNode() {
    return parentNode;
  }

  public DsxpConnectionWorker getConnectionWorker() {
    return connectionWorker;
  }

  public void setConnectionWorker(DsxpConnectionWorker connectionWorker) {
    this.connectionWorker = connectionWorker;
  }

  public Map<DsxpDauDefinition, DsxpDauNode> getDauNodes() {
    return childrenNodes;
  }

  /**
   * Keys by the DAU's definition, so adding a node whose definition equals an existing key
   * replaces that child, as Map.put does.
   */
  public void addChild(DsxpDauNode dauNode) {
    DsxpDauDefinition definition = dauNode.getDauDef();
    childrenNodes.put(definition, dauNode);
  }
}
