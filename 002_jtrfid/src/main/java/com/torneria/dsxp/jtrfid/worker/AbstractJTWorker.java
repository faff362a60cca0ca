package com.torneria.dsxp.jtrfid.worker;

import com.torneria.dsxp.driver.DsxpWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the JT channel, DAU and device workers. The lifecycle hooks only log, so subclasses
 * override those they need and call super.
 */
public abstract class AbstractJTWorker implements DsxpWorker {
    private static final Logger log = LoggerFactory.getLogger(AbstractJTWorker.class);

    @Override
    public void onCreate() throws Exception {
        log.debug("{}: Create", this);
    }

    @Override
    public void onBuildComplete() throws Exception {
        log.debug("{}: BuildComplete", this);
    }

    @Override
    public void convertProps() {
        log.debug("{}: convertProps", this);
    }

    @Override
    public void onDestroy() throws Exception {
        log.debug("{}: Destroy", this);
    }
}
