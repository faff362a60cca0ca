/*
 * Exposes one process-wide registry through INSTANCE, and the private constructor prevents any
 * other instance from being created.
 */
package com.torneria.dsxp.driver.registry;

public class GlobalDsxpDriverGroupRegistry extends DefaultDsxpDriverGroupRegistry {

    public static final GlobalDsxpDriverGroupRegistry INSTANCE = new GlobalDsxpDriverGroupRegistry();

    private GlobalDsxpDriverGroupRegistry() {
    }

}
