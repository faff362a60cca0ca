/*
 * Runs the polling loop for one RFID reader connection: each loop call opens the data channel if
 * it is closed, and otherwise ticks every HF DAU worker and then waits up to the heartbeat
 * interval for one card packet. A packet is decoded into an EPC and a reader serial. It is matched
 * to the DAU whose child device address equals that serial and emitted as RFID_CARD_PRESS through
 * the tree's event context. A per-EPC timestamp map suppresses repeats of a card within five
 * seconds, and onDestroy closes the channel.
 */
package com.torneria.dsxp.jtrfid.worker.conn.task;

import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpNodeDefinition;
import com.torneria.dsxp.driver.ConnectionTaskListener;
import com.torneria.dsxp.driver.DsxpConnectionTask;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.event.DsxpEventContext;
import com.torneria.dsxp.jtrfid.RfidEvents;
import com.torneria.dsxp.jtrfid.RfidReaderUtil;
import com.torneria.dsxp.jtrfid.protocol.channel.DataChannel;
import com.torneria.dsxp.jtrfid.protocol.constants.RfidConstants;
import com.torneria.dsxp.jtrfid.protocol.driver.DefaultJTDriver;
import com.torneria.dsxp.jtrfid.protocol.driver.JTDriver;
import com.torneria.dsxp.jtrfid.protocol.packet.DataPacket;
import com.torneria.dsxp.jtrfid.worker.dau.JTHFDauWorker;
import com.torneria.dsxp.jtrfid.worker.device.AbstractJTDeviceWorker;
import com.torneria.dsxp.jtrfid.worker.dto.HFDauData;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReaderConnectionWorkerTask implements DsxpConnectionTask {
    private static final Logger log = LoggerFactory.getLogger(ReaderConnectionWorkerTask.class) ;

    private final DsxpConnectionNode connectionNode ;

    private final DataChannel dataChannel ;

    /**
     * Debounce window in milliseconds for repeated reads of one EPC.
     */
    private static final int INTERVAL = 5000;

    /**
     * Last emit time per EPC. It is written only when an event is actually emitted, so an
     * unmatched packet starts no window.
     */
    private final Map<String, Long> epcMap = new HashMap<>();

    private final JTDriver driver ;

    /**
     * Read timeout for readDevicePacket, set once by loadHeartbeatInterval.
     */
    private int heartbeatInterval = RfidConstants.WAIT_PACKET_TIME;

    public ReaderConnectionWorkerTask(DsxpConnectionNode connectionNode, DataChannel dataChannel){
        this.connectionNode = connectionNode ;
        this.dataChannel = dataChannel ;
        this.driver = new DefaultJTDriver(dataChannel);
        loadHeartbeatInterval(connectionNode);
    }

    /**
     * Accepts only a positive integer after trimming. Null, blank, non-numeric or non-positive
     * values keep WAIT_PACKET_TIME: for example " 3000 " gives 3000, while "0" or "3s" fall back
     * to the default.
     */
    private void loadHeartbeatInterval(DsxpConnectionNode connectionNode) {
        String intervalStr = connectionNode.getDef().props().get("heartbeat_interval") ;

        try {
            if (intervalStr != null && !intervalStr.trim().isEmpty()) {
                int value = Integer.parseInt(intervalStr.trim());
                if (value > 0) {
                    this.heartbeatInterval = value;
                } else {
                    log.warn("Invalid heartbeat_interval value: {}. Using default: {}",
                            value, this.heartbeatInterval);
                    this.heartbeatInterval = RfidConstants.WAIT_PACKET_TIME;
                }
            } else {
                log.info("heartbeat_interval not configured. Using default: {} ms",
                        this.heartbeatInterval);
                this.heartbeatInterval = RfidConstants.WAIT_PACKET_TIME;
            }
        } catch (NumberFormatException e) {
            log.warn("Failed to parse heartbeat_interval '{}'. Using default: {} ms",
                    intervalStr, this.heartbeatInterval);
            this.heartbeatInterval = RfidConstants.WAIT_PACKET_TIME;
        }

    }

    @Override
    public void setup() throws Exception {}

    @Override
    public void loop() throws Exception {
        // Returning right after open means reading starts on the next loop call.
        if (!dataChannel.isOpen()) {
            log.info("[{}]: Connecting...", dataChannel);
            dataChannel.open();
            return;
        }
        try {
            Map<DsxpDauDefinition, DsxpDauNode> dauNodeTable = connectionNode.getDauNodes();
            for (DsxpDauNode dauNode : dauNodeTable.values()) {
                JTHFDauWorker worker = getDauWorker(dauNode);
                if(worker == null){
                    continue;
                }
                worker.onTick();
            }
            waitEventPacket();
        }catch (Exception e){
            // Errors are logged and swallowed, so the next loop call runs again.
            log.error("wait packet err, [{}]", connectionNode.getDef(),e);
        }
    }


    /**
     * Returns null when the DAU has no worker or has one that is not a JTHFDauWorker, logging a
     * warning for the wrong type; loop skips those DAUs.
     */
    public JTHFDauWorker getDauWorker(DsxpDauNode dauNode) {
        DsxpDauWorker worker = dauNode.getDauWorker();
        if (worker == null) return null;

        if(!(worker instanceof JTHFDauWorker)){
            log.warn("dau type err [{}]:{}", dauNode.getDef(), worker);
            return null;
        }


        return (JTHFDauWorker)worker ;
    }

    @Override
    public void onDestroy() {
        dataChannel.close();
    }

    @Override
    public void setListener(ConnectionTaskListener listener) {}

    private void waitEventPacket(){
        DataPacket packet = null;
        try {
            packet = driver.readDevicePacket(heartbeatInterval);
        } catch (Exception e) {
            // A read failure is treated like a timeout: nothing is emitted.
            log.trace("Wait for the rfid data to be incorrect ",e);
        }

        if(packet == null){
            return;
        }

        HFDauData hfDauData = getData(packet);
        long now = System.currentTimeMillis();

        // The key is the EPC alone, so the same card seen by another reader is also dropped.
        // Example: after an emit at 10000 ms, a repeat at 14999 is dropped and one at 15000
        // passes.
        if(epcMap.containsKey(hfDauData.getEpc()) && now < epcMap.get(hfDauData.getEpc()) + INTERVAL){
           return;
        }

        DsxpDauNode node = getDsxpDauNode(hfDauData.getDeviceSn());
        // With no matching DAU the packet is dropped silently.
        if(node != null){
            DsxpEventContext eventContext = node.tree().getEventContext();
            epcMap.put(hfDauData.getEpc(),now);
            eventContext.emit(node, RfidEvents.RFID_CARD_PRESS, hfDauData);
            log.info("设备号为: [{}], IC_READ为:[{}]",hfDauData.getDeviceSn(), hfDauData.getEpc());
            ThreadUtils.sleepMs(50);
        }
    }


    private HFDauData getData(DataPacket packet) {
        HFDauData data = new HFDauData() ;
        byte[] bytes = packet.getContent() ;
        byte[] epc = RfidReaderUtil.getEpc(bytes);
        byte[] deviceSn = packet.getDeviceSn();
        // The serial becomes an int and then its decimal string, which getDsxpDauNode parses back
        // to compare with device addresses.
        int sn = RfidReaderUtil.bytesToInt(deviceSn);
        data.setDeviceSn(String.valueOf(sn));
        data.setEpc(RfidReaderUtil.encodeAsString(epc));

        return data ;
    }

    /**
     * Returns the first DAU with a child whose getAddress equals the serial, skipping DAUs with no
     * children. A non-numeric serial throws from Integer.parseInt up to loop's catch.
     */
    private DsxpDauNode getDsxpDauNode(String sn) {
        Map<DsxpDauDefinition, DsxpDauNode> dauNodeTable = connectionNode.getDauNodes();
        for (DsxpDauNode dauNode : dauNodeTable.values()) {
            Map<? extends DsxpNodeDefinition, ? extends DsxpDeviceTreeNode> children = dauNode.getChildren();
            if(children.isEmpty()){
                continue;
            }
            for (DsxpDeviceTreeNode child : children.values()) {
                AbstractJTDeviceWorker worker = (AbstractJTDeviceWorker)child.getWorker();
                if(Integer.parseInt(sn) == worker.getAddress()){
                   return dauNode;
                }
            }
        }
        return null ;
    }
}
