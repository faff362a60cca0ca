/*
 * Shared base for tree nodes: it keeps the owning tree and reads and writes per-node settings in
 * the tree's shared conf table. Settings are keyed by the identifier of the node's definition.
 * Subclasses supply getDef and getWorker, and the methods here build on both.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.DsxpWorker;
import com.torneria.dsxp.util.HashBasedTable;

public abstract class AbstractDeviceTreeNode implements DsxpDeviceTreeNode {

  private final DsxpDeviceTree deviceTree;

  protected AbstractDeviceTreeNode(DsxpDeviceTree deviceTree) {
    this.deviceTree = deviceTree;
  }

  @Override
  public DsxpDeviceTree tree() {
    return deviceTree;
  }

  @Override
  public <CV> CV getConf(String confKey, CV defVal) {
    HashBasedTable<String, String, Object> confTable = deviceTree.nodeConfTable();
    DsxpNodeDefinition definition = getDef();
    // The cast is unchecked, so a stored value of another type shows up as ClassCastException
    // where the caller uses the result. A stored null and a missing entry both give defVal.
    Object val = confTable.get(definition.identifier(), confKey);
    return val == null ? defVal : (CV) val;
  }

  @Override
  public void setConf(String confKey, Object confValue) {
    HashBasedTable<String, String, Object> confTable = deviceTree.nodeConfTable();
    // Writes under the definition's identifier, so two nodes whose definitions share an identifier
    // share the same settings.
    confTable.put(getDef().identifier(), confKey, confValue);
  }

  @Override
  public String identifier() {
    DsxpNodeDefinition definition = getDef();
    return definition == null ? null : definition.identifier();
  }

  @Override
  public String toString() {
    DsxpNodeDefinition def = getDef();
    return def == null ? getClass().getSimpleName() + ":without Definition" : identifier();
  }

  @Override
  public <W extends DsxpWorker> W getWorker(Class<W> type) {
    // Returns null both when no worker is set and when the worker is not of the requested type, so
    // callers cannot tell those cases apart.
    DsxpWorker worker = getWorker();
    if (worker == null) {
      return null;
    }

    if (type.isInstance(worker)) {
      return type.cast(worker);
    }

    return null;
  }
}
