/*
 * Holds a DAU's online flag, where null means not yet known and isOnline reads it as offline.
 */
package com.torneria.dsxp.driver.state;

/**
 * DAU state
 */
public class DauWorkerState {

    private Boolean online;

    public Boolean getOnline() {
        return online;
    }

    public boolean isOnline() {
        return online != null && online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }
}
