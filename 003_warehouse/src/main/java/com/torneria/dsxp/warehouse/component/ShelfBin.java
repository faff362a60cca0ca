/*
 * A leaf bin owned by a shelf layer; it holds a ShelfBinState and loads its initial inventory as
 * it is built. Every child operation is a no-op that logs a warning, and getChildren is always
 * empty.
 */
package com.torneria.dsxp.warehouse.component;

import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.component.state.bin.ShelfBinState;
import com.torneria.dsxp.warehouse.utils.BinInventoryUtils;
import com.torneria.dsxp.warehouse.utils.ComponentCode;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 货架层上的仓位
 */
public class ShelfBin extends WarehouseComponent {
    private static final Logger log = LoggerFactory.getLogger(ShelfBin.class);
    private final ShelfLayer layer;
    /**
     * Initialized before the constructor body runs, so loadState can already use it.
     */
    private final ShelfBinState state = new ShelfBinState();


    public ShelfBin(ComponentCode code, WarehouseManager warehouseManager, ShelfLayer layer) {
        super(code, warehouseManager);
        this.layer = layer;
        // Runs after layer is assigned, so loadInitInventory sees both the parent layer and the
        // state.
        loadState();
    }

    private void loadState() {
        try {
            BinInventoryUtils.loadInitInventory(this);
        } catch (Exception e) {
            // Failures are logged with only the bin code and then swallowed, so the bin is still
            // built and the exception detail is not logged.
            log.error("{}:Error on load init inventory!", code());
        }
    }

    @Override
    public WarehouseComponent getChild(String name) {
        return null;
    }

    @Override
    public void addChild(WarehouseComponent child) {
        log.warn("Can not add any component into bin!");
    }

    @Override
    public Map<String, WarehouseComponent> getChildren() {
        return Collections.emptyMap();
    }

    @Override
    public void clearChildren() {
        log.warn("Can not clear children from bin!");
    }

    @Override
    public void removeChild(String code) {
        log.warn("Can not remove child from bin!");
    }

    @Override
    public WarehouseComponent getParent() {
        return layer;
    }

    /**
     * 获取所属层
     *
     * @return
     */
    public ShelfLayer getLayer() {
        return layer;
    }

    @Override
    public String getType() {
        return WarehouseComponent.BIN;
    }

    /**
     * Narrows the return type to ShelfBinState so callers get the bin-specific state without a
     * cast.
     */
    @Override
    public ShelfBinState getState() {
        return state;
    }
}
