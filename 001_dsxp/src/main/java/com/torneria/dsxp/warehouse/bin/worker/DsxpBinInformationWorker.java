/*
 * Marker type: a node whose worker implements this is filed as an information node by bins that
 * pass the position test.
 */
package com.torneria.dsxp.warehouse.bin.worker;

import com.torneria.dsxp.driver.DsxpDauWorker;

public interface DsxpBinInformationWorker extends DsxpDauWorker {
}
