/*
 * Connection task that opens its data channel before running the inherited DAU cycle. Each loop
 * either opens a closed channel or runs one full cycle, and destruction closes the channel before
 * the listener hears that the task stopped.
 */
package com.torneria.dsxp.driver.simple.conn.task;

import com.torneria.dsxp.driver.simple.conn.DataChannelConnection;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleConnectionWorkerTask extends DauCallerTask {

    private static final Logger log= LoggerFactory.getLogger(SimpleConnectionWorkerTask.class);

    private final DataChannelConnection dataChannel;


    public SimpleConnectionWorkerTask(DsxpDeviceTreeNode node, DataChannelConnection dataChannel) {
        super(node);
        this.dataChannel = dataChannel;
    }


    @Override
    public void onDestroy() {
        dataChannel.close();
        super.onDestroy();
    }

    @Override
    public void loop() throws Exception {
        // opening the channel takes up a whole loop iteration
        if(!dataChannel.isOpen()){
            dataChannel.open();
            return;
        }

        super.loop();
    }
}
