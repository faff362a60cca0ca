package com.torneria.dsxp.warehouse.component.state;

import com.torneria.dsxp.tree.DsxpDauNode;

/**
 * Hardware state of one component; starts online, with CODE_OK and no source node, until a device
 * update sets them.
 */
public class ComHardwareState {
	public static final int CODE_OK = 0;
	/**
	 * Overload, underload and fault are single-bit flags (1, 2 and 4), so one state code can carry
	 * several.
	 */
	public static final int CODE_OVERLOAD = 0x01 << 0;
	public static final int CODE_UNDERLOAD = 0x01 << 1;
	public static final int CODE_FAULT = 0x01 << 2;
	
	// 是否在线
	private boolean online = true;
	
	// 硬件状态代码
	private int stateCode = CODE_OK;
	
	// 来自哪个硬件节点的更新
	private DsxpDauNode from;

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public DsxpDauNode getFrom() {
		return from;
	}

	public void setFrom(DsxpDauNode from) {
		this.from = from;
	}
}
