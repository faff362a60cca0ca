/*
 * Holds a bin's datasource-worker nodes, stored by DAU type through DsxpBinNodeGroup.
 */
package com.torneria.dsxp.warehouse.bin;

public class DsxpBinDatasourceNodes extends DsxpBinNodeGroup {
}
