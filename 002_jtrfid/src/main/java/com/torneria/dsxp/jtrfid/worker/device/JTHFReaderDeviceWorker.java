/*
 * HF reader device worker that polls its reader. Each refresh sends command 1 addressed with the
 * reader's two-byte serial, then recomputes the online flag from the driver's packet counter. The
 * serial is built from getAddress during onBuildComplete, which must run before refresh.
 */
package com.torneria.dsxp.jtrfid.worker.device;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.driver.state.DeviceWorkerState;
import com.torneria.dsxp.jtrfid.JtRfidException;
import com.torneria.dsxp.jtrfid.protocol.constants.RfidConstants;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.util.SmallEndianByteUtils;

import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JTHFReaderDeviceWorker  extends AbstractJTDeviceWorker {
    private static final Logger log = LoggerFactory.getLogger(JTHFReaderDeviceWorker.class);

    private final DeviceWorkerState state = new DeviceWorkerState();
    /**
     * Serializes refresh calls, so one call's send and the state update that follows it are not
     * interleaved with another's.
     */
    private final ReentrantLock locker = new ReentrantLock();
    private byte[] deviceSn ;

    public JTHFReaderDeviceWorker(DsxpDeviceNode node){
        super(node) ;
    }


    @Override
    public void refresh() throws JtRfidException {
        locker.lock();
        try {

            driver().sendPacket((byte) 1,deviceSn,null);
        }catch(JtRfidException e){
            log.error("device send err[{}]",e.getMessage());
             // Returning here still runs the finally block, so the online state is recomputed even
             // when the send fails.
             return;
        }finally {
            boolean lastOnline = state.isOnline() ;
            state.setPacketCounter(this.driver().getPacketCounter());
            // Online is derived from the driver's packet counter, not from this send's result. The
            // state is written only when it changes.
            boolean newOnline = !state.getPacketCounter().isOffline(RfidConstants.DEVICE_OFFLINE_CONTINUE_ERRORS) ;
            if(lastOnline != newOnline){
                state.setOnline(newOnline);
                log.info("DETECT: 设备id: [{}], 当前状态:[{}]", this.getAddress(),newOnline);
            }
            locker.unlock();
        }
    }

    @Override
    public void onBuildComplete() throws Exception {
        super.onBuildComplete();
        int address = this.getAddress();
        // For example, address 12 becomes a two-byte array through SmallEndianByteUtils, and that
        // array is sent as the device serial in every refresh.
        this.deviceSn = SmallEndianByteUtils.intToBytes(address,2) ;
    }

    @Override
    public void update() throws DsxpException {

    }

    @Override
    public DeviceWorkerState state() {
        return state ;
    }
}
