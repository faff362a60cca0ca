/*
 * Ties one warehouse component to the DAUs mounted on it. Each incoming DAU is sorted into a
 * container for its role (inventory, access control or interaction), and the binding can also give
 * one combined list of all of them.
 */
package com.torneria.dsxp.warehouse.worker;

import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;

import java.util.List;

public class HardwareBinding {
    private final WarehouseComponent component;
    private final DauContainer<InventoryDau> inventoryDaus = new DauContainer<>();
    private final DauContainer<AccessControlDau> accessControlDaus = new DauContainer<>();
    private final DauContainer<InteractionDau> interactionDaus = new DauContainer<>();

    public HardwareBinding(WarehouseComponent component) {
        this.component = component;
    }

    public WarehouseComponent getComponent() {
        return component;
    }

    /**
     * Each role check runs on its own, so a DAU that implements two role interfaces is stored in
     * both containers. A null, or a DAU with none of the roles, is dropped without error.
     */
    public void saveDau(WarehouseDau dau) {
        if (dau instanceof InventoryDau) {
            inventoryDaus.put((InventoryDau) dau);
        }
        if (dau instanceof AccessControlDau) {
            this.accessControlDaus.put((AccessControlDau) dau);
        }
        if (dau instanceof InteractionDau) {
            interactionDaus.put((InteractionDau) dau);
        }
    }

    /**
     * Builds a fresh list in the order inventory, access control, interaction, so a DAU stored
     * under two roles appears twice.
     */
    public List<WarehouseDau> getDaus() {
        final List<WarehouseDau> daus = ListUtils.newArrayList();
        daus.addAll(this.inventoryDaus.values());
        daus.addAll(this.accessControlDaus.values());
        daus.addAll(this.interactionDaus.values());
        return daus;
    }

    public DauContainer<InventoryDau> getInventoryDaus() {
        return inventoryDaus;
    }

    public DauContainer<AccessControlDau> getAccessControlDaus() {
        return accessControlDaus;
    }

    public DauContainer<InteractionDau> getInteractionDaus() {
        return interactionDaus;
    }
}
