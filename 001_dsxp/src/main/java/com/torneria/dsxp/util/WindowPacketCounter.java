/*
 * Keeps the last windowSize results in a ring buffer along with a running count of successes. The
 * count is adjusted only when the overwritten slot changes value, so reading it needs no scan.
 */
package com.torneria.dsxp.util;

/**
 * Window Packet Counter
 */
public class WindowPacketCounter extends PacketCounter {

	private final boolean[] resultSet;

	private int pos = 0;

	private int successCountInWindow;

	public WindowPacketCounter(int windowSize, boolean initState) {
		this.resultSet = new boolean[windowSize];
		resetWindow(initState);
	}

	@Override
	public void updateCount(boolean succ) {
		super.updateCount(succ);
		boolean oldValue = resultSet[pos];
		resultSet[pos] = succ;
		if (oldValue != succ) {
			successCountInWindow += (succ ? 1 : -1);
		}
		pos++;
		pos %= resultSet.length;
	}

	public int getCachedCountInWindow(boolean state) {
		if (state) {
			return successCountInWindow;
		} else {
			// Failures equal the window size minus successes, because every slot holds exactly one
			// result.
			return resultSet.length - successCountInWindow;
		}
	}

	public void resetWindow(boolean state) {
		for (int i = 0; i < resultSet.length; i++) {
			resultSet[i] = state;
		}
		if (state) {
			successCountInWindow = resultSet.length;
		} else {
			successCountInWindow = 0;
		}
	}
}
