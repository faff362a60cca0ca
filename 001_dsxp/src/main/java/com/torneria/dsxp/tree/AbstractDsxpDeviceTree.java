/*
 * Holds a tree of driver groups, connections, DAU nodes and devices, indexes each defined node by
 * driver group name and identifier, and drives the workers' lifecycle. Subclasses create nodes in
 * the define0 hooks, and the public define methods put each result into the index. buildDrivers
 * runs on the roots already in place: it builds a worker per group root, then the child workers,
 * then converts props, then signals build completion across the tree. start, stop and
 * invalidAndDestroy then run the event context and the groups' work loops.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.constants.DsxpCoreConstants;
import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDauPosition;
import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.define.DsxpDriverGroupDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.DsxpDriverGroupBuilder;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.driver.DsxpWorker;
import com.torneria.dsxp.driver.registry.DsxpDriverGroupRegistry;
import com.torneria.dsxp.driver.stub.StubDsxpDriverGroupWorker;
import com.torneria.dsxp.driver.stub.StubDsxpWorkerFactory;
import com.torneria.dsxp.event.DsxpEventContext;
import com.torneria.dsxp.storage.DsxpStorage;
import com.torneria.dsxp.util.ExceptionUtils;
import com.torneria.dsxp.util.HashBasedTable;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.version.DsxpVersion;
import com.torneria.dsxp.version.DsxpVersionLoader;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDsxpDeviceTree implements DsxpDeviceTree {

  private static final Logger log = LoggerFactory.getLogger(AbstractDsxpDeviceTree.class);
  /**
   * Group roots keyed by definition. This class only reads the map, and getRoots hands out the
   * live map. Every build, start, stop and destroy pass starts from its values.
   */
  private final Map<DsxpDriverGroupDefinition, DsxpDriverGroupNode> roots = MapUtils.newHashMap();
  /**
   * The row is the driver group name and the column is the node identifier. Every find method and
   * getNodeSize read this, so a node created without passing through define is invisible to them.
   */
  private final HashBasedTable<String, String, DsxpDeviceTreeNode> fastIndex = new HashBasedTable<>();

  private final DsxpEventContext eventContext;

  /**
   * Per-node settings for the whole tree: the row is a node identifier and the column is a setting
   * key. AbstractDeviceTreeNode reads and writes it through nodeConfTable.
   */
  private final HashBasedTable<String, String, Object> nodeConfTable = new HashBasedTable<>();
  private final DsxpStorage storage;

  private DsxpVersion version;

  protected AbstractDsxpDeviceTree(DsxpEventContext eventContext, DsxpStorage storage) {
    this.eventContext = eventContext;
    this.storage = storage;
    // The version is read once here, and version() returns it without reloading.
    loadVersion();
    
  }

  private void loadVersion() {
    version = new DsxpVersionLoader(DsxpCoreConstants.VERSION_FILE_NAME).loadVersion();
  }

  @Override
  public DsxpDeviceTreeNode define(DsxpNodeDefinition definition) {
    // A null definition yields null. A type that none of the four checks match raises
    // IllegalArgumentException.
    if (definition == null) {
      return null;
    }

    // Dispatches on the runtime type to the typed overload, so the new node also goes into the
    // index.
    if (definition instanceof DsxpDriverGroupDefinition) {
      return define((DsxpDriverGroupDefinition) definition);

    } else if (definition instanceof DsxpConnectionDefinition) {
      return define((DsxpConnectionDefinition) definition);

    } else if (definition instanceof DsxpDauDefinition) {
      return define((DsxpDauDefinition) definition);

    } else if (definition instanceof DsxpDeviceDefinition) {
      return define((DsxpDeviceDefinition) definition);
    }

    throw new IllegalArgumentException("Unknown definition type:" + definition.getClass());
  }

  @Override
  public DsxpDriverGroupNode define(DsxpDriverGroupDefinition definition) {
    DsxpDriverGroupNode groupNode = define0(definition);
    // A null result from the subclass hook is returned as is and is not indexed; the connection
    // overload does the same.
    if (groupNode == null) {
      return null;
    }
    fastIndex.put(definition.driverGroupName(), definition.identifier(), groupNode);
    return groupNode;
  }

  protected abstract DsxpDriverGroupNode define0(DsxpDriverGroupDefinition definition);

  @Override
  public DsxpConnectionNode define(DsxpConnectionDefinition definition) {
    DsxpConnectionNode connNode = define0(definition);
    if (connNode == null) {
      return null;
    }
    fastIndex.put(definition.driverGroupName(), definition.identifier(), connNode);
    return connNode;
  }

  protected abstract DsxpConnectionNode define0(DsxpConnectionDefinition definition);

  @Override
  public DsxpDauNode define(DsxpDauDefinition definition) {
    DsxpDauNode dauNode = define0(definition);
    fastIndex.put(definition.driverGroupName(), definition.identifier(), dauNode);
    return dauNode;
  }

  protected abstract DsxpDauNode define0(DsxpDauDefinition definition);

  @Override
  public DsxpDeviceNode define(DsxpDeviceDefinition definition) {
    DsxpDeviceNode deviceNode = define0(definition);
    fastIndex.put(definition.driverGroupName(), definition.identifier(), deviceNode);
    return deviceNode;
  }

  protected abstract DsxpDeviceNode define0(DsxpDeviceDefinition definition);

  @Override
  public Map<DsxpDriverGroupDefinition, DsxpDriverGroupNode> getRoots() {
    return roots;
  }

  @Override
  public DsxpDriverGroupNode find(DsxpDriverGroupDefinition definition) {
    try {
      // A node of another type stored under the same group name and identifier surfaces as an
      // IllegalStateException wrapping the DsxpException. The three typed lookups below behave the
      // same way.
      return find(definition, DsxpDriverGroupNode.class);
    } catch (DsxpException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public DsxpConnectionNode find(DsxpConnectionDefinition definition) {
    try {
      return find(definition, DsxpConnectionNode.class);
    } catch (DsxpException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public DsxpDauNode find(DsxpDauDefinition definition) {
    try {
      return find(definition, DsxpDauNode.class);
    } catch (DsxpException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public DsxpDeviceNode find(DsxpDeviceDefinition definition) {
    try {
      return find(definition, DsxpDeviceNode.class);
    } catch (DsxpException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public DsxpDeviceTreeNode find(DsxpNodeDefinition definition) {
    // Looks up by the definition's group name and identifier rather than by the definition object,
    // so any definition with equal name and identifier finds the node.
    String driverName = definition.driverGroupName();
    return find(driverName, definition.identifier());
  }

  @Override
  public <T extends DsxpDeviceTreeNode> T find(DsxpNodeDefinition definition, Class<T> type) throws DsxpException {
    String driverName = definition.driverGroupName();
    return find(driverName, definition.identifier(), type);
  }

  @Override
  public DsxpDeviceTreeNode find(String driverName, String identifier) {
    return fastIndex.get(driverName, identifier);
  }

  @Override
  public DsxpDeviceTreeNode find(String identifier) {
    // Checks each driver group in the order rowKeys returns and stops at the first hit, so an
    // identifier reused across groups resolves to whichever group comes first.
    List<String> drivers = fastIndex.rowKeys();
    for (String driver : drivers) {
      DsxpDeviceTreeNode node = find(driver, identifier);
      if (node != null) {
        return node;
      }
    }
    return null;
  }

  @Override
  public <T extends DsxpDeviceTreeNode> T find(String driverName, String identifier,
                                               Class<T> type) throws DsxpException {
    DsxpDeviceTreeNode node = find(driverName, identifier);
    if (node == null) {
      return null;
    }

    // A found node of the wrong type is an error, not a miss; only a missing node gives null.
    if (!type.isInstance(node)) {
      throw new DsxpException("Unexpected node type:" + node.getClass() + ",expected is " + type);
    }

    return type.cast(node);
  }

  @Override
  public <T extends DsxpDeviceTreeNode> T find(String identifier,
                                               Class<T> type) throws DsxpException {
    // Throws at the first group that holds the identifier under another type, even if a later
    // group holds a node of the requested type.
    List<String> drivers = fastIndex.rowKeys();
    for (String driver : drivers) {
      T node = find(driver, identifier, type);
      if (node != null) {
        return node;
      }
    }
    return null;
  }

  @Override
  public DsxpEventContext getEventContext() {
    return eventContext;
  }

  @Override
  public DsxpStorage getStorage() {
    return storage;
  }

  @Override
  public int getNodeSize() {
    return fastIndex.allColSize();
  }

  @Override
  public int buildDrivers(DsxpDriverGroupRegistry driverGroupRegistry) {
    // With no roots, nothing is built, converted or notified, and the count is 0.
    if (roots.isEmpty()) {
      return 0;
    }

    int successCount = 0;
    Collection<DsxpDriverGroupNode> driverGroupNodes = roots.values();
    // Each root counts once, whether its real worker was built or a stub replaced it. The count
    // returned by buildGroupDrivers for that root is added on top.
    for (DsxpDriverGroupNode root : driverGroupNodes) {
      DsxpDriverGroupDefinition def = root.getDriverGroupDef();

      DsxpDriverGroupWorker driverGroup;
      // Any failure is caught, including a missing builder or an onCreate error, so one broken
      // group does not stop the others. The root then gets a stub worker that carries the error.
      try {
        DsxpDriverGroupBuilder builder = driverGroupRegistry.findBuilder(def.driverGroupName());
        driverGroup = builder.buildDriverGroup(root);
        driverGroup.onCreate();

      } catch (Exception e) {
        log.error("Error on build driver group[{}]", root.getDef(), e);
        StubDsxpDriverGroupWorker stubWorker = StubDsxpWorkerFactory.createDriverGroupWorker(root);
        stubWorker.setBuildError(e);
        driverGroup = stubWorker;
      }

      // The real or stub worker is attached to the root before its children are built.
      root.setDriverGroupWorker(driverGroup);
      successCount++;
      successCount += buildGroupDrivers(root);
    }

    // node def props convert
    for (DsxpDeviceTreeNode node : driverGroupNodes) {
      // Props are converted only after every group and its children have workers, and before any
      // onBuildComplete call, because these passes run one after another over the whole tree.
      convertNodeDefProps(node);
    }

    // notify build complete
    for (DsxpDeviceTreeNode node : driverGroupNodes) {
      // Completion is signalled in a separate last pass, so each onBuildComplete runs after every
      // worker in the tree has been built and had its props converted.
      callWorkerBuildComplete(node);
    }

    return successCount;
  }

  /**
   * Depth-first walk. A node without a worker ends the walk there, so its children are skipped. A
   * convertProps error is logged and the walk still goes on to the children.
   */
  private void convertNodeDefProps(DsxpDeviceTreeNode node) {
    DsxpWorker worker = node.getWorker();
    if (worker == null) {
      return;
    }

    try {
      worker.convertProps();
    } catch (Exception e) {
      log.error("Error on convert props:{}", ExceptionUtils.getMessage(e), e);
    }

    Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> children = node.getChildren();
    if (children == null) {
      return;
    }

    for (DsxpDeviceTreeNode childNode : children.values()) {
      convertNodeDefProps(childNode);
    }
  }

  /**
   * Same walk as the props pass: no worker means the subtree is skipped. An onBuildComplete error
   * is logged without stopping the recursion.
   */
  private void callWorkerBuildComplete(DsxpDeviceTreeNode node) {
    DsxpWorker worker = node.getWorker();
    if (worker == null) {
      return;
    }

    try {
      worker.onBuildComplete();
    } catch (Exception e) {
      log.error("Error on call builder complete[{}]", node.getDef(), e);
    }

    Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> children = node.getChildren();
    if (children.isEmpty()) {
      return;
    }

    for (DsxpDeviceTreeNode child : children.values()) {
      callWorkerBuildComplete(child);
    }
  }

  private int buildGroupDrivers(DsxpDriverGroupNode node) {
    // A fresh DsxpWorkerBuilder is made per group, and its return value feeds the count in
    // buildDrivers.
    DsxpWorkerBuilder builder = new DsxpWorkerBuilder(node);
    return builder.buildDrivers();
  }

  @Override
  public void start() {
    // The event context starts before any group work loop. In stop it is also stopped first.
    // Groups with no worker are skipped in both loops.
    eventContext.start();
    startWorkLoop();
  }

  private void startWorkLoop() {
    if (roots.isEmpty()) {
      return;
    }

    for (DsxpDriverGroupNode node : roots.values()) {
      DsxpDriverGroupWorker worker = node.getDriverGroupWorker();
      if (worker == null) {
        continue;
      }
      worker.startWorkLoop();
    }
  }

  @Override
  public void stop() {
    eventContext.stop();
    stopWorkLoop();
  }

  private void stopWorkLoop() {
    if (roots.isEmpty()) {
      return;
    }
    for (DsxpDriverGroupNode node : roots.values()) {
      DsxpDriverGroupWorker groupWorker = node.getDriverGroupWorker();
      if (groupWorker == null) {
        continue;
      }
      groupWorker.stopWorkLoop();
    }
  }

  @Override
  public void invalidAndDestroy() {
    // All work loops are stopped before any onDestroy call.
    stop();
    Collection<DsxpDriverGroupNode> rootNodes = roots.values();
    for (DsxpDeviceTreeNode node : rootNodes) {
      callWorkerDestroy(node);
    }
  }

  /**
   * Unlike the other walks, this one visits children even when the node itself has no worker. An
   * onDestroy error is logged and the walk continues.
   */
  private void callWorkerDestroy(DsxpDeviceTreeNode node) {
    DsxpWorker worker = node.getWorker();
    if (worker != null) {
      try {
        worker.onDestroy();
      } catch (Exception e) {
        log.error("Error on call worker destroy[{}]", node.getDef(), e);
      }
    }

    Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> children = node.getChildren();
    if (children.isEmpty()) {
      return;
    }

    for (DsxpDeviceTreeNode child : children.values()) {
      callWorkerDestroy(child);
    }
  }

  @Override
  public HashBasedTable<String, String, Object> nodeConfTable() {
    return nodeConfTable;
  }

  @Override
  public List<DsxpDauNode> findAllParentDau(String driverName, DsxpDauPosition childPos) {
    HashBasedTable<String, String, DsxpDeviceTreeNode>.Row row = fastIndex.getRow(driverName);
    if (row == null) {
      return Collections.emptyList();
    }

    Collection<DsxpDeviceTreeNode> connNodes = row.values();
    List<DsxpDauNode> dauNodes = ListUtils.newArrayList();
    for (DsxpDeviceTreeNode node : connNodes) {
      if (!(node instanceof DsxpConnectionNode)) {
        continue;
      }

      DsxpConnectionNode connNode = (DsxpConnectionNode) node;
      Map<DsxpDauDefinition, DsxpDauNode> connDauNodes = connNode.getDauNodes();
      for (DsxpDauNode dauNode : connDauNodes.values()) {
        DsxpDauPosition positionSegs = dauNode.getDauDef().getPositionSegs();
        if (!positionSegs.contains(childPos)) {
          continue;
        }
        dauNodes.add(dauNode);
      }
    }

    return dauNodes;
  }

  @Override
  public DsxpVersion version() {
    return version;
  }
}
