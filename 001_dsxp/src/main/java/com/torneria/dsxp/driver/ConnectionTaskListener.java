/*
 * Callbacks a connection task may call around its lifetime and around each loop cycle. Each
 * defaults to a no-op, so implementers override only the events they need.
 */
package com.torneria.dsxp.driver;

import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

public interface ConnectionTaskListener {
    default void onTaskStart(DsxpDeviceTreeNode node) throws Exception {
    }

    default void onTaskStop(DsxpDeviceTreeNode node) throws Exception {
    }

    default void onTaskCycleStart(DsxpDeviceTreeNode node) throws Exception {
    }

    default void onTaskCycleEnd(DsxpDeviceTreeNode node) throws Exception {
    }
}
