/*
 * Helpers over the component tree that runs from Warehouse through Shelf and ShelfLayer down to
 * ShelfBin. createChild returns an existing child or builds one at the next level down.
 * dumpAsPrintable walks the tree depth first, printing each component, then its bound inventory,
 * access-control and interaction DAUs, then its children sorted by code, with each level indented
 * one column deeper. getAllChildren flattens a subtree in pre-order, and getComponentFromNode maps
 * a tree node back to its component through the node's worker.
 */
package com.torneria.dsxp.warehouse.utils;

import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.component.Shelf;
import com.torneria.dsxp.warehouse.component.ShelfBin;
import com.torneria.dsxp.warehouse.component.ShelfLayer;
import com.torneria.dsxp.warehouse.component.Warehouse;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.worker.AccessControlDau;
import com.torneria.dsxp.warehouse.worker.DauContainer;
import com.torneria.dsxp.warehouse.worker.HardwareBinding;
import com.torneria.dsxp.warehouse.worker.InteractionDau;
import com.torneria.dsxp.warehouse.worker.InventoryDau;
import com.torneria.dsxp.warehouse.worker.WarehouseDau;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WarehouseComponentUtils {

    private static final Logger log = LoggerFactory.getLogger(WarehouseComponentUtils.class);

    public static WarehouseComponent createChild(WarehouseComponent component,
                                                 WarehouseManager warehouseManager,
                                                 String code) {
        if (component == null) {
            return null;
        }
        // An existing child with this code is returned as is, so a repeated call gives back that
        // child instead of building another.
        WarehouseComponent child = component.getChild(code);
        if (child != null) {
            return child;
        }
        //create
        ComponentCode componentCode = ComponentCodes.parseCode(code);
        if (component instanceof Warehouse) {
            child = new Shelf(componentCode, warehouseManager, (Warehouse) component);
        } else if (component instanceof Shelf) {
            child = new ShelfLayer(componentCode, warehouseManager, (Shelf) component);
        } else if (component instanceof ShelfLayer) {
            child = new ShelfBin(componentCode, warehouseManager, (ShelfLayer) component);
        } else if (component instanceof ShelfBin) {
            log.error("Can not create child [{}] for BinComponent!", componentCode);
        }
        return child;
    }

    public static String dumpAsPrintable(Warehouse warehouse) {
        StringBuilder sb = new StringBuilder();
        dumpComponent(0, warehouse, sb);
        return sb.toString();
    }

    private static void dumpComponent(int indentation, WarehouseComponent component, StringBuilder res) {
        indentation(res, indentation);
        // Each line starts with a branch sign followed by the class simple name and the code, for
        // example Shelf[A-1].
        res.append("\u251d").append(component.getClass().getSimpleName()).append('[').append(component.code()).append("]\n");

        HardwareBinding hardwareBinding = component.getHardwareBinding();
        dumpHardwareBinding(indentation + 1, hardwareBinding, res);


        Map<String, WarehouseComponent> children = component.getChildren();
        List<WarehouseComponent> childrenList = ListUtils.newArrayList(children.values());
        // Children are sorted by code so the dump order does not depend on the map's order.
        childrenList.sort(Comparator.comparing(WarehouseComponent::code));
        for (WarehouseComponent child : childrenList) {
            dumpComponent(indentation + 1, child, res);
        }
    }

    private static void dumpHardwareBinding(int indentation, HardwareBinding binding, StringBuilder res) {
        DauContainer<InventoryDau> inventoryDaus = binding.getInventoryDaus();
        // A DAU kind with no entries prints no header line at all.
        if (MapUtils.isNotEmpty(inventoryDaus)) {
            indentation(res, indentation);
            res.append("\u251dInventoryDAU(").append(inventoryDaus.size()).append(")\n");
            dumpDaus(inventoryDaus, res, indentation + 1);
        }

        DauContainer<AccessControlDau> accessControlDaus = binding.getAccessControlDaus();
        if (MapUtils.isNotEmpty(accessControlDaus)) {
            indentation(res, indentation);
            res.append("\u251dAccessControlDAU(").append(accessControlDaus.size()).append(")\n");
            dumpDaus(accessControlDaus, res, indentation + 1);
        }

        DauContainer<InteractionDau> interactionDaus = binding.getInteractionDaus();
        if (MapUtils.isNotEmpty(interactionDaus)) {
            indentation(res, indentation);
            res.append("\u251dInteractionDAU(").append(interactionDaus.size()).append(")\n");
            dumpDaus(interactionDaus, res, indentation + 1);
        }

    }

    private static void dumpDaus(DauContainer<? extends WarehouseDau> daus, StringBuilder res,
                                 int indentation) {
        List<? extends WarehouseDau> dauList = ListUtils.newArrayList(daus.values());
        // DAUs are sorted by node identifier so the listing is stable between calls.
        dauList.sort(Comparator.comparing(o -> o.node().identifier()));
        for (WarehouseDau dau : dauList) {
            indentation(res, indentation);
            res.append('\u251d').append(dau.node().identifier()).append('\n');
        }
    }

    private static void indentation(StringBuilder res, int indentation) {
        // Each level adds a vertical bar and four spaces, so depth 2 gets two such columns before
        // the branch sign.
        for (int i = 0; i < indentation; i++) {
            res.append("\u2502    ");
        }
    }


    public static WarehouseComponent getComponentFromNode(DsxpDauNode dauNode) {
        DsxpDauWorker dauWorker = dauNode.getDauWorker();
        // A node whose worker is not a WarehouseDau, including a null worker, gives null.
        if (!(dauWorker instanceof WarehouseDau)) {
            return null;
        }
        return ((WarehouseDau) dauWorker).getComponent();
    }

    public static List<WarehouseComponent> getAllChildren(WarehouseComponent component) {
        List<WarehouseComponent> res = ListUtils.newArrayList();
        getChildren(component, res);
        return res;
    }


    private static void getChildren(WarehouseComponent component, List<WarehouseComponent> res) {
        // The component is added before its children, so the list starts with the component passed
        // in and every parent comes before its descendants.
        res.add(component);
        Collection<WarehouseComponent> children = component.getChildren().values();
        for (WarehouseComponent child : children) {
            getChildren(child, res);
        }
    }


}
