/*
 * Base for reader device workers. It keeps the device node, builds a protocol driver on the
 * connection's data channel once the tree is built, and derives the device's numeric address from
 * its device id. Subclasses use driver() to talk to the reader and implement refresh() for status
 * polling.
 */
package com.torneria.dsxp.jtrfid.worker.device;

import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.jtrfid.JtRfidException;
import com.torneria.dsxp.jtrfid.protocol.channel.DataChannel;
import com.torneria.dsxp.jtrfid.protocol.driver.DefaultJTDriver;
import com.torneria.dsxp.jtrfid.protocol.driver.JTDriver;
import com.torneria.dsxp.jtrfid.worker.AbstractJTWorker;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractJTDeviceWorker extends AbstractJTWorker implements DsxpDeviceWorker {
    private static final Logger log = LoggerFactory.getLogger(AbstractJTDeviceWorker.class);

    private final DsxpDeviceNode node ;

    private JTDriver driver ;

    public AbstractJTDeviceWorker(DsxpDeviceNode node){
        this.node = node ;
    }

    @Override
    public DsxpDeviceTreeNode node(){
        return node ;
    }

    public JTDriver driver(){
        return this.driver ;
    }

    /**
     * 刷新设备状态
     */
    public abstract  void refresh() throws JtRfidException;


    /**
     * Walks from the device definition to its DAU definition to its connection definition, finds
     * that connection node in the tree, and casts its connection worker to DataChannel. driver()
     * returns null until this has run.
     */
    public void onBuildComplete() throws Exception {
        super.onBuildComplete();

        DsxpDeviceDefinition deviceDef = node.getDeviceDef();
        DsxpConnectionDefinition connDef = deviceDef.getDauDef().getConnectionDef();
        DsxpConnectionNode connNode = node.tree().find(connDef);
        DataChannel dataChannel = (DataChannel) connNode.getConnectionWorker();
        this.driver = new DefaultJTDriver(dataChannel);
    }


    /**
     * Parses the text after the last '/' of the device id, or the whole id if there is none. For
     * example, "rfid/12" gives 12, "7" gives 7, and "rfid/x" logs a warning and gives 0.
     * ReaderConnectionWorkerTask compares this value with incoming packet serials.
     */
    public int getAddress() {
        String deviceId = this.node.getDeviceDef().getDeviceId();
        int lastSegStart= deviceId.lastIndexOf('/');
        if(lastSegStart >= 0){
            deviceId = deviceId.substring(lastSegStart + 1);
        }
        try{
            return Integer.parseInt(deviceId);
        }catch (Exception e){
            log.warn("Can not parse [{}]->[{}] as Address!Set it as 0!",this.node.getDef(),deviceId,e);
            return 0 ;
        }
    }
}
