/*
 * A layer of a shelf that holds bins indexed by each bin's code string, with its parent shelf
 * fixed at construction. The generic child methods delegate to the bin table. addChild accepts
 * only ShelfBin instances, logging and ignoring anything else. Each layer keeps its own
 * ComponentState.
 */
package com.torneria.dsxp.warehouse.component;

import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.component.state.ComponentState;
import com.torneria.dsxp.warehouse.utils.ComponentCode;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 货架的一层
 */
public class ShelfLayer extends WarehouseComponent {

    private static final Logger log = LoggerFactory.getLogger(ShelfLayer.class);
    /**
     * Keyed by bin.code().asString(); getBin and getChild look up that string, and adding a bin
     * with an existing code replaces the earlier one.
     */
    private final Map<String, ShelfBin> binTable = MapUtils.newHashMap();
    /**
     * Parent shelf. Building a layer does not register it with the shelf; that takes
     * Shelf.addChild or addLayer.
     */
    private final Shelf shelf;
    private final ComponentState state = new ComponentState();

    public ShelfLayer(ComponentCode code, WarehouseManager warehouseManager, Shelf shelf) {
        super(code, warehouseManager);
        this.shelf = shelf;
    }

    /**
     * 获取仓位
     *
     * @param binName
     * @return
     */
    public ShelfBin getBin(String binName) {
        return binTable.get(binName);
    }

    /**
     * 添加仓位
     *
     * @param bin
     */
    public void addBin(ShelfBin bin) {
        binTable.put(bin.code().asString(), bin);
    }

    @Override
    public String getType() {
        return WarehouseComponent.LAYER;
    }

    @Override
    public WarehouseComponent getChild(String name) {
        return getBin(name);
    }

    @Override
    public void addChild(WarehouseComponent child) {
        if (!(child instanceof ShelfBin)) {
            log.error("Can not add[{}] into shelfLayer", child);
            return;
        }
        addBin((ShelfBin) child);
    }

    @Override
    public Map<String, WarehouseComponent> getChildren() {
        Map<String, WarehouseComponent> res = MapUtils.newHashMap();
        // A copy of the bin table, so callers can't add or remove bins through the returned map.
        res.putAll(binTable);
        return res;
    }

    @Override
    public WarehouseComponent getParent() {
        return shelf;
    }

    /**
     * 获取所属货架
     *
     * @return
     */
    public Shelf getShelf() {
        return shelf;
    }

    @Override
    public void clearChildren() {
        binTable.clear();
    }

    @Override
    public void removeChild(String code) {
        // A code that is not present leaves the table unchanged.
        binTable.remove(code);
    }

    @Override
    public ComponentState getState() {
        return state;
    }
}
