/*
 * Base contract for DAU workers mounted on a warehouse component, called when the component's
 * properties change and when the DAU is bound to a manager and component.
 */
package com.torneria.dsxp.warehouse.worker;

import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;

import java.util.List;

/**
 * 仓库Dau：挂载在仓位上的工作节点
 */
public interface WarehouseDau extends DsxpDauWorker {
    /**
     * 当仓位属性更新时触发
     */
    void onWarehousePropsUpdate(List<String> propNames);

    void onComponentBind(WarehouseManager manager, WarehouseComponent component);

    /**
     * dau 所挂载的仓位
     */
    WarehouseComponent getComponent();
}
