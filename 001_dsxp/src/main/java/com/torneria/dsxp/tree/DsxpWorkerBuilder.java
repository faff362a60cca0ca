/*
 * Walks one driver-group root depth-first, asking its driver-group worker to build a worker for
 * each connection, then each DAU under it, then each device and nested device, and attaches the
 * result to the node. A built worker gets onCreate before it is attached. If building or onCreate
 * throws, a stub worker carrying the exception is attached instead and that node's subtree is
 * skipped. A null result also skips the subtree without attaching anything. buildDrivers returns
 * how many real workers were attached.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.driver.stub.StubDsxpConnectionWorker;
import com.torneria.dsxp.driver.stub.StubDsxpDauWorker;
import com.torneria.dsxp.driver.stub.StubDsxpDeviceWorker;
import com.torneria.dsxp.driver.stub.StubDsxpWorkerFactory;

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DsxpWorkerBuilder {

	private static final Logger log = LoggerFactory
			.getLogger(DsxpWorkerBuilder.class);

	private final DsxpDriverGroupNode rootNode;
	/**
	 * Captured once here, so setDriverGroupWorker must be called on the root before this builder
	 * is created.
	 */
	private final DsxpDriverGroupWorker driverGroupWorker;

	/**
	 * Counts only successfully built workers; stubs and null results are not counted.
	 */
	private int builtCount = 0;

	public DsxpWorkerBuilder(DsxpDriverGroupNode rootNode) {
		this.rootNode = rootNode;
		this.driverGroupWorker = rootNode.getDriverGroupWorker();
	}

	public int buildDrivers() {
		// Reset so each call returns the count for that pass alone. For example, two connections
		// where the first builds with three DAUs that have no devices and the second throws give 1
		// + 3 = 4.
		this.builtCount = 0;
		Map<DsxpConnectionDefinition, DsxpConnectionNode> connNodeTable = rootNode
				.getConnNodes();
		if (connNodeTable.isEmpty()) {
			return this.builtCount;
		}
		Collection<DsxpConnectionNode> connNodes = connNodeTable.values();
		for (DsxpConnectionNode connNode : connNodes) {
			buildConnNode(connNode);
		}
		return this.builtCount;
	}

	private void buildConnNode(DsxpConnectionNode connNode) {
		DsxpConnectionWorker connWorker;
		try {
			connWorker = driverGroupWorker.buildConnection(connNode);
			if (connWorker == null) {
				return;
			}
			// onCreate runs inside the try, so an exception from it also attaches a stub and the
			// built worker is never set on the node.
			connWorker.onCreate();
		} catch (Exception e) {
			log.error("Error on build connection:[{}]", connNode.getDef(), e);
			StubDsxpConnectionWorker stubNode = StubDsxpWorkerFactory
					.createConnectionWorker(connNode);
			stubNode.setBuildError(e);
			connNode.setConnectionWorker(stubNode);
			return;
		}
		// connWorker build success
		connNode.setConnectionWorker(connWorker);
		this.builtCount++;
		Map<DsxpDauDefinition, DsxpDauNode> dauNodeTable = connNode
				.getDauNodes();
		if (dauNodeTable.isEmpty()) {
			return;
		}
		// children nodes
		Collection<DsxpDauNode> dauNodes = dauNodeTable.values();
		for (DsxpDauNode dauNode : dauNodes) {
			buildDauNode(dauNode);
		}
	}

	private void buildDauNode(DsxpDauNode dauNode) {
		DsxpDauWorker dauWorker;
		try {
			dauWorker = driverGroupWorker.buildDau(dauNode);
			if (dauWorker == null) {
				return;
			}
			dauWorker.onCreate();
		} catch (Exception e) {
			StubDsxpDauWorker stubWorker = StubDsxpWorkerFactory
					.createDauWorker(dauNode);
			stubWorker.setBuildError(e);
			dauNode.setDauWorker(stubWorker);
			return;
		}
		// dauWorker build success
		dauNode.setDauWorker(dauWorker);
		this.builtCount++;
		Map<DsxpDeviceDefinition, DsxpDeviceNode> deviceNodeTable = dauNode
				.getDeviceNodes();
		if (deviceNodeTable.isEmpty()) {
			return;
		}
		// children nodes
		Collection<DsxpDeviceNode> deviceNodes = deviceNodeTable.values();
		for (DsxpDeviceNode deviceNode : deviceNodes) {
			buildDeviceNode(deviceNode);
		}
	}

	private void buildDeviceNode(DsxpDeviceNode deviceNode) {
		DsxpDeviceWorker deviceWorker;
		try {
			deviceWorker = driverGroupWorker.buildDevice(deviceNode);
			if (deviceWorker == null) {
				return;
			}
			deviceWorker.onCreate();
		} catch (Exception e) {
			StubDsxpDeviceWorker stubWorker = StubDsxpWorkerFactory
					.createDeviceWorker(deviceNode);
			stubWorker.setBuildError(e);
			deviceNode.setDeviceWorker(stubWorker);
			return;
		}
		// deviceWorker build success
		deviceNode.setDeviceWorker(deviceWorker);
		this.builtCount++;
		Map<DsxpDeviceDefinition, DsxpDeviceNode> deviceNodeTable = deviceNode
				.getChildrenDeviceNodes();
		if (deviceNodeTable.isEmpty()) {
			return;
		}
		// children nodes
		Collection<DsxpDeviceNode> deviceNodes = deviceNodeTable.values();
		for (DsxpDeviceNode childDeviceNode : deviceNodes) {
			// Recursion handles devices nested under devices to any depth, using the same null and
			// failure rules as the levels above.
			buildDeviceNode(childDeviceNode);
		}
	}

}
