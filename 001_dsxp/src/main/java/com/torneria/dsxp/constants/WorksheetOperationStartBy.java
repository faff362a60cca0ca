/*
 * Integer codes for what starts a worksheet operation: PROTON or a command.
 */
package com.torneria.dsxp.constants;

public class WorksheetOperationStartBy {
    public static final int START_BY_PROTON = 1;
    public static final int START_BY_COMMAND = 2;
}
