/*
 * Virtual node standing for a driver group, named by its driver name. getDefinition hands out one
 * shared instance per name from a static map, creating and storing it on the first request. The
 * public constructor makes instances outside that map.
 */
package com.torneria.dsxp.define.ds3p;

import com.torneria.dsxp.define.AbstractDsxpNodeDefinition;
import com.torneria.dsxp.define.DsxpDriverGroupDefinition;
import com.torneria.dsxp.util.MapUtils;

import java.util.Map;

/**
 * DSXP 子协议中，驱动组的虚拟节点定义
 */
public class Ds3pDriverGroupDefinition extends AbstractDsxpNodeDefinition implements DsxpDriverGroupDefinition {
    private static final Map<String, Ds3pDriverGroupDefinition> LOCAL_CACHE = MapUtils.newHashMap();

    public static Ds3pDriverGroupDefinition getDefinition(String driverName) {
        Ds3pDriverGroupDefinition definition = LOCAL_CACHE.get(driverName);
        if(definition != null) {
            return definition;
        }

        definition = new Ds3pDriverGroupDefinition(driverName);
        LOCAL_CACHE.put(driverName, definition);

        return definition;
    }

    private final String name;

    public Ds3pDriverGroupDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String driverGroupName() {
        // Overrides the base lookup of the "driver" prop, so the group's own name is returned.
        return this.name;
    }

    @Override
    public String identifier0() {
        // For example, "mit_dsp" gives "DriverGroup(VirtualNode)[mit_dsp]".
        return "DriverGroup(VirtualNode)[" + name + ']';
    }

    @Override
    public String type() {
        return name;
    }
}
