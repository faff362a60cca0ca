/*
 * Base for driver group builders that loads the version once, in the constructor, from the named
 * version file. version() then returns that same object, and subclasses supply buildDriverGroup.
 */
package com.torneria.dsxp.driver;

import com.torneria.dsxp.version.DsxpVersion;
import com.torneria.dsxp.version.DsxpVersionLoader;

public abstract class AbstractDsxpDriverGroupBuilder implements DsxpDriverGroupBuilder {

    private final DsxpVersion version;

    protected AbstractDsxpDriverGroupBuilder(String versionFileName) {
        this.version = new DsxpVersionLoader(versionFileName).loadVersion();
    }

    @Override
    public DsxpVersion version() {
        return version;
    }
}
