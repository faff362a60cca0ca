/*
 * Looks up typed configuration objects on warehouse components by id. The node overload first
 * resolves the component from a DAU node through WarehouseComponentUtils and then delegates to the
 * component overload. The SKU helpers fix the id to ComponentConfIds.SKU and the type to
 * WarehouseSku.
 */
package com.torneria.dsxp.warehouse.utils;

import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.component.conf.ComponentConf;
import com.torneria.dsxp.warehouse.component.conf.ComponentConfContainer;
import com.torneria.dsxp.warehouse.component.conf.ComponentConfIds;
import com.torneria.dsxp.warehouse.component.conf.WarehouseSku;

public class ComponentConfUtils {

    public static <T extends ComponentConf> T getConf(DsxpDauNode node, int confId,
                                                      Class<T> type) {
        WarehouseComponent component = WarehouseComponentUtils.
            getComponentFromNode(node);
        return getConf(component, confId, type);
    }

    public static <T extends ComponentConf> T getConf(WarehouseComponent component, int confId,
                                                      Class<T> type) {
        // A node with no resolvable component yields null instead of failing.
        if (component == null) {
            return null;
        }
        ComponentConfContainer confContainer = component.getConfContainer();
        return confContainer.getConf(confId, type);
    }

    public static WarehouseSku getSkuConf(ComponentConfContainer confContainer) {
        return confContainer.getConf(ComponentConfIds.SKU, WarehouseSku.class);
    }

    public static WarehouseSku getSkuConf(WarehouseComponent component) {
        ComponentConfContainer confContainer = component.getConfContainer();
        return getSkuConf(confContainer);
    }
}
