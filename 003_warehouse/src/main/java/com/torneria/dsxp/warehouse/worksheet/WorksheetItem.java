/*
 * Describes one worksheet line: the component code of the bin it targets, the SKU identifiers
 * (system, customer, batch and item), the flow direction, the item type, and the planned and
 * completed quantities.
 */
package com.torneria.dsxp.warehouse.worksheet;

import com.torneria.dsxp.warehouse.utils.ComponentCode;

import java.math.BigDecimal;

/**
 * 作业单子项
 */
public class WorksheetItem {
    /**
     * 仓位编号
     */
    private final ComponentCode componentCode;
    /**
     * 系统SKU码
     */
    private String skuUniNo;
    /**
     * 客户SKU码
     */
    private String skuNo;
    /**
     * 批次号
     */
    private String skuBatchNo;
    /**
     * 物品编号
     */
    private String skuItemNo;
    /**
     * 作业方向
     */
    private int flowDir;
    /**
     * 计划量
     */
    private BigDecimal planQty;
    /**
     * 完成量
     */
    private BigDecimal completeQty;
    /**
     * 条目类型
     */
    private int itemType = WorksheetConstants.PICKUP;

    /**
     * Only the component code is fixed. ItemType starts as PICKUP (1) while flowDir starts at 0,
     * so the two differ until setFlowDir is called, and the SKU fields and both quantities stay
     * null until set.
     */
    public WorksheetItem(ComponentCode componentCode) {
        this.componentCode = componentCode;
    }

    public String getSkuUniNo() {
        return skuUniNo;
    }

    public void setSkuUniNo(String skuUniNo) {
        this.skuUniNo = skuUniNo;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ComponentCode getComponentCode() {
        return componentCode;
    }

    public String getSkuNo() {
        return skuNo;
    }

    public void setSkuNo(String skuNo) {
        this.skuNo = skuNo;
    }

    public String getSkuBatchNo() {
        return skuBatchNo;
    }

    public void setSkuBatchNo(String skuBatchNo) {
        this.skuBatchNo = skuBatchNo;
    }

    public String getSkuItemNo() {
        return skuItemNo;
    }

    public void setSkuItemNo(String skuItemNo) {
        this.skuItemNo = skuItemNo;
    }

    public int getFlowDir() {
        return flowDir;
    }

    public void setFlowDir(int flowDir) {
        this.flowDir = flowDir;
    }

    /**
     * Plan quantity is a BigDecimal that is null if its setter was never called. Compare
     * quantities with compareTo, since equals also compares scale, so 5 and 5.0 are not equal.
     */
    public BigDecimal getPlanQty() {
        return planQty;
    }

    public void setPlanQty(BigDecimal planQty) {
        this.planQty = planQty;
    }

    public BigDecimal getCompleteQty() {
        return completeQty;
    }

    public void setCompleteQty(BigDecimal completeQty) {
        this.completeQty = completeQty;
    }
}
