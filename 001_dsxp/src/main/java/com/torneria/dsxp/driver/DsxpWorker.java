/*
 * Lifecycle shared by the worker types: create, build complete, property conversion and destroy,
 * plus the tree node each worker serves.
 */
package com.torneria.dsxp.driver;

import com.torneria.dsxp.tree.DsxpDeviceTreeNode;

public interface DsxpWorker {
    void onCreate() throws Exception;

    void onBuildComplete() throws Exception;

    void convertProps();

    void onDestroy() throws Exception;

    DsxpDeviceTreeNode node();
}
