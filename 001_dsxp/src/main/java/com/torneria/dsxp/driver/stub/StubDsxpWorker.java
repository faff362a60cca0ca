/*
 * Base placeholder worker that stands in for a tree node whose real worker could not be built. It
 * keeps the node and an optional build error that is set after construction. The lifecycle hooks
 * only log a warning with the node's definition and the error message, and property conversion
 * does nothing. The connection, DAU, device and driver group stubs extend it and add the rest of
 * their interface.
 */
package com.torneria.dsxp.driver.stub;

import com.torneria.dsxp.driver.DsxpWorker;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.util.ExceptionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * stub worker when error on build worker
 */
public class StubDsxpWorker implements DsxpWorker {

    private static final Logger log = LoggerFactory.getLogger(StubDsxpWorker.class);

    private final DsxpDeviceTreeNode node;

    /**
     * Stays null unless setBuildError is called, so the logged and printed error reflects only
     * what the builder recorded.
     */
    private Throwable buildError;

    public StubDsxpWorker(DsxpDeviceTreeNode node) {
        this.node = node;
    }

    public void setBuildError(Throwable buildError) {
        this.buildError = buildError;
    }

    @Override
    public void onCreate() throws Exception {
        log.warn("Stub node[{}] create,Error=[{}]!", node.getDef(), ExceptionUtils.getMessage(buildError));
    }

    @Override
    public void onBuildComplete() throws Exception {
        log.warn("Stub node[{}] build complete,Error=[{}]!", node.getDef(), ExceptionUtils.getMessage(buildError));
    }

    @Override
    public void convertProps() {
        // do nothing for empty worker
    }

    @Override
    public void onDestroy() throws Exception {
        log.warn("Stub node[{}] destroy,Error=[{}]!", node.getDef(), ExceptionUtils.getMessage(buildError));
    }

    @Override
    public DsxpDeviceTreeNode node() {
        return node;
    }

    public Throwable getBuildError() {
        return buildError;
    }

    /**
     * Returns the same node as node(); subclasses use this one for logging.
     */
    public DsxpDeviceTreeNode getNode() {
        return node;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints its own name next to the error
        // message.
        return '[' +
                this.getClass().getSimpleName() + ':' + ExceptionUtils.getMessage(buildError) +
                ']';
    }
}
