/*
 * Holds worksheet engine options: whether several worksheets may run at once, and the tick
 * interval for submit checks. Until they are set, these are false and 0.
 */
package com.torneria.dsxp.warehouse.worksheet;

public class WorksheetEngineSettings {
    /**
     * 是否支持同时执行多个作业
     */
    private boolean multiple;
    /**
     * 作业提交检测的周期 tick 间隔
     */
    private int submitCheckTicks;

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public int getSubmitCheckTicks() {
        return submitCheckTicks;
    }

    public void setSubmitCheckTicks(int submitCheckTicks) {
        this.submitCheckTicks = submitCheckTicks;
    }
}
