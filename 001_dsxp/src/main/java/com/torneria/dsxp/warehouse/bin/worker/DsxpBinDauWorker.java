/*
 * Empty extension of DsxpDauWorker that adds no methods of its own.
 */
package com.torneria.dsxp.warehouse.bin.worker;

import com.torneria.dsxp.driver.DsxpDauWorker;

public interface DsxpBinDauWorker extends DsxpDauWorker {

}
