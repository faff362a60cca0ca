/*
 * Caches one configuration object per conf id for a component and loads it on demand. getConf
 * creates an instance by reflection the first time an id is asked for, then on each call runs load
 * and markValid only when that instance is not valid. invalidConf clears the flag on every cached
 * instance, so each reloads on its next getConf; ComponentProps calls it on writes.
 */
package com.torneria.dsxp.warehouse.component.conf;

import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;

import java.lang.reflect.Constructor;
import java.util.Map;

public class ComponentConfContainer {

    private final WarehouseComponent component;
    private final Map<Integer, ComponentConf> confTable = MapUtils.newHashMap();

    public ComponentConfContainer(WarehouseComponent component) {
        this.component = component;
    }

    public <T extends ComponentConf> T getConf(int confId, Class<T> confType) {
        ComponentConf conf = confTable.get(confId);
        T res;
        if (conf == null) {
            T confInstance = createConf(confType);
            // Checks the id against the class: getConf(3, ComponentName.class) throws, because
            // ComponentName.confId() returns 1, and nothing is cached.
            if (confId != confInstance.confId()) {
                throw new RuntimeException(
                        confType.getName() + ":Can not resolve conf, confId="
                                + confId + ",instance.confId=" + confInstance.confId());
            }
            confTable.put(confId, confInstance);
            res = confInstance;
        } else {
            if (!confType.isInstance(conf)) {
                throw new RuntimeException("Can not cast " + conf.getClass()
                        + "to " + confType);
            }
            res = confType.cast(conf);
        }

        // Loading sits outside the branch so a cached but invalidated instance reloads in place,
        // and callers holding that same object see the new values.
        if (res.isValid()) {
            return res;
        }
        res.load(component);
        res.markValid();
        return res;
    }

    private <T extends ComponentConf> T createConf(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(type.getName()
                    + ":Can not create Conf, PLS declared a no-arg constructor",
                    e);
        }
    }

    public void invalidConf() {
        for (ComponentConf conf : confTable.values()) {
            conf.invalid();
        }
    }
}
