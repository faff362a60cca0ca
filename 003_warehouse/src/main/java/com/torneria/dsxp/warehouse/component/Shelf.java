/*
 * A shelf component under the warehouse that holds shelf layers indexed by each layer's code
 * string. The generic child methods from WarehouseComponent delegate to the layer table. addChild
 * accepts only ShelfLayer instances, logging and ignoring anything else. Its parent is the
 * warehouse passed in at construction, and it keeps its own ComponentState.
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
 * 货架组件
 */
public class Shelf extends WarehouseComponent {

    private static final Logger log = LoggerFactory.getLogger(Shelf.class);
    /**
     * Keyed by layer.code().asString(), the same string getLayer and getChild look up; adding a
     * layer with an existing code replaces the old one.
     */
    private final Map<String, ShelfLayer> layerTable = MapUtils.newHashMap();
    /**
     * Fixed parent reference. Building a shelf does not add it to the warehouse's shelf table; the
     * warehouse's addChild does that.
     */
    private final Warehouse warehouse;
    private final ComponentState state = new ComponentState();

    public Shelf(ComponentCode code, WarehouseManager warehouseManager, Warehouse warehouse) {
        super(code, warehouseManager);
        this.warehouse = warehouse;
    }

    /**
     * 获取层
     *
     * @param name
     * @return
     */
    public ShelfLayer getLayer(String name) {
        return layerTable.get(name);
    }

    /**
     * 添加层
     *
     * @param layer
     */
    public void addLayer(ShelfLayer layer) {
        layerTable.put(layer.code().asString(), layer);
    }

    @Override
    public String getType() {
        return WarehouseComponent.SHELF;
    }

    @Override
    public WarehouseComponent getChild(String name) {
        return getLayer(name);
    }

    @Override
    public void addChild(WarehouseComponent child) {
        if (!(child instanceof ShelfLayer)) {
            log.error("Can not add [{}] into shelf!", child);
            return;
        }
        addLayer((ShelfLayer) child);
    }

    @Override
    public Map<String, WarehouseComponent> getChildren() {
        Map<String, WarehouseComponent> res = MapUtils.newHashMap();
        // Returns a fresh copy, so callers can change the map without touching layerTable, though
        // the layer objects themselves are shared.
        res.putAll(layerTable);
        return res;
    }

    @Override
    public WarehouseComponent getParent() {
        return warehouse;
    }

    /**
     * 获取父级仓库
     *
     * @return
     */
    public Warehouse getWarehouse() {
        return warehouse;
    }

    @Override
    public void clearChildren() {
        layerTable.clear();
    }

    @Override
    public void removeChild(String code) {
        layerTable.remove(code);
    }

    @Override
    public ComponentState getState() {
        return state;
    }
}
