package com.torneria.dsxp.warehouse.worker;

/**
 * What an access-control DAU answers when a worksheet starts on its component. The engine does not
 * read it yet.
 */
public class ComponentWorksheetResult {
}
