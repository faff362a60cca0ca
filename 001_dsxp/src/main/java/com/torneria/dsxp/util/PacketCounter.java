/*
 * Counts successful and failed packets and the current run of consecutive failures, which decides
 * online or offline against a limit given by the caller.
 */
package com.torneria.dsxp.util;

/**
 * <p>包计数器</p>
 */
public class PacketCounter {
    
    private long errors = 0;
    private long success = 0;
    
    private long continueErrors = 0;
    
    public long getContinueErrors() {
        return continueErrors;
    }
    
    public long getErrors() {
        return errors;
    }
    
    public long getSuccess() {
        return success;
    }
    
    /**
     * Offline once the failure run reaches the limit; for example, a limit of 3 goes offline at
     * the third failure in a row. A limit of 0 or less is offline at all times.
     */
    public boolean isOffline(int maxContinueError) {
        return continueErrors >= maxContinueError;
    }
    
    public boolean isOnline(int maxContinueError) {
        return !isOffline(maxContinueError);
    }
    
    public void resetContinueErrors() {
        continueErrors = 0;
    }

    /**
     * One success ends the failure run, while both totals keep growing until reset.
     */
    public void updateCount(boolean succ) {
        if (succ) {
            success += 1;
            continueErrors = 0;
        } else {
            errors += 1;
            continueErrors += 1;
        }
    }
    
    public void reset() {
        errors = 0;
        success = 0;
        continueErrors = 0;
    }
}
