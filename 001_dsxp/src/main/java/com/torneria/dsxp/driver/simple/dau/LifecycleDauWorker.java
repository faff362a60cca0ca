package com.torneria.dsxp.driver.simple.dau;

import com.torneria.dsxp.driver.DsxpDauWorker;

/**
 * instead of {@link DsxpDauWorker} with a more easy lifecycle
 */
public interface LifecycleDauWorker extends DsxpDauWorker {
    /**
     * called when cycle start
     */
    void onCycleStart() throws Exception;

    /**
     * update periodically
     */

    void onTick() throws Exception;

    /**
     * called when cycle end
     */
    void onCycleEnd() throws Exception;

}
