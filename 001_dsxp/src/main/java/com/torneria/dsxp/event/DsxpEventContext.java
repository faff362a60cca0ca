/*
 * Contract for publishing node events synchronously or asynchronously, registering handlers by
 * event id, and starting or stopping the context.
 */
package com.torneria.dsxp.event;

import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

public interface DsxpEventContext {
    void emit(DsxpDeviceTreeNode node, int eventId, Object eventData);

    void emitAsync(DsxpDeviceTreeNode node, int eventId, Object eventData);

    int registerHandler(int eventId, DsxpEventHandler handler);

    DsxpEventHandler unregisterHandler(int eventId, int handlerId);

    void start();

    void stop();

    boolean isStarted();
}
