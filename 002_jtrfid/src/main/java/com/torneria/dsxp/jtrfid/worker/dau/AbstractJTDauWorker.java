/*
 * Base for DAU workers: keeps the DAU node, returns it from node(), and declares the per-loop
 * onTick hook.
 */
package com.torneria.dsxp.jtrfid.worker.dau;

import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.jtrfid.worker.AbstractJTWorker;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

public abstract  class AbstractJTDauWorker extends AbstractJTWorker implements DsxpDauWorker {
    private final DsxpDauNode node ;

    public AbstractJTDauWorker(DsxpDauNode node){
        this.node = node ;
    }

    public DsxpDeviceTreeNode node(){
        return this.node ;
    }

    /**
     * Driven by ReaderConnectionWorkerTask.loop for HF DAUs.
     */
    public abstract void onTick() throws Exception;
}
