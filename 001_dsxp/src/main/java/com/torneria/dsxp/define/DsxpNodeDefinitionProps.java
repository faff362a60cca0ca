/*
 * String-to-string property map for a node definition, filled from a query string parsed by
 * QueryStringUtils, from a caller's map, or starting empty. Typed getters fall back to a default
 * when a value is empty. The merge methods differ in whether existing keys survive, and the
 * toString variants write the pairs back as key=value joined by "&".
 */
package com.torneria.dsxp.define;

import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.util.QueryStringUtils;
import com.torneria.dsxp.util.StringUtils;

import java.util.List;
import java.util.Map;

public class DsxpNodeDefinitionProps {
    private final Map<String, String> props;

    public DsxpNodeDefinitionProps(String queries) {
        this.props = QueryStringUtils.parse(queries);
    }

    public DsxpNodeDefinitionProps(Map<String, String> props) {
        // The caller's map is kept as is, not copied, so later changes made through either
        // reference are shared.
        this.props = props;
    }

    public DsxpNodeDefinitionProps() {
        this.props = MapUtils.newHashMap();
    }

    public String get(String name) {
        return props.get(name);
    }

    public String get(String name, String defVal) {
        return props.getOrDefault(name, defVal);
    }

    public int getInt(String name, int defVal) {
        String str = get(name);
        if(StringUtils.isEmpty(str)) {
            return defVal;
        }

        // A non-numeric value makes Integer.parseInt throw NumberFormatException rather than
        // return the default.
        return Integer.parseInt(str);
    }

    public boolean getBoolean(String name, boolean defVal) {
        String val = get(name);
        if(StringUtils.isEmpty(val)) {
            return defVal;
        }

        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
        // non-empty text, such as "yes", gives false.
        return Boolean.parseBoolean(val);
    }

    public void addAll(Map<String, String> props) {
        if(props == null) {
            return;
        }

        this.props.putAll(props);
    }

    /**
     * A null map leaves the current entries in place instead of clearing them.
     */
    public void cleanAddPutAll(Map<String, String> props) {
        if(props == null) {
            return;
        }

        this.props.clear();
        this.props.putAll(props);
    }

    public void addAll(Map<String, String> props, boolean replace) {
        if(replace) {
            this.addAll(props);
            return;
        }

        if(props == null) {
            return;
        }

        // Keys already present keep their value, even keys mapped to null, because containsKey is
        // what decides.
        for(Map.Entry<String, String> entry : props.entrySet()) {
            if(this.props.containsKey(entry.getKey())) {
                continue;
            }

            this.props.put(entry.getKey(), entry.getValue());
        }
    }

    public DsxpNodeDefinitionProps copy() {
        return new DsxpNodeDefinitionProps(MapUtils.newHashMap(props));
    }

    public boolean isEmpty() {
        return props == null || props.isEmpty();
    }

    public Map<String, String> getAll() {
        return MapUtils.newHashMap(props);
    }

    public DsxpNodeDefinitionProps set(String name, String value) {
        this.props.put(name, value);
        return this;
    }

    public void parseFrom(String queries) {
        Map<String, String> props = QueryStringUtils.parse(queries);
        this.props.putAll(props);
    }

    public void clearAndParseFrom(String queries) {
        this.props.clear();
        this.parseFrom(queries);
    }

    public String toString(String prefix) {
        List<String> pairs = ListUtils.newArrayList();
        // Pairs come out in the map's iteration order, and values are written without encoding.
        // For example, {a=1} with prefix "?" gives "?a=1".
        for(Map.Entry<String, String> pair : this.props.entrySet()) {
            pairs.add(pair.getKey() + '=' + pair.getValue());
        }
        return prefix + StringUtils.join(pairs, "&");
    }

    @Override
    public String toString() {
        return toString("?");
    }

    public String asString() {
        return toString("");
    }

}
