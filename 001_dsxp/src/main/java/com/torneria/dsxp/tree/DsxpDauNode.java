/*
 * Tree node for a DAU: it belongs to a connection node, owns device child nodes keyed by device
 * definition, and can carry a bin set from outside. The worker and bin stay null until their
 * setters run. The position helpers all read the definition's position segments, which
 * findAllParentDau also matches against.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.warehouse.bin.DsxpBin;

import java.util.List;
import java.util.Map;

public class DsxpDauNode extends AbstractDeviceTreeNode {

  private final DsxpConnectionNode parentNode;
  private final DsxpDauDefinition dauDefinition;
  private DsxpDauWorker dauWorker;

  private final Map<DsxpDeviceDefinition, DsxpDeviceNode> childrenNodes = MapUtils.newHashMap();
  private DsxpBin bin;

  public DsxpDauNode(DsxpDeviceTree deviceTree, DsxpConnectionNode parentNode, DsxpDauDefinition dauDefinition) {
    super(deviceTree);
    this.parentNode = parentNode;
    this.dauDefinition = dauDefinition;
  }

  @Override
  public DsxpNodeDefinition getDef() {
    return getDauDef();
  }

  public DsxpDauDefinition getDauDef() {
    return dauDefinition;
  }

  @Override
  public DsxpDauWorker getWorker() {
    return dauWorker;
  }

  @Override
  public Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> getChildren() {
    return getDeviceNodes();
  }

  @Override
  public DsxpConnectionNode getParentNode() {
    return getConnNode();
  }

  public DsxpConnectionNode getConnNode() {
    return parentNode;
  }

  public Map<DsxpDeviceDefinition, DsxpDeviceNode> getDeviceNodes() {
    return childrenNodes;
  }

  public DsxpDauWorker getDauWorker() {
    return dauWorker;
  }

  public void setDauWorker(DsxpDauWorker dauWorker) {
    this.dauWorker = dauWorker;
  }

  /**
   * The key is the device's definition, so a child with an equal definition replaces the earlier
   * one.
   */
  public void addChild(DsxpDeviceNode deviceNode) {
    childrenNodes.put(deviceNode.getDeviceDef(), deviceNode);
  }

  public DsxpBin getBin() {
    return bin;
  }

  public void setBin(DsxpBin bin) {
    this.bin = bin;
  }
  
  /**
   * The text is the segments' toString, so its format follows DsxpDauPosition.
   */
  public String getDauPos() {
    return dauDefinition.getPositionSegs().toString();
  }
  
  /**
   * Family members and shelf key come straight from the position object on each call, with nothing
   * cached here.
   */
  public List<String> getDauPosFamily() {
    return dauDefinition.getPositionSegs().getPosFamilyMembers();
  }

  public String getShelfKey() {
    return dauDefinition.getPositionSegs().getShelfKey();
  }
}
