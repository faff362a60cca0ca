package com.torneria.dsxp.driver;

import com.torneria.dsxp.driver.state.ConnectionState;

public interface DsxpConnectionWorker extends DsxpWorker {
    /*Connection working thread executes [createConnectionTask()] first to build task bean,
     *the [DsxpConnectionTask.setup()] will execute once before [DsxpConnectionTask.loop()] is called repeatedly
     * */
    DsxpConnectionTask createConnectionTask();

    //Broadcast device of this connection, if any
    default DsxpBroadcastDeviceWorker getBroadcastDevice() {
        // Null means the connection has no broadcast device.
        return null;
    }

    /**
     * The default discards the listener.
     */
    default void setTaskListener(ConnectionTaskListener listener) {
    }

    ConnectionState state();
}
