/*
 * Keeps a current lifecycle value, how long it may last and when it was set, so callers can test
 * the current value and whether its time has run out. Subclasses supply readable names for values
 * through name.
 */
package com.torneria.dsxp.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供每个Lifecycle的寿命
 */
public abstract class DsxpLifecycle {
    
    private final static Logger log = LoggerFactory.getLogger(DsxpLifecycle.class);

    private final String tag;
    private int lifecycle;
    private int keepTime;
    /**
     * Holds -1 until setLifecycle is first called.
     */
    private long startTime = -1;
    
    public DsxpLifecycle(String tag) {
        this.tag = tag;
    }
    
    /**
     * Every call restarts the clock, even when the value is unchanged; only a real change is
     * logged, at debug level.
     */
    public void setLifecycle(int lifecycle, int keepTime) {
        int lastCycle = this.lifecycle;
        this.lifecycle = lifecycle;
        this.keepTime = keepTime;
        startTime = System.currentTimeMillis();
        if(lastCycle != lifecycle) {
            log.debug("{}: {}->{}, keepTime={}", tag, name(lastCycle), name(lifecycle), keepTime);
        }
    }
    
    public int getLifecycle() {
        return lifecycle;
    }
    
    public int getKeepTime() {
        return keepTime;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public abstract String name(int cycle);

    public String lifecycleName () {
        return name(lifecycle);
    }
    
    /**
     * keepTime is added to a millisecond clock, and a value of zero or less means no timeout. For
     * example, with a start of 1000 and keepTime 500, it times out only once now exceeds 1500.
     */
    public boolean isTimeout() {
        if(keepTime <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        return (startTime + keepTime) < now;
    }
    
    /**
     * A null or empty argument list returns false.
     */
    public boolean isInCycles(int ...cycles) {
        if (cycles == null) {
            return false;
        }
        for (int cycle : cycles) {
            if (cycle == lifecycle) {
                return true;
            }
        }
        return false;
    }

}
