/*
 * Static factory that wraps a tree node in the matching stub worker for its kind. Each method
 * returns the concrete stub type so the caller can record the build error with setBuildError.
 */
package com.torneria.dsxp.driver.stub;

import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;

public class StubDsxpWorkerFactory {

    public static StubDsxpDriverGroupWorker createDriverGroupWorker(DsxpDriverGroupNode node) {
        return new StubDsxpDriverGroupWorker(node);
    }

    public static StubDsxpConnectionWorker createConnectionWorker(DsxpConnectionNode node) {
        return new StubDsxpConnectionWorker(node);
    }

    public static StubDsxpDauWorker createDauWorker(DsxpDauNode node) {
        return new StubDsxpDauWorker(node);
    }

    public static StubDsxpDeviceWorker createDeviceWorker(DsxpDeviceNode node) {
        return new StubDsxpDeviceWorker(node);
    }
}
