/*
 * Holds a bin's information-worker nodes, stored by DAU type through DsxpBinNodeGroup.
 */
package com.torneria.dsxp.warehouse.bin;

public class DsxpBinInformationNodes extends DsxpBinNodeGroup {
}
