/*
 * Common interface for every tree node: definition, worker (optionally fetched as a given type),
 * children keyed by definition, parent, owning tree, string-keyed configuration and identifier.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.DsxpWorker;

import java.util.Map;

public interface DsxpDeviceTreeNode {

	DsxpNodeDefinition getDef();

	DsxpWorker getWorker();

	<W extends DsxpWorker> W getWorker(Class<W> workerType);

	Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> getChildren();

	DsxpDeviceTreeNode getParentNode();

	DsxpDeviceTree tree();

	<CV> CV getConf(String key, CV defVal);

	void setConf(String key, Object value);

	String identifier();
}
