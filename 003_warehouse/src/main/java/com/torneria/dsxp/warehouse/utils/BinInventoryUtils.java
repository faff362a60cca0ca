/*
 * Keeps each shelf bin's inventory state as two windows, primary and measured, each running from a
 * start value to the latest end value. Readings enter through updateInv or updateMeasuredInv,
 * which set the end value and recompute the delta against the start. They then re-evaluate whether
 * calibration is needed and persist the end value under the bin's code. tryEmitInvEvent publishes
 * the whole window as an InventoryUpdateEvent and then folds end into start, so the next event
 * covers only later changes. loadInitInventory seeds both windows from storage, and calibrate
 * forwards a reference value to every inventory DAU bound to the bin.
 */
package com.torneria.dsxp.warehouse.utils;

import com.torneria.dsxp.storage.DsxpStorage;
import com.torneria.dsxp.storage.DsxpStorageException;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceTree;
import com.torneria.dsxp.util.DecimalUtils;
import com.torneria.dsxp.util.DsxpStorageUtils;
import com.torneria.dsxp.warehouse.WarehouseException;
import com.torneria.dsxp.warehouse.component.ShelfBin;
import com.torneria.dsxp.warehouse.component.conf.ComponentConfContainer;
import com.torneria.dsxp.warehouse.component.conf.ComponentConfIds;
import com.torneria.dsxp.warehouse.component.conf.ComponentInvConf;
import com.torneria.dsxp.warehouse.component.state.bin.BinInventoryState;
import com.torneria.dsxp.warehouse.component.state.bin.ShelfBinState;
import com.torneria.dsxp.warehouse.event.InventoryUpdateEvent;
import com.torneria.dsxp.warehouse.event.WarehouseEventIds;
import com.torneria.dsxp.warehouse.storage.WarehouseBuckets;
import com.torneria.dsxp.warehouse.worker.DauContainer;
import com.torneria.dsxp.warehouse.worker.HardwareBinding;
import com.torneria.dsxp.warehouse.worker.InventoryDau;

import java.math.BigDecimal;

public class BinInventoryUtils {

    public static void updateInv(ShelfBin bin, DsxpDauNode dauNode, BigDecimal inv, double confidence,
                                 long invTime, Object sensorData) throws DsxpStorageException {
        ShelfBinState state = bin.getState();
        BinInventoryState invState = state.getInventoryState();
        invState.setInvFrom(dauNode);
        invState.setInvEnd(inv);
        invState.setInvEndTime(invTime);
        invState.setInvConfidence(confidence);
        invState.setSensorDataEnd(sensorData);

        // The delta is measured from the window start, not from the previous reading; with start
        // 10 and readings 8 then 7, the delta becomes -2 then -3.
        BigDecimal invDelta = DecimalUtils.subtract(inv, invState.getInvStart());
        invState.setInvDelta(invDelta);
        // This runs after the new end value is stored, because the check compares the primary and
        // measured end values.
        updateInvCalibrateRequested(bin);
        // Only the end value is written; times, confidence and sensor data stay in memory only.
        saveInventory(bin);
    }

    public static void updateMeasuredInv(ShelfBin bin, DsxpDauNode dauNode, BigDecimal inv, double confidence, long invTime, Object sensorData) throws DsxpStorageException {
        ShelfBinState state = bin.getState();
        BinInventoryState invState = state.getInventoryState();
        invState.setInvFrom(dauNode);
        invState.setInvMeasuredEnd(inv);
        invState.setInvMeasuredEndTime(invTime);
        invState.setInvMeasuredConfidence(confidence);
        invState.setSensorMeasuredDataEnd(sensorData);

        // Same as the primary path but against the measured start; it also overwrites invFrom,
        // which the two series share.
        BigDecimal invDelta = DecimalUtils.subtract(inv, invState.getInvMeasuredStart());
        invState.setInvMeasuredDelta(invDelta);
        updateInvCalibrateRequested(bin);
        saveMeasuredInventory(bin);
    }

    /**
     * Sets the flag when the gap between the primary and measured end values reaches the
     * configured threshold. With ends 7 and 10 and threshold 2, the gap |7 - 10| = 3 gives true,
     * and a gap exactly equal to the threshold also gives true.
     */
    private static void updateInvCalibrateRequested(ShelfBin bin) {
        ComponentConfContainer confContainer = bin.getConfContainer();
        ComponentInvConf invConf = confContainer.getConf(ComponentConfIds.INV_CONF, ComponentInvConf.class);
        BigDecimal threshold = invConf.getCalibrateThreshold();
        ShelfBinState state = bin.getState();
        BinInventoryState invState = state.getInventoryState();
        // With no threshold configured, calibration is never requested.
        if (threshold == null) {
            invState.setCalibrateRequested(false);
            return;
        }
        BigDecimal inv = invState.getInvEnd();
        BigDecimal invMeasured = invState.getInvMeasuredEnd();
        BigDecimal invError = DecimalUtils.subtract(inv, invMeasured);
        // A null difference from DecimalUtils.subtract is treated as no error, so the flag is
        // cleared.
        if (invError == null) {
            invState.setCalibrateRequested(false);
            return;
        }
        BigDecimal absInvError = invError.abs();
        invState.setCalibrateRequested(DecimalUtils.compare(absInvError, threshold) >= 0);
    }

    /**
     * The two halves touch disjoint fields, so their order does not matter; calibrateRequested
     * stays as it is until the next reading recomputes it.
     */
    public static void applyChanges(BinInventoryState invState) {
        applyMeasuredDataChanges(invState);
        applyPrimaryDataChanges(invState);
    }

    /**
     * Makes the latest measured reading the new start and zeroes the delta, so
     * isMeasuredDataUpdated returns false until a later reading gives a non-zero delta.
     */
    public static void applyMeasuredDataChanges(BinInventoryState invState) {
        invState.setInvMeasuredStart(invState.getInvMeasuredEnd());
        invState.setInvMeasuredStartTime(invState.getInvMeasuredEndTime());
        invState.setInvMeasuredDelta(BigDecimal.ZERO);
        invState.setSensorMeasuredDataStart(invState.getSensorMeasuredDataEnd());
    }

    public static void applyPrimaryDataChanges(BinInventoryState invState) {
        invState.setInvStart(invState.getInvEnd());
        invState.setInvStartTime(invState.getInvEndTime());
        invState.setInvDelta(BigDecimal.ZERO);
        invState.setSensorDataStart(invState.getSensorDataEnd());
    }

    /**
     * A null delta counts as updated, so a window whose delta is unknown is still emitted.
     */
    public static boolean isPrimaryDataUpdated(BinInventoryState invState) {
        BigDecimal invDelta = invState.getInvDelta();
        return invDelta == null ||
            DecimalUtils.compare(invDelta, BigDecimal.ZERO) != 0;
    }

    public static boolean isMeasuredDataUpdated(BinInventoryState invState) {
        BigDecimal invDelta = invState.getInvMeasuredDelta();
        return invDelta == null ||
            DecimalUtils.compare(invDelta, BigDecimal.ZERO) != 0;
    }

    /**
     * Emits only if either delta is non-zero or null. The event is built before applyChanges,
     * because folding first would make start equal end and zero both deltas. If emitEvent throws,
     * nothing is folded, and the next call reports the same window again.
     */
    public static void tryEmitInvEvent(ShelfBin bin) throws WarehouseException {
        ShelfBinState state = bin.getState();
        BinInventoryState invState = state.getInventoryState();
        if (isPrimaryDataUpdated(invState) || isMeasuredDataUpdated(invState)) {
            emitInvEvent(bin);
            applyChanges(invState);
        }
    }

    /**
     * Each value is copied from the state into a fresh event, so later reassignment of the state's
     * fields does not alter the event; the sensor payload objects themselves are shared.
     */
    public static void emitInvEvent(ShelfBin bin) throws WarehouseException {
        BinInventoryState invState = bin.getState().getInventoryState();
        InventoryUpdateEvent event = new InventoryUpdateEvent(
            bin.code());
        event.setInvFrom(invState.getInvFrom());
        event.setInvStartTime(invState.getInvStartTime());
        event.setInvEndTime(invState.getInvEndTime());
        event.setInvStart(invState.getInvStart());
        event.setInvEnd(invState.getInvEnd());
        event.setInvDelta(invState.getInvDelta());
        event.setInvConfidence(invState.getInvConfidence());
        event.setInvMeasuredStartTime(invState.getInvMeasuredStartTime());
        event.setInvMeasuredEndTime(invState.getInvMeasuredEndTime());
        event.setInvMeasuredStart(invState.getInvMeasuredStart());
        event.setInvMeasuredEnd(invState.getInvMeasuredEnd());
        event.setInvMeasuredDelta(invState.getInvMeasuredDelta());
        event.setInvMeasuredConfidence(invState.getInvMeasuredConfidence());
        event.setSensorDataStart(invState.getSensorDataStart());
        event.setSensorDataEnd(invState.getSensorDataEnd());
        event.setSensorMeasuredDataStart(invState.getSensorMeasuredDataStart());
        event.setSensorMeasuredDataEnd(invState.getSensorMeasuredDataEnd());
        event.setCalibrateRequested(invState.isCalibrateRequested());
        bin.getWarehouseManager().emitEvent(WarehouseEventIds.INVENTORY_UPDATE, event, true);
    }

    public static void saveInventory(ShelfBin bin) throws DsxpStorageException {
        DsxpDeviceTree deviceTree = bin.getWarehouseManager().getDeviceTree();
        DsxpStorage storage = deviceTree.getStorage();
        String key = bin.code().asString();
        BinInventoryState invState = bin.getState().getInventoryState();
        // The bin code string is the storage key, so bins with equal code strings would overwrite
        // each other's stored value.
        DsxpStorageUtils.save(storage, WarehouseBuckets.INVENTORY,
            key, invState.getInvEnd());
    }

    public static void saveMeasuredInventory(ShelfBin bin) throws DsxpStorageException {
        DsxpDeviceTree deviceTree = bin.getWarehouseManager().getDeviceTree();
        DsxpStorage storage = deviceTree.getStorage();
        String key = bin.code().asString();
        BinInventoryState invState = bin.getState().getInventoryState();
        DsxpStorageUtils.save(storage, WarehouseBuckets.MEASURED_INVENTORY,
            key, invState.getInvMeasuredEnd());
    }

    /**
     * Missing stored values default to zero. Start and end are set to the same loaded value with
     * zero deltas, and all four times get one shared now, so neither window counts as updated
     * after loading. Confidence and sensor data are left untouched.
     */
    public static void loadInitInventory(ShelfBin bin) throws DsxpStorageException {
        DsxpDeviceTree deviceTree = bin.getWarehouseManager().getDeviceTree();
        DsxpStorage storage = deviceTree.getStorage();
        ShelfBinState state = bin.getState();
        BinInventoryState invState = state.getInventoryState();
        String key = bin.code().asString();
        long now = System.currentTimeMillis();
        BigDecimal inventory = DsxpStorageUtils.loadDecimal(
            storage, WarehouseBuckets.INVENTORY, key, BigDecimal.ZERO);
        BigDecimal measuredInventory = DsxpStorageUtils.loadDecimal(
            storage, WarehouseBuckets.MEASURED_INVENTORY, key, BigDecimal.ZERO);
        invState.setInvStart(inventory);
        invState.setInvStartTime(now);
        invState.setInvMeasuredStartTime(now);
        invState.setInvMeasuredStart(measuredInventory);
        invState.setInvDelta(BigDecimal.ZERO);
        invState.setInvMeasuredDelta(BigDecimal.ZERO);
        invState.setInvEnd(inventory);
        invState.setInvEndTime(now);
        invState.setInvMeasuredEndTime(now);
        invState.setInvMeasuredEnd(measuredInventory);
    }

    /**
     * Passes the reference to each inventory DAU bound to the bin. With none bound nothing
     * happens, and an exception from one DAU stops the loop before the remaining ones.
     */
    public static void calibrate(ShelfBin bin, BigDecimal invRef) throws WarehouseException {
        HardwareBinding hardwareBinding = bin.getHardwareBinding();
        DauContainer<InventoryDau> invDaus = hardwareBinding.getInventoryDaus();
        for (InventoryDau dau : invDaus.values()) {
            dau.calibrateInventory(invRef);
        }
    }
}
