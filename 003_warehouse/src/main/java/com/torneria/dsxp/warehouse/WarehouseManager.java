package com.torneria.dsxp.warehouse;

import com.torneria.dsxp.driver.registry.DsxpDriverGroupRegistry;
import com.torneria.dsxp.tree.DsxpDeviceTree;
import com.torneria.dsxp.warehouse.component.Warehouse;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.event.WarehouseEvent;
import com.torneria.dsxp.warehouse.utils.ComponentCode;
import com.torneria.dsxp.warehouse.worker.WarehouseSupportedDriver;

import java.util.List;
import java.util.Map;

/**
 * Owns the component tree built from a device tree. Components are addressed by ComponentCode.
 */
public interface WarehouseManager {
    /**
     * 设置设备树
     *
     * @param deviceTree
     * @param driverGroupRegistry
     * @throws WarehouseException
     */
    void setupDeviceTree(DsxpDeviceTree deviceTree,
                         DsxpDriverGroupRegistry driverGroupRegistry) throws WarehouseException;

    DsxpDeviceTree getDeviceTree();

    /**
     * 清除所有虚拟组件
     */
    void cleanVirtualComponents() throws WarehouseException;

    /**
     * 设置组件属性
     *
     * @param comCode
     * @param propName
     * @param propValue
     */
    void setComponentProp(ComponentCode comCode, String propName, String propValue);

    /**
     * Sets several props in one update, so bound DAUs get a single notification listing all the
     * changed names.
     */
    void setComponentProps(ComponentCode comCode, Map<String, String> props);

    /**
     * 根据组件代码查找组件
     *
     * @param comCode
     * @return
     */
    WarehouseComponent findComponent(ComponentCode comCode);

    /**
     * 查找组件
     *
     * @param propName
     * @param propValue
     * @return
     */
    List<WarehouseComponent> findComponentByProp(String propName, String propValue);

    /**
     * 获取所有组件
     *
     * @return
     */
    List<WarehouseComponent> getAllComponents();

    /**
     * 获取仓库
     *
     * @return
     */
    Warehouse getWarehouse();

    /**
     * 事件上报
     *
     * @param eventId
     * @param event
     * @throws WarehouseException
     */
    void emitEvent(int eventId,WarehouseEvent event,boolean async) throws WarehouseException;

    /**
     * 获取支持的驱动
     * @return
     */
    List<WarehouseSupportedDriver> getSupportedDrivers();
}
