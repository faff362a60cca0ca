/*
 * Mutable holder for a bin's inventory readings, kept as two parallel groups of fields, one plain
 * and one prefixed measured. Each group has start and end times, start and end amounts, a delta, a
 * confidence and start and end sensor payloads, and a calibrate request flag sits beside them.
 * Every accessor reads or writes a single field with no checks, no derivation and no locking, so
 * keeping a group consistent is up to the callers that set its fields.
 */
package com.torneria.dsxp.warehouse.component.state.bin;

import com.torneria.dsxp.tree.DsxpDauNode;

import java.math.BigDecimal;

public class BinInventoryState  {
    /**
     * Stays null until a caller sets it; the measured group has no counterpart of this field.
     */
    private DsxpDauNode invFrom;
    /**
     * Timestamps are raw longs with no unit or clock fixed here; they default to 0, which is
     * indistinguishable from a set value of 0.
     */
    private long invStartTime;
    private long invEndTime;
    private BigDecimal invStart;
    private BigDecimal invEnd;
    /**
     * Not computed from invStart and invEnd; whoever sets the amounts must also set the delta, or
     * it keeps its earlier value or null.
     */
    private BigDecimal invDelta;
    /**
     * Defaults to 0.0, and no range is enforced.
     */
    private double invConfidence;

    /**
     * Mirrors the plain group field for field; the two groups are stored separately and nothing
     * here copies or compares them.
     */
    private long invMeasuredStartTime;
    private long invMeasuredEndTime;
    private BigDecimal invMeasuredStart;
    private BigDecimal invMeasuredEnd;
    /**
     * Like invDelta, set independently of the measured start and end.
     */
    private BigDecimal invMeasuredDelta;
    private double invMeasuredConfidence;

    /**
     * Typed Object, so readers must know and cast to the payload type the writer stored.
     */
    private Object sensorDataStart;
    private Object sensorDataEnd;

    private Object sensorMeasuredDataStart;
    private Object sensorMeasuredDataEnd;

    /**
     * Defaults to false; nothing here clears it once set.
     */
    private boolean calibrateRequested;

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

    public boolean isCalibrateRequested() {
        return calibrateRequested;
    }

    public void setCalibrateRequested(boolean calibrateRequested) {
        this.calibrateRequested = calibrateRequested;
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
}
