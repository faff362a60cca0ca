/*
 * Copies a data-acquisition node's worker online flag into a component's hardware state, and
 * publishes that state as a hardware-state event through the component's warehouse manager;
 * updateOnline writes the shared ComHardwareState and emitStateEvent reads it.
 */
package com.torneria.dsxp.warehouse.utils;

import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.state.DauWorkerState;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.warehouse.WarehouseException;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.component.state.ComHardwareState;
import com.torneria.dsxp.warehouse.component.state.ComponentState;
import com.torneria.dsxp.warehouse.event.HardwareStateEvent;
import com.torneria.dsxp.warehouse.event.WarehouseEventIds;

public class ComponentHardwareStateUtils {
	
	/**
	 * 根据设备在线状态更新元件在线状态
	 * <p>设备或其状态不可用时不做更新，否则记录在线状态及来源节点</p>
	 */
	public static void updateOnline(WarehouseComponent com, DsxpDauNode dauNode) {
		DsxpDauWorker worker = dauNode.getWorker();
		if (worker == null) return;
		DauWorkerState workerState = worker.state();
		if (workerState == null) return;
		ComponentState state = com.getState();
		ComHardwareState hardwareState = state.getHardwareState();
		// Only the online flag and source change here; the stored state code keeps whatever flags
		// it already had.
		hardwareState.setOnline(workerState.isOnline());
		hardwareState.setFrom(dauNode);
	}

	/**
	 * 生成硬件状态事件
	 */
	public static void emitStateEvent(WarehouseComponent com) throws WarehouseException {
		ComponentState state = com.getState();
		ComHardwareState hardwareState = state.getHardwareState();
		HardwareStateEvent event = new HardwareStateEvent(com.code());
		event.setOnline(hardwareState.isOnline());
		// The code goes out as the combined bit set, so 5 reports overload and fault together.
		event.setHardwareStateCode(hardwareState.getStateCode());
		com.getWarehouseManager().emitEvent(WarehouseEventIds.HARDWARE_STATE, event, false);
	}
}
