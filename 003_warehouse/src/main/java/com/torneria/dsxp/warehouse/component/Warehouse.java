/*
 * The root component of the warehouse tree: its code is ComponentCodes.rootCode(), its parent is
 * null, and it holds shelves indexed by each shelf's code string. Generic child methods delegate
 * to the shelf table. addChild accepts only Shelf instances, logging and ignoring anything else.
 */
package com.torneria.dsxp.warehouse.component;

import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.component.state.ComponentState;
import com.torneria.dsxp.warehouse.utils.ComponentCodes;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Warehouse extends WarehouseComponent {
    private static final Logger log = LoggerFactory.getLogger(Warehouse.class);
    /**
     * Keyed by shelf.code().asString(), which getShelf and getChild look up; a shelf with an
     * existing code replaces the earlier one.
     */
    private final Map<String, Shelf> shelfTable = MapUtils.newHashMap();
    private final ComponentState state = new ComponentState();

    public Warehouse(WarehouseManager warehouseManager) {
        super(ComponentCodes.rootCode(), warehouseManager);
    }

    /**
     * 获取货架
     *
     * @param name
     * @return
     */
    public Shelf getShelf(String name) {
        return shelfTable.get(name);
    }

    /**
     * 添加货架
     *
     * @param shelf
     */
    public void addShelf(Shelf shelf) {
        String shelfName = shelf.code().asString();
        shelfTable.put(shelfName, shelf);
    }

    @Override
    public String getType() {
        return WarehouseComponent.WAREHOUSE;
    }

    @Override
    public WarehouseComponent getChild(String name) {
        return getShelf(name);
    }

    @Override
    public void addChild(WarehouseComponent child) {
        if (!(child instanceof Shelf)) {
            log.error("Can not add [{}] into warehouse", child);
            return;
        }
        addShelf((Shelf) child);
    }

    @Override
    public Map<String, WarehouseComponent> getChildren() {
        Map<String, WarehouseComponent> res = MapUtils.newHashMap();
        res.putAll(shelfTable);
        return res;
    }

    @Override
    public WarehouseComponent getParent() {
        // Null marks the top of the tree, so walking getParent from a bin, layer or shelf ends
        // here.
        return null;
    }

    @Override
    public void clearChildren() {
        // Drops only the shelf references. Layers and bins below are not cleared; they just become
        // unreachable from the root.
        shelfTable.clear();
    }

    @Override
    public ComponentState getState() {
        return state;
    }

    @Override
    public void removeChild(String code) {
        shelfTable.remove(code);
    }
}
