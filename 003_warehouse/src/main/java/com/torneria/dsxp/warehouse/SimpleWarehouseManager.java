/*
 * Keeps an in-memory tree of warehouse components and indexes every component it creates by its
 * code string. setupDeviceTree must run first. It installs the warehouse driver group if absent,
 * defines an event-channel node and has the tree build its drivers. It then walks each driver
 * group whose worker is a WarehouseSupportedDriver and binds each WarehouseDau worker to the
 * component named by its position. Lookups, property updates and getAllComponents read the shared
 * componentTable, and emitEvent sends events through the event-channel node on the tree's event
 * context.
 */
package com.torneria.dsxp.warehouse;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.define.DsxpDriverGroupDefinition;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.driver.registry.DsxpDriverGroupRegistry;
import com.torneria.dsxp.event.DsxpEventContext;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceTree;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.util.DeviceDefinitionUtils;
import com.torneria.dsxp.util.DeviceTreeUtils;
import com.torneria.dsxp.util.ExceptionUtils;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.warehouse.component.Warehouse;
import com.torneria.dsxp.warehouse.component.WarehouseComponent;
import com.torneria.dsxp.warehouse.component.prop.WarehousePropNames;
import com.torneria.dsxp.warehouse.component.state.ComponentState;
import com.torneria.dsxp.warehouse.event.WarehouseEvent;
import com.torneria.dsxp.warehouse.node.WarehouseDriverGroup;
import com.torneria.dsxp.warehouse.node.WarehouseDriverGroupBuilder;
import com.torneria.dsxp.warehouse.utils.ComponentCode;
import com.torneria.dsxp.warehouse.utils.ComponentCodes;
import com.torneria.dsxp.warehouse.utils.DauComponentCode;
import com.torneria.dsxp.warehouse.utils.WarehouseComponentUtils;
import com.torneria.dsxp.warehouse.worker.HardwareBinding;
import com.torneria.dsxp.warehouse.worker.WarehouseDau;
import com.torneria.dsxp.warehouse.worker.WarehouseSupportedDriver;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于设备树的仓库管理器
 */
public class SimpleWarehouseManager implements WarehouseManager {
    /**
     * Definition string for the event-channel node; buildDrivers appends "?driver=warehouse" so
     * the node is served by the warehouse driver group.
     */
    public static final String EVENT_CHANNEL_CONNECTION_DEFINITION = "ds3p:warehouse://event-channel";
    private static final Logger log = LoggerFactory.getLogger(SimpleWarehouseManager.class);
    private final Warehouse warehouse = new Warehouse(this);
    /**
     * Index from a code string to its component. setup puts the root in and obtainComponent adds
     * each component it creates; findComponent only reads it and never creates.
     */
    private final Map<String, WarehouseComponent> componentTable = MapUtils.newHashMap();
    private DsxpDeviceTree deviceTree;
    /**
     * Set by buildDrivers, so it stays null until setupDeviceTree has run, and emitEvent refuses
     * to send while it is null.
     */
    private DsxpDeviceTreeNode eventChannelNode;
    /**
     * Cleared and refilled by each loadFromDeviceTree; getSupportedDrivers hands out this same
     * list.
     */
    private final List<WarehouseSupportedDriver> supportedDrivers = ListUtils.newArrayList();

    public SimpleWarehouseManager() {
        setup();
    }

    private void setup() {
        // Indexes the root under its code string so findComponent and obtainComponent can reach
        // it; must run again whenever componentTable is cleared.
        componentTable.put(warehouse.code().asString(), warehouse);
    }

    @Override
    public void setupDeviceTree(DsxpDeviceTree deviceTree,
                                DsxpDriverGroupRegistry driverGroupRegistry) throws WarehouseException {
        this.deviceTree = deviceTree;
        try {
            // Drivers must be built before loading, because loadFromDeviceTree reads the driver
            // group and DAU workers that the tree creates here.
            buildDrivers(driverGroupRegistry);
            loadFromDeviceTree();
        } catch (DsxpException e) {
            throw new WarehouseException(ExceptionUtils.getMessage(e), e);
        }
    }

    @Override
    public DsxpDeviceTree getDeviceTree() {
        return deviceTree;
    }

    @Override
    public void cleanVirtualComponents() throws WarehouseException {
        // Drops every shelf and every indexed component, re-registers the root, then rebuilds only
        // what DAU nodes in the device tree map to. Components created solely through
        // setComponentProp or setComponentProps are lost, and drivers are not rebuilt.
        warehouse.clearChildren();
        componentTable.clear();
        setup();
        try {
            loadFromDeviceTree();
        } catch (DsxpException e) {
            throw new WarehouseException(e.getMessage(), e);
        }
    }

    private void buildDrivers(DsxpDriverGroupRegistry driverGroupRegistry) throws DsxpException {
        // Installs the warehouse driver group only when the registry lacks it, so a second
        // setupDeviceTree with the same registry does not install it twice.
        if (!driverGroupRegistry.containsDriverGroup(WarehouseDriverGroup.NAME)) {
            driverGroupRegistry.installDriver(WarehouseDriverGroup.NAME, new WarehouseDriverGroupBuilder(this));
        }
        // Defined before deviceTree.buildDrivers runs, so this node is already part of the tree
        // when drivers are built.
        eventChannelNode = deviceTree.define(EVENT_CHANNEL_CONNECTION_DEFINITION + "?driver=warehouse");
        deviceTree.buildDrivers(driverGroupRegistry);
    }

    private void loadFromDeviceTree() throws DsxpException {
        // Cleared first so a reload keeps no drivers from an earlier pass. With no device tree
        // yet, the list stays empty and no component is bound.
        supportedDrivers.clear();
        if (this.deviceTree == null) {
            return;
        }
        Map<DsxpDriverGroupDefinition, DsxpDriverGroupNode> driverGroupTable = this.deviceTree.getRoots();
        for (DsxpDriverGroupNode node : driverGroupTable.values()) {
            DsxpDriverGroupWorker driverGroupWorker = node.getDriverGroupWorker();
            // Only driver groups whose worker implements WarehouseSupportedDriver contribute
            // components; other groups are skipped whole, DAU nodes included.
            if (driverGroupWorker == null || !(driverGroupWorker instanceof WarehouseSupportedDriver)) {
                continue;
            }
            supportedDrivers.add((WarehouseSupportedDriver) driverGroupWorker);
            log.info("Warehouse:Load[{}] as warehouse driver!", node);
            List<DsxpDauNode> dauNodes = DeviceTreeUtils.findAllDauNodes(node);
            for (DsxpDauNode dauNode : dauNodes) {
                loadFromNode(dauNode);
            }
        }
    }

    private void loadFromNode(DsxpDauNode node) throws DsxpException {
        try {
            DsxpDauWorker dauWorker = node.getDauWorker();
            if (dauWorker instanceof WarehouseDau) {
                WarehouseDau warehouseDau = (WarehouseDau) dauWorker;
                // The DAU's position string becomes the component code; obtainComponent creates
                // any missing component along its name chain.
                String position = node.getDauDef().getPosition();
                DauComponentCode code = new DauComponentCode(position);
                WarehouseComponent component = obtainComponent(code);
                HardwareBinding hardwareBinding = component.getHardwareBinding();
                hardwareBinding.saveDau(warehouseDau);
                // The enable flag comes from the node definition's props and defaults to true, so
                // a DAU without that prop leaves its component enabled; getAllComponents leaves
                // out a disabled component.
                boolean warehouseEnable = DeviceDefinitionUtils.getBool(node.getDef().props(), WarehousePropNames.WAREHOUSE_COMPONENT_ENABLE, true);
                component.getState().setEnable(warehouseEnable);
                // Called last, after the DAU is saved in the binding and the enable flag is set,
                // so the DAU is handed a fully bound component.
                warehouseDau.onComponentBind(this, component);
            } else {
                log.debug("warehouse:Ignore node:{}", node);
            }
        } catch (Exception e) {
            // Any failure, runtime ones included, is rewrapped, so one bad node aborts the whole
            // load with a DsxpException.
            throw new DsxpException(e.getMessage(), e);
        }
    }

    private WarehouseComponent obtainComponent(ComponentCode code) {
        // Walks the name chain from its first element, each step resolving the next name under the
        // component from the step before; the result is the component for the last name, and an
        // empty chain yields null.
        List<String> codeChain = ComponentCodes.getNameChain(code);
        WarehouseComponent component = null;
        for (String comCode : codeChain) {
            component = obtainComponent(component, comCode);
        }
        return component;
    }

    private WarehouseComponent obtainComponent(WarehouseComponent parent, String code) {
        // The table is keyed by the bare name string, so an indexed name is returned without
        // looking under the parent and without being re-added to it.
        if (componentTable.containsKey(code)) {
            return componentTable.get(code);
        }
        // A null parent means the first chain element, which is resolved under the root warehouse.
        if (parent == null) {
            parent = warehouse;
        }
        WarehouseComponent child = parent.getChild(code);
        if (child == null) {
            // Missing children are created and indexed; if createChild returns null, nothing is
            // indexed or added and null is returned.
            child = WarehouseComponentUtils.createChild(parent, this, code);
            if (child != null) {
                componentTable.put(code, child);
            }
        }
        if (child != null) {
            // Also runs for a child found under the parent. Each addChild shown here logs and
            // ignores a child of the wrong kind.
            parent.addChild(child);
        }
        return child;
    }

    @Override
    public void setComponentProp(ComponentCode comCode, String propName, String propValue) {
        // Creates the component and missing ancestors if needed; the single value goes through
        // setProps so bound DAUs get the update.
        WarehouseComponent component = obtainComponent(comCode);
        Map<String, String> props = MapUtils.newHashMap();
        props.put(propName, propValue);
        component.setProps(props);
    }

    @Override
    public void setComponentProps(ComponentCode comCode, Map<String, String> props) {
        WarehouseComponent component = obtainComponent(comCode);
        component.setProps(props);
    }

    @Override
    public List<WarehouseComponent> getAllComponents() {
        List<WarehouseComponent> components = ListUtils.newArrayList();
        for (WarehouseComponent component : componentTable.values()) {
            ComponentState state = component.getState();
            // A null state keeps the component; only an explicitly disabled one is dropped. The
            // root warehouse is included, since setup indexes it.
            if (state != null && !state.isEnable()) {
                continue;
            }
            components.add(component);
        }
        return components;
    }

    @Override
    public WarehouseComponent findComponent(ComponentCode comCode) {
        // Reads the index only, so a code that has not been loaded or set yet gives null rather
        // than a new component.
        return componentTable.get(comCode.asString());
    }

    @Override
    public List<WarehouseComponent> findComponentByProp(String propName, String propValue) {
        Collection<WarehouseComponent> components = componentTable.values();
        List<WarehouseComponent> result = ListUtils.newArrayList();
        for (WarehouseComponent component : components) {
            Object value = component.getProps().get(propName);
            // Uses Objects.equals, so a null propValue matches components whose value for that
            // name is null.
            if (Objects.equals(propValue, value)) {
                result.add(component);
            }
        }
        return result;
    }

    @Override
    public Warehouse getWarehouse() {
        return warehouse;
    }

    @Override
    public void emitEvent(int eventId, WarehouseEvent event, boolean async) throws WarehouseException {
        // eventChannelNode is set only during setupDeviceTree, so any call before it fails here.
        if (eventChannelNode == null) {
            throw new WarehouseException("Device tree node ready,can not find event channel connection node!");
        }
        DsxpEventContext eventContext = deviceTree.getEventContext();
        if (async) {
            eventContext.emitAsync(eventChannelNode, eventId, event);
        } else {
            eventContext.emit(eventChannelNode, eventId, event);
        }
    }

    @Override
    public List<WarehouseSupportedDriver> getSupportedDrivers() {
        // Returns the live list, which the next loadFromDeviceTree clears and refills.
        return supportedDrivers;
    }
}
