/*
 * Marker type: a node whose worker implements this is filed as a bin control node.
 */
package com.torneria.dsxp.warehouse.bin.worker;

import com.torneria.dsxp.driver.DsxpDauWorker;

public interface DsxpBinControlWorker extends DsxpDauWorker {
}
