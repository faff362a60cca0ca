/*
 * Sends an event from a tree node through the event context of the tree that owns the node,
 * choosing the asynchronous or synchronous emit by the async flag.
 */
package com.torneria.dsxp.util;

import com.torneria.dsxp.event.DsxpEventContext;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

public class DsxpEventUtils {

    public static void emit(DsxpDeviceTreeNode node, int eventId, Object payload, boolean async) {
        DsxpEventContext eventContext = node.tree().getEventContext();
        if (async) {
            eventContext.emitAsync(node, eventId, payload);
        } else {
            eventContext.emit(node, eventId, payload);
        }
    }

}
