/*
 * Holds boolean flags by string key; getBool falls back to the default when the key is absent or
 * holds a non-Boolean value.
 */
package com.torneria.dsxp.tree;

import com.torneria.dsxp.util.MapUtils;

import java.util.Map;

public class DsxpDeviceTreeVariables {

	private final Map<String, Object> varTable;

	public DsxpDeviceTreeVariables() {
		this.varTable = MapUtils.newHashMap();
	}

	public boolean getBool(String key, boolean defVal) {
		Object val = varTable.get(key);
		if (val == null) {
			return defVal;
		}
		if (val instanceof Boolean) {
			return (boolean) val;
		}
		return defVal;
	}

	public void set(String key, boolean value) {
		varTable.put(key, value);
	}
}
