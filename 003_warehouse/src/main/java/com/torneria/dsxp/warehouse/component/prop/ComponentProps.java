/*
 * String property map for one component that ties writes to conf caching. put, putAll, clear and
 * the two-argument remove first mark every conf in the container invalid, so typed confs rebuild
 * from the new values on their next getConf. Reads take a fallback and parse strings into decimals
 * or doubles.
 */
package com.torneria.dsxp.warehouse.component.prop;

import com.torneria.dsxp.util.DecimalUtils;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.NumberUtils;
import com.torneria.dsxp.warehouse.component.conf.ComponentConfContainer;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentProps extends ConcurrentHashMap<String, String> {

    private final ComponentConfContainer confContainer;

    public ComponentProps(ComponentConfContainer confContainer) {
        this.confContainer = confContainer;
    }

    public void load(Map<String, String> props) {
        // Goes through the overridden putAll, so loading a map of props also invalidates the
        // cached confs.
        putAll(props);
    }

    public String getString(String key, String def) {
        // Returns def only when the key is absent, since ConcurrentHashMap holds no null values.
        return getOrDefault(key, def);
    }

    public BigDecimal getDecimal(String key, BigDecimal def) {
        String val = get(key);
        return DecimalUtils.parse(val, def);
    }

    public Double getDouble(String key, Double def) {
        String val = get(key);
        return NumberUtils.parseDouble(val, def);
    }

    public List<String> names() {
        return ListUtils.newArrayList(keySet());
    }

    @Override
    public String put(String key, String value) {
        // Invalidation runs even when the new value equals the old one.
        confContainer.invalidConf();
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> m) {
        confContainer.invalidConf();
        super.putAll(m);
    }

    @Override
    public void clear() {
        confContainer.invalidConf();
        super.clear();
    }

    @Override
    public boolean remove(Object key, Object value) {
        confContainer.invalidConf();
        return super.remove(key, value);
    }
}
