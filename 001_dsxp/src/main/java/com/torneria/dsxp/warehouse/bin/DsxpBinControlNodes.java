/*
 * Holds a bin's control-worker nodes, stored by DAU type through DsxpBinNodeGroup.
 */
package com.torneria.dsxp.warehouse.bin;

public class DsxpBinControlNodes extends DsxpBinNodeGroup {
}
