package com.torneria.dsxp.warehouse.worksheet;

/**
 * An account that takes part in a worksheet. It holds nothing yet; Worksheet keeps a list of them.
 */
public class WorksheetAccount {
}
