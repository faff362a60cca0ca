/*
 * Base type for every node in the warehouse tree. It holds the node's code, its manager, a config
 * container, properties built on that container and a binding to DAUs. setProps stores new values
 * and then tells every bound DAU which property names changed. Subclasses supply the type string,
 * the parent and child navigation, and the state.
 */
package com.torneria.dsxp.warehouse.component;

import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.warehouse.WarehouseManager;
import com.torneria.dsxp.warehouse.component.conf.ComponentConfContainer;
import com.torneria.dsxp.warehouse.component.prop.ComponentProps;
import com.torneria.dsxp.warehouse.component.state.ComponentState;
import com.torneria.dsxp.warehouse.utils.ComponentCode;
import com.torneria.dsxp.warehouse.worker.HardwareBinding;
import com.torneria.dsxp.warehouse.worker.WarehouseDau;

import java.util.List;
import java.util.Map;

public abstract class WarehouseComponent {
    /**
     * Type strings returned by getType for the root, a shelf, a shelf layer and a bin.
     */
    public static final String WAREHOUSE = "warehouse";
    public static final String SHELF = "shelf";
    public static final String LAYER = "layer";
    public static final String BIN = "bin";

    private final ComponentProps props;
    /**
     * Field initializers run before the constructor body, so the binding receives this before code
     * and manager are assigned.
     */
    private final HardwareBinding hardwareBinding = new HardwareBinding(this);
    private final ComponentCode code;
    private final WarehouseManager warehouseManager;
    private final ComponentConfContainer confContainer;

    public WarehouseComponent(ComponentCode code, WarehouseManager warehouseManager) {
        this.code = code;
        this.warehouseManager = warehouseManager;
        // The container must exist before props, since ComponentProps is built on it.
        this.confContainer = new ComponentConfContainer(this);
        this.props = new ComponentProps(confContainer);
    }

    /**
     * 获取组件属性
     *
     * @return
     */
    public ComponentProps getProps() {
        return props;
    }

    /**
     * 获取硬件绑定
     *
     * @return
     */
    public HardwareBinding getHardwareBinding() {
        return hardwareBinding;
    }

    /**
     * 获取组件代码
     *
     * @return
     */
    public ComponentCode code() {
        return code;
    }

    /**
     * 获取仓库管理器
     *
     * @return
     */
    public WarehouseManager getWarehouseManager() {
        return warehouseManager;
    }

    /**
     * 设置属性
     *
     * @param props
     */
    public void setProps(Map<String, String> props) {
        // Values are stored before any DAU is notified, so a DAU reading the props during
        // onWarehousePropsUpdate sees the new values.
        this.props.putAll(props);
        // Only the names go on to the DAUs, copied into a new list.
        List<String> propNames = ListUtils.newArrayList(props.keySet());
        resolvePropsUpdate(propNames);
    }

    /**
     * 属性更新
     *
     * @param propNames
     */
    public void resolvePropsUpdate(List<String> propNames) {
        List<WarehouseDau> daus = hardwareBinding.getDaus();
        // A component with no bound DAU notifies no one. DAUs are told in the binding's order, and
        // an exception from one stops the rest.
        for (WarehouseDau dau : daus) {
            dau.onWarehousePropsUpdate(propNames);
        }
    }


    /**
     * 获取组件类型
     *
     * @return
     */
    public abstract String getType();

    /**
     * 获取组件配置对象
     *
     * @return
     */
    public ComponentConfContainer getConfContainer() {
        return confContainer;
    }

    /**
     * 获取子组件
     *
     * @param name
     * @return
     */
    public abstract WarehouseComponent getChild(String name);

    /**
     * 添加子组件
     *
     * @param child
     */
    public abstract void addChild(WarehouseComponent child);

    /**
     * 获取子组件
     *
     * @return
     */
    public abstract Map<String, WarehouseComponent> getChildren();

    /**
     * 获取父级组件
     *
     * @return
     */
    public abstract WarehouseComponent getParent();

    /**
     * 清除所有子对象
     */
    public abstract void clearChildren();

    /**
     * 移除某个子对象
     *
     * @param code
     */
    public abstract void removeChild(String code);

    /**
     * 获取组件状态
     *
     * @return
     */
    public abstract ComponentState getState();
}
