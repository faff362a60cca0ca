package com.torneria.dsxp.driver;

import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;

public interface DsxpDriverGroupWorker extends DsxpWorker {
    String name();

    DsxpConnectionWorker buildConnection(DsxpConnectionNode node) throws Exception;

    DsxpDauWorker buildDau(DsxpDauNode node) throws Exception;

    DsxpDeviceWorker buildDevice(DsxpDeviceNode node) throws Exception;

    /**
     * The listener setters below default to no-ops, so implementations that don't override them
     * ignore listeners.
     */
    void startWorkLoop();

    void stopWorkLoop();

    //Set a listener to the working task of the given connection node
    default void setLooperTaskListener(DsxpConnectionNode node, ConnectionTaskListener listener) {
    }

    //Set a listener to all internal working tasks
    default void setLooperTaskListener(ConnectionTaskListener listener) {
    }
}
