package com.torneria.dsxp.driver;

import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.version.DsxpVersion;

public interface DsxpDriverGroupBuilder {
    /**
     * Builds the worker for a driver group node
     *
     * @param node driver group node
     * @return Driver-Group Worker bean
     */
    DsxpDriverGroupWorker buildDriverGroup(DsxpDriverGroupNode node) throws Exception;

    DsxpVersion version();
}
