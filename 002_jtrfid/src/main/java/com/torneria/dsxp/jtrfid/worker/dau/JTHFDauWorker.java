/*
 * Supervises one HF DAU. After the tree is built, it collects the HF reader device workers under
 * the DAU and requires exactly one device, of type HF_READER, throwing JtRfidException otherwise.
 * Each tick refreshes every collected reader and reduces their states to one DAU online flag. The
 * flag is online only if every reader reports online, and it stays true when the list is empty.
 * The DAU state is written and logged only when that flag changes.
 */
package com.torneria.dsxp.jtrfid.worker.dau;

import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.state.DauWorkerState;
import com.torneria.dsxp.driver.state.DeviceWorkerState;
import com.torneria.dsxp.jtrfid.JtRfidException;
import com.torneria.dsxp.jtrfid.RfidDriverConstants;
import com.torneria.dsxp.jtrfid.worker.device.AbstractJTDeviceWorker;
import com.torneria.dsxp.jtrfid.worker.device.JTHFReaderDeviceWorker;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JTHFDauWorker extends AbstractJTDauWorker {

    private final DsxpDauNode node ;

    private static final Logger log = LoggerFactory.getLogger(JTHFDauWorker.class) ;

    private final DauWorkerState dauWorkerState = new DauWorkerState();

    private final List<AbstractJTDeviceWorker> deviceWorkers = new ArrayList<>();

    public JTHFDauWorker(DsxpDauNode node){
        super(node);
        this.node = node ;
    }

    public DsxpDeviceTreeNode node(){
        return this.node ;
    }

    @Override
    public void onBuildComplete() throws Exception {
        super.onBuildComplete();

        // Collection runs before the checks below, so the worker list is filled even when the
        // build then fails. The list is gathered only here and is not rebuilt later.
        findDevices(node.getDeviceNodes());
        log.info("[{}](RFID DAU) init",node.getDef());

        Map<DsxpDeviceDefinition,DsxpDeviceNode> deviceNodes = node.getDeviceNodes();

        // Zero devices and several devices both fail; for example, two readers on one DAU give
        // "device size2".
        if(deviceNodes.size() != 1){
            throw new JtRfidException("device size"+ deviceNodes.size());
        }
        for(DsxpDeviceDefinition deviceDef : deviceNodes.keySet()){
            String deviceType = deviceDef.getDeviceType() ;
            if(!Objects.equals(deviceType,RfidDriverConstants.DeviceName.HF_READER)){
                throw new JtRfidException("current device type is RF_HF" + "get device type is" + deviceType);
            }
        }
    }


    private void findDevices(Map<DsxpDeviceDefinition, DsxpDeviceNode> nodeTable) {
        if(nodeTable == null || nodeTable.isEmpty()){
            return;
        }
        Collection<DsxpDeviceNode> deviceNodes = nodeTable.values() ;
        for(DsxpDeviceNode child : deviceNodes){
            if(child == null) continue;

            DsxpDeviceWorker deviceWorker = child.getDeviceWorker() ;
            if(deviceWorker == null){
               continue;
            }
            // Only JTHFReaderDeviceWorker instances are added; other worker types are logged and
            // ignored.
            if(deviceWorker instanceof JTHFReaderDeviceWorker){
                deviceWorkers.add((JTHFReaderDeviceWorker) deviceWorker)  ;
            }else{
                log.warn("Can not resolve device:[{}]",deviceWorker.getClass());
            }
        }
    }

    @Override
    public void onTick() throws Exception {
        boolean online = true;

        try {
            for (AbstractJTDeviceWorker worker : deviceWorkers) {
                worker.refresh();
                // 检查设备在线状态
                DeviceWorkerState workerState = worker.state();
                // A null state counts as offline. Example: one reader online and one offline give
                // false for the DAU.
                boolean deviceOnline = workerState != null && workerState.isOnline();
                if (!deviceOnline) {
                    online = false;
                }
            }

            Boolean lastDauOnline = dauWorkerState.getOnline() ;
            // A null last value means the state was never set, so the first tick always records
            // it.
            if(lastDauOnline == null || lastDauOnline != online) {
                dauWorkerState.setOnline(online);

                log.info("DETECT: 库位号: [{}], 当前状态:[{}]", node, online);
            }

        }catch (Exception e){
            // Any exception ends the tick early and is only logged; the DAU state stays as it was.
            log.error("rfid dau err[{}]",e.getMessage());
        }
    }


    public DauWorkerState state() {
        return dauWorkerState;
    }
}
