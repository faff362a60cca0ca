/*
 * Connection task that drives the DAU workers of a connection node through repeated cycles. setup
 * notifies the listener and collects the node's DAU nodes that have a worker, sorted by order
 * number. Each loop then calls onCycleStart, onTick and, in a finally block, onCycleEnd on every
 * lifecycle worker, with listener callbacks after the start and end phases. Each tick is timed and
 * emitted as a DAU_TICK event. Errors from single workers or the listener are logged and do not
 * stop the cycle.
 */
package com.torneria.dsxp.driver.simple.conn.task;

import com.torneria.dsxp.driver.ConnectionTaskListener;
import com.torneria.dsxp.driver.DsxpConnectionTask;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.simple.dau.LifecycleDauWorker;
import com.torneria.dsxp.event.DsxpEventIds;
import com.torneria.dsxp.event.dto.DauTickEventData;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.util.ThreadUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DauCallerTask implements DsxpConnectionTask {

    private static final Logger log= LoggerFactory.getLogger(DauCallerTask.class);
    /**
     * A cycle measured at this many milliseconds or fewer is followed by a sleep of the same
     * length.
     */
    public static final int FUSE_TIME = 100;

    private final DsxpDeviceTreeNode node;
    private final List<DsxpDauNode> dauNodes= ListUtils.newArrayList();
    private ConnectionTaskListener listener;

    /**
     * Keyed by DAU identifier; one event object per DAU is overwritten on every tick, so the same
     * instance is emitted each time.
     */
    private final Map<String, DauTickEventData> tickEventCache= MapUtils.newHashMap();
    /**
     * -1 until the first cycle start; callOnCycleEnd subtracts it from the current time to measure
     * the cycle.
     */
    private long lastCycleStartTime=-1;

    public DauCallerTask(DsxpDeviceTreeNode node) {
        this.node = node;
    }

    @Override
    public void setup() throws Exception {
        if(listener != null){
            try {
                listener.onTaskStart(node);
            } catch (Exception e) {
                log.warn("Error on call Listener.",e);
            }
        }
        initDauNodeList();
    }

    private void initDauNodeList() {
        dauNodes.clear();
        // Any node that is not a connection node leaves the list empty, so each loop only calls
        // the listener and then sleeps the fuse time.
        if(!(this.node instanceof  DsxpConnectionNode)){
            return;
        }
        DsxpConnectionNode connectionNode= (DsxpConnectionNode) this.node;
        Collection<DsxpDauNode> dauTable=connectionNode.getDauNodes().values();

        for (DsxpDauNode node : dauTable) {
            DsxpDauWorker dauWorker = node.getDauWorker();
            if(dauWorker == null){
                continue;
            }
            dauNodes.add(node);
        }
        // Ascending order number: with order numbers 3 and 1, the DAU with 1 runs first in every
        // phase.
        dauNodes.sort((o1, o2) -> {
            DsxpDauWorker worker1 = o1.getDauWorker();
            DsxpDauWorker worker2 = o2.getDauWorker();
            return worker1.getOrderNo()-worker2.getOrderNo();
        });
    }


    @Override
    public void onDestroy() {
        if(listener != null){
            try {
                listener.onTaskStop(node);
            } catch (Exception e) {
                log.warn("Error on call Listener.",e);
            }
        }
    }

    @Override
    public void loop() throws Exception {
        // The finally makes the end phase and the fuse pause run even if an earlier phase throws.
        try{
            callOnCycleStart();
            callOnTick();
        }finally {
            callOnCycleEnd();
        }
    }

    private void callOnCycleStart() {
        for (DsxpDauNode dauNode : dauNodes) {
            try {
                LifecycleDauWorker worker = getDauWorker(dauNode);
                if(worker == null){
                    continue;
                }
                worker.onCycleStart();
            } catch (Exception e) {
                log.debug("Error on call onCycleStart for DAU[{}]",dauNode.getDef(),e);
            }
        }
        if(listener != null){
            try {
                listener.onTaskCycleStart(node);
            } catch (Exception e) {
                log.warn("Error on call Listener.",e);
            }
        }
        // Taken after the start-phase callbacks, so the measured cycle covers the tick phase and
        // the end-phase callbacks.
        lastCycleStartTime=System.currentTimeMillis();
    }

    private void callOnTick() {
        for (DsxpDauNode dauNode : dauNodes) {
            try {
                LifecycleDauWorker worker = getDauWorker(dauNode);
                if(worker == null){
                    continue;
                }
                // Wall-clock milliseconds: a tick from 1000 to 1012 is reported with duration 12.
                long tickStart=System.currentTimeMillis();
                worker.onTick();
                long tickEnd=System.currentTimeMillis();
                emitDauOnTick(dauNode,tickStart,tickEnd);
            } catch (Exception e) {
                log.debug("Error on call onTick for DAU[{}]",dauNode.getDef(),e);
            }
        }
    }

    private void emitDauOnTick(DsxpDauNode node, long start, long end) {
        String dauUrl = node.getDef().identifier();
        DauTickEventData eventData = tickEventCache.get(dauUrl);
        if(eventData == null){
            eventData = new DauTickEventData();
            tickEventCache.put(dauUrl, eventData);
        }
        eventData.setUri(dauUrl);
        eventData.setTickStart(start);
        eventData.setTickEnd(end);
        eventData.setTickDuration( end-start);

        node.tree().getEventContext().emit(node, DsxpEventIds.DAU_TICK,eventData);
    }

    /**
     * Returns null both when no worker is set and when the worker is not a LifecycleDauWorker; the
     * second case logs a warning in each phase of each cycle.
     */
    public LifecycleDauWorker getDauWorker(DsxpDauNode dauNode) {
        DsxpDauWorker worker = dauNode.getDauWorker();
        if(worker == null){
            return null;
        }
        if(!(worker instanceof LifecycleDauWorker)){
            log.warn("Can not schedule DAU[{}]:{}",dauNode.getDef(), worker);
            return null;
        }
        return  (LifecycleDauWorker) worker;
    }

    private void callOnCycleEnd() {
        for (DsxpDauNode dauNode : dauNodes) {
            try {
                LifecycleDauWorker worker = getDauWorker(dauNode);
                if(worker == null){
                    continue;
                }
                worker.onCycleEnd();
            } catch (Exception e) {
                log.debug("Error on call onCycleEnd for DAU[{}]",dauNode.getDef(),e);
            }
        }
        if(listener != null){
            try {
                listener.onTaskCycleEnd(node);
            } catch (Exception e) {
                log.warn("Error on call Listener.",e);
            }
        }


        // a cycle that finished too quickly is followed by a forced pause
        long now=System.currentTimeMillis();
        // Example: start 5000 and now 5040 give 40, which is at most 100, so the thread sleeps
        // another 100 ms; a duration of 150 causes no sleep.
        long cycleDuration=now-lastCycleStartTime;
        if(cycleDuration <= FUSE_TIME){
            log.trace("Fuse:{},Force Delay {} ms!!!!",cycleDuration,FUSE_TIME);
            ThreadUtils.sleepMs(FUSE_TIME);
        }
    }

    @Override
    public void setListener(ConnectionTaskListener listener) {
        this.listener=listener;
    }
}
