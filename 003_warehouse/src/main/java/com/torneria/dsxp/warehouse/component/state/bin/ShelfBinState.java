/*
 * Component state for a shelf bin, pairing a SKU request state with an inventory state.
 */
package com.torneria.dsxp.warehouse.component.state.bin;

import com.torneria.dsxp.warehouse.component.state.ComponentState;

public class ShelfBinState extends ComponentState {

    /**
     * Both are created once in the constructor and never replaced, so callers mutate the returned
     * objects in place.
     */
    private final SkuRequestState skuRequestState;
    private final BinInventoryState inventoryState;

    public ShelfBinState() {
        this.skuRequestState = new SkuRequestState();
        this.inventoryState = new BinInventoryState();
    }

    public SkuRequestState getSkuRequestState() {
        return skuRequestState;
    }

    public BinInventoryState getInventoryState() {
        return inventoryState;
    }
}
