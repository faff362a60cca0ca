/*
 * Keeps driver-group builders in a hash map keyed by name, plus one default builder held apart
 * from the map. installDriver adds a builder under a name. findBuilder returns the builder for a
 * name, or the default builder when the name is blank, and throws when neither yields one.
 * containsDriverGroup and getAllDriverGroups look only at the named table, so they never report
 * the default builder.
 */
package com.torneria.dsxp.driver.registry;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.driver.DsxpDriverGroupBuilder;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DefaultDsxpDriverGroupRegistry implements DsxpDriverGroupRegistry {

    private final Map<String, DsxpDriverGroupBuilder> builderTable = new HashMap<>();

    private DsxpDriverGroupBuilder defaultBuilder;

    @Override
    public void installDriver(String name, DsxpDriverGroupBuilder driverGroup) throws DsxpException {
        if (driverGroup == null) {
            throw new DsxpException("Can not register a null driver group!");
        }
        // Each name is installed at most once: a second install under the same name throws instead
        // of replacing the first. A null name passes this check, because HashMap accepts a null
        // key.
        if (builderTable.containsKey(name)) {
            throw new DsxpException("Driver " + name + " early exists!");
        }
        builderTable.put(name, driverGroup);
    }

    @Override
    public DsxpDriverGroupBuilder findBuilder(String name) throws DsxpException {
        DsxpDriverGroupBuilder builder;
        // A blank name, as judged by StringUtils.isBlank, selects the default builder. A blank
        // lookup therefore fails if setDefaultDriverGroupBuilder was never called or was given
        // null.
        if (StringUtils.isBlank(name)) {
            builder = defaultBuilder;
        } else {
            builder = builderTable.get(name);
        }
        // The same error covers an unknown name and a missing default builder.
        if (builder == null) {
            throw new DsxpException("Can not find driver for:" + name);
        }
        return builder;
    }

    @Override
    public void setDefaultDriverGroupBuilder(DsxpDriverGroupBuilder builder) {
        this.defaultBuilder = builder;
    }

    @Override
    public Map<String, DsxpDriverGroupBuilder> getAllDriverGroups() {
        return MapUtils.newHashMap(builderTable);
    }

    @Override
    public boolean containsDriverGroup(String name) {
        return builderTable.containsKey(name);
    }

}
