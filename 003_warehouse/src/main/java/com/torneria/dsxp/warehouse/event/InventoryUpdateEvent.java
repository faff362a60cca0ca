/*
 * Snapshot of one shelf bin's inventory change. BinInventoryUtils.emitInvEvent fills it field by
 * field from the bin's inventory state and sends it under the INVENTORY_UPDATE id. It carries two
 * parallel series, the primary data and the measured data used for calibration. Each series has a
 * start and end value, their times, the delta between them and a confidence. Opaque sensor
 * payloads for both ends of each series and the calibration flag travel alongside. The class is a
 * plain mutable holder with no checks, and the component code given to the constructor cannot
 * change afterwards.
 */
package com.torneria.dsxp.warehouse.event;

import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.warehouse.utils.ComponentCode;

import java.math.BigDecimal;

public class InventoryUpdateEvent extends WarehouseEvent {

    // 主数据
    private DsxpDauNode invFrom;
    /**
     * Start and end times of the primary window as set by the caller; loadInitInventory fills them
     * from System.currentTimeMillis, so there they are epoch milliseconds.
     */
    private long invStartTime;
    private long invEndTime;
    private BigDecimal invStart;
    private BigDecimal invEnd;
    /**
     * End minus start as computed in updateInv, for example 7 - 10 = -3; it is zero right after
     * loading and after the window has been folded by applyPrimaryDataChanges.
     */
    private BigDecimal invDelta;
    /**
     * Confidence of the latest primary reading, copied as given with no range check.
     */
    private double invConfidence;

    // 校准数据
    private long invMeasuredStartTime;
    /**
     * Measured-series counterpart of the primary times, kept separately so each series can be
     * folded on its own.
     */
    private long invMeasuredEndTime;
    private BigDecimal invMeasuredStart;
    private BigDecimal invMeasuredEnd;
    /**
     * Measured end minus measured start, as computed in updateMeasuredInv.
     */
    private BigDecimal invMeasuredDelta;
    private double invMeasuredConfidence;

    // 主数据
    private Object sensorDataStart;
    private Object sensorDataEnd;

    // 校准数据
    private Object sensorMeasuredDataStart;
    private Object sensorMeasuredDataEnd;

    // 是否要求校准
    private boolean calibrateRequested;

    /**
     * The code is handed to WarehouseEvent, which keeps it final; every other field keeps its Java
     * default until set.
     */
    public InventoryUpdateEvent(ComponentCode code) {
        super(code);
    }

    public DsxpDauNode getInvFrom() {
        return invFrom;
    }

    public void setInvFrom(DsxpDauNode invFrom) {
        this.invFrom = invFrom;
    }

    public long getInvStartTime() {
        return invStartTime;
    }

    public void setInvStartTime(long invStartTime) {
        this.invStartTime = invStartTime;
    }

    public long getInvEndTime() {
        return invEndTime;
    }

    public void setInvEndTime(long invEndTime) {
        this.invEndTime = invEndTime;
    }

    public BigDecimal getInvStart() {
        return invStart;
    }

    public void setInvStart(BigDecimal invStart) {
        this.invStart = invStart;
    }

    public BigDecimal getInvEnd() {
        return invEnd;
    }

    public void setInvEnd(BigDecimal invEnd) {
        this.invEnd = invEnd;
    }

    public BigDecimal getInvDelta() {
        return invDelta;
    }

    public void setInvDelta(BigDecimal invDelta) {
        this.invDelta = invDelta;
    }

    public double getInvConfidence() {
        return invConfidence;
    }

    public void setInvConfidence(double invConfidence) {
        this.invConfidence = invConfidence;
    }

    public long getInvMeasuredStartTime() {
        return invMeasuredStartTime;
    }

    public void setInvMeasuredStartTime(long invMeasuredStartTime) {
        this.invMeasuredStartTime = invMeasuredStartTime;
    }

    public long getInvMeasuredEndTime() {
        return invMeasuredEndTime;
    }

    public void setInvMeasuredEndTime(long invMeasuredEndTime) {
        this.invMeasuredEndTime = invMeasuredEndTime;
    }

    public BigDecimal getInvMeasuredStart() {
        return invMeasuredStart;
    }

    public void setInvMeasuredStart(BigDecimal invMeasuredStart) {
        this.invMeasuredStart = invMeasuredStart;
    }

    public BigDecimal getInvMeasuredEnd() {
        return invMeasuredEnd;
    }

    public void setInvMeasuredEnd(BigDecimal invMeasuredEnd) {
        this.invMeasuredEnd = invMeasuredEnd;
    }

    public BigDecimal getInvMeasuredDelta() {
        return invMeasuredDelta;
    }

    public void setInvMeasuredDelta(BigDecimal invMeasuredDelta) {
        this.invMeasuredDelta = invMeasuredDelta;
    }

    public double getInvMeasuredConfidence() {
        return invMeasuredConfidence;
    }

    public void setInvMeasuredConfidence(double invMeasuredConfidence) {
        this.invMeasuredConfidence = invMeasuredConfidence;
    }

    public Object getSensorDataStart() {
        return sensorDataStart;
    }

    public void setSensorDataStart(Object sensorDataStart) {
        this.sensorDataStart = sensorDataStart;
    }

    public Object getSensorDataEnd() {
        return sensorDataEnd;
    }

    public void setSensorDataEnd(Object sensorDataEnd) {
        this.sensorDataEnd = sensorDataEnd;
    }

    public Object getSensorMeasuredDataStart() {
        return sensorMeasuredDataStart;
    }

    public void setSensorMeasuredDataStart(Object sensorMeasuredDataStart) {
        this.sensorMeasuredDataStart = sensorMeasuredDataStart;
    }

    public Object getSensorMeasuredDataEnd() {
        return sensorMeasuredDataEnd;
    }

    public void setSensorMeasuredDataEnd(Object sensorMeasuredDataEnd) {
        this.sensorMeasuredDataEnd = sensorMeasuredDataEnd;
    }

    public boolean isCalibrateRequested() {
        return calibrateRequested;
    }

    public void setCalibrateRequested(boolean calibrateRequested) {
        this.calibrateRequested = calibrateRequested;
    }
}
