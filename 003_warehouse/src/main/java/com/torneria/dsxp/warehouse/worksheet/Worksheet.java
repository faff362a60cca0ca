/*
 * Holds one worksheet: a fixed id, a title, a plan or temporary type, a flow direction, an assist
 * mode, a trigger method and a trigger station, plus mutable lists of items and accounts.
 */
package com.torneria.dsxp.warehouse.worksheet;

import com.torneria.dsxp.util.ListUtils;

import java.util.List;

/**
 * 作业单
 */
public class Worksheet {
    /**
     * 作业单唯一标识
     */
    private final String id;
    /**
     * 抬头，人性化名称
     */
    private String title;
    /**
     * 计划类型：计划作业单 或 临时作业单
     */
    private int type = WorksheetConstants.WORKSHEET_TYPE_PLAN;
    /**
     * 作业方向
     */
    private int flowDir;
    /**
     * 作业单中的物品
     */
    private final List<WorksheetItem> items = ListUtils.newArrayList();
    /**
     * 账号信息
     */
    private final List<WorksheetAccount> accounts = ListUtils.newArrayList();
    /**
     * 设置作业辅助模式，指示方向，指引位置，严格模式。默认为严格模式
     */
    private int assistMode = WorksheetConstants.ASSIST_MODE_STRICT;
    /**
     * 作业触发方式
     */
    private String triggerMethod;
    /**
     * 作业触发工位
     */
    private String triggerStationNo;

    /**
     * Only the id is fixed at construction. Type defaults to WORKSHEET_TYPE_PLAN and assistMode to
     * ASSIST_MODE_STRICT, while flowDir starts at 0, which is no flow code, so getFlowDirName(0)
     * gives "0" until setFlowDir is called.
     */
    public Worksheet(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list, not a copy, so items are added to the worksheet through this getter.
     */
    public List<WorksheetItem> getItems() {
        return items;
    }

    public int getFlowDir() {
        return flowDir;
    }

    public void setFlowDir(int flowDir) {
        this.flowDir = flowDir;
    }

    /**
     * Also returns the live list, so changes made by callers are kept.
     */
    public List<WorksheetAccount> getAccounts() {
        return accounts;
    }

    public int getAssistMode() {
        return assistMode;
    }

    public void setAssistMode(int assistMode) {
        this.assistMode = assistMode;
    }

    public String getTriggerMethod() {
        return triggerMethod;
    }

    public void setTriggerMethod(String triggerMethod) {
        this.triggerMethod = triggerMethod;
    }

    public String getTriggerStationNo() {
        return triggerStationNo;
    }

    public void setTriggerStationNo(String triggerStationNo) {
        this.triggerStationNo = triggerStationNo;
    }
}
