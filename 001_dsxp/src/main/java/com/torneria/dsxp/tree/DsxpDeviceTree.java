/*
 * Declares the contract of a device tree built from node definitions. It has overloads to define
 * and look up driver-group, connection, DAU and device nodes, either by definition or by
 * identifier string. It gives access to the roots, keyed by driver-group definition, and to
 * tree-wide services such as the event context, storage, per-node configuration table and version.
 * It also declares lifecycle operations for building driver workers from a registry, starting,
 * stopping and invalidating the tree.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDauPosition;
import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.define.DsxpDriverGroupDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.registry.DsxpDriverGroupRegistry;
import com.torneria.dsxp.event.DsxpEventContext;
import com.torneria.dsxp.storage.DsxpStorage;
import com.torneria.dsxp.util.HashBasedTable;
import com.torneria.dsxp.version.DsxpVersion;

import java.util.List;
import java.util.Map;

public interface DsxpDeviceTree {

	DsxpDriverGroupNode define(DsxpDriverGroupDefinition driverGroupDef);

	DsxpConnectionNode define(DsxpConnectionDefinition connDef);

	DsxpDauNode define(DsxpDauDefinition dauDef);

	DsxpDeviceNode define(DsxpDeviceDefinition deviceDef);

	DsxpDeviceTreeNode define(DsxpNodeDefinition nodeDef);

	/**
	 * Unlike the definition-based overloads, defining by identifier string is declared to throw
	 * DsxpException, so callers must handle it.
	 */
	DsxpDeviceTreeNode define(String identifier) throws DsxpException;

	DsxpDriverGroupNode find(DsxpDriverGroupDefinition driverGroupDef);

	DsxpConnectionNode find(DsxpConnectionDefinition connDef);

	DsxpDauNode find(DsxpDauDefinition dauDef);

	DsxpDeviceNode find(DsxpDeviceDefinition deviceDef);

	DsxpDeviceTreeNode find(DsxpNodeDefinition nodeDef);

	<T extends DsxpDeviceTreeNode> T find(DsxpNodeDefinition nodeDef,
			Class<T> type) throws DsxpException;

	DsxpDeviceTreeNode find(String driverName, String identifier);

	DsxpDeviceTreeNode find(String identifier);

	<T extends DsxpDeviceTreeNode> T find(String driverName,
			String identifier, Class<T> type) throws DsxpException;

	<T extends DsxpDeviceTreeNode> T find(String identifier, Class<T> type)
			throws DsxpException;

	/**
	 * Roots are driver-group nodes, whose getParentNode returns null.
	 */
	Map<DsxpDriverGroupDefinition, DsxpDriverGroupNode> getRoots();

	DsxpEventContext getEventContext();

	DsxpStorage getStorage();

	int getNodeSize();

	int buildDrivers(DsxpDriverGroupRegistry registry);

	void start();

	void stop();

	void invalidAndDestroy();

	HashBasedTable<String, String, Object> nodeConfTable();

	List<DsxpDauNode> findAllParentDau(String driverName,
			DsxpDauPosition position);

	DsxpVersion version();

}
