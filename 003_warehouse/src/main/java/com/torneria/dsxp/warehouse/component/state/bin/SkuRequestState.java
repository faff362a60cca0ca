package com.torneria.dsxp.warehouse.component.state.bin;

/**
 * SKU request state of a bin. It holds nothing yet; ShelfBinState keeps one per bin.
 */
public class SkuRequestState {
}
