/*
 * Callback that receives an event with its source tree node; it may throw.
 */
package com.torneria.dsxp.event;

import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

public interface DsxpEventHandler {
    void onDsxpEvent(DsxpDeviceTreeNode node, DsxpEvent event) throws Exception;
}
