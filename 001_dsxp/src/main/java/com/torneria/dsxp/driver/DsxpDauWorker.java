/*
 * Worker for a DAU node that reports its state, with an order number that defaults to zero.
 */
package com.torneria.dsxp.driver;

import com.torneria.dsxp.driver.state.DauWorkerState;

public interface DsxpDauWorker extends DsxpWorker {
    DauWorkerState state();
    default int getOrderNo() {return 0;}
}
