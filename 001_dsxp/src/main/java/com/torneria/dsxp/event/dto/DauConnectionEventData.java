package com.torneria.dsxp.event.dto;

import com.torneria.dsxp.util.MapUtils;

import java.util.Map;

/**
 * Online state of a DAU and of each of its devices, keyed by device identifier.
 */
public class DauConnectionEventData {

    private boolean online;

    private final Map<String, Boolean> childDeviceOnline = MapUtils.newHashMap();

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * The map itself, so callers fill it in place.
     */
    public Map<String, Boolean> getChildDeviceOnline() {
        return childDeviceOnline;
    }
}
