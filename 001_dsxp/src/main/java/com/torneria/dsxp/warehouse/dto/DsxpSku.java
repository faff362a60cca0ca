package com.torneria.dsxp.warehouse.dto;

/**
 * The SKU a bin currently holds. The framework only passes it along; what it carries is up to the
 * warehouse layer.
 */
public class DsxpSku {
}
