/*
 * Marker type: a node whose worker implements this becomes a datasource node linked to its bin.
 */
package com.torneria.dsxp.warehouse.bin.worker;

import com.torneria.dsxp.driver.DsxpDauWorker;

public interface DsxpBinDatasourceWorker extends DsxpDauWorker {
}
