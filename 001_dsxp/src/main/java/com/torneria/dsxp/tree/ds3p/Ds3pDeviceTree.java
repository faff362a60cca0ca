/*
 * Builds a tree of driver-group, connection, dau and device nodes from ds3p identifiers, reusing
 * nodes that already exist. define(String) parses the identifier, checks its primary protocol and
 * takes the driver name from the query properties, falling back to a default. It then builds the
 * definitions from the top down and passes each to define. Each define0 override first looks for
 * an existing node and returns it. Otherwise it defines the parent chain and attaches the new node
 * as a child of its parent. Only the deepest node named by the identifier receives the query
 * properties.
 */
package com.torneria.dsxp.tree.ds3p;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.define.DsxpDriverGroupDefinition;
import com.torneria.dsxp.define.DsxpPropNames;
import com.torneria.dsxp.define.ds3p.Ds3pConnectionDefinition;
import com.torneria.dsxp.define.ds3p.Ds3pConstants;
import com.torneria.dsxp.define.ds3p.Ds3pDauDefinition;
import com.torneria.dsxp.define.ds3p.Ds3pDeviceDefinition;
import com.torneria.dsxp.define.ds3p.Ds3pDriverGroupDefinition;
import com.torneria.dsxp.define.ds3p.Ds3pException;
import com.torneria.dsxp.define.ds3p.Ds3pUrl;
import com.torneria.dsxp.define.ds3p.Ds3pUrlUtils;
import com.torneria.dsxp.event.DsxpEventContext;
import com.torneria.dsxp.storage.DsxpStorage;
import com.torneria.dsxp.tree.AbstractDsxpDeviceTree;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.util.QueryStringUtils;
import com.torneria.dsxp.util.StringUtils;
import com.torneria.dsxp.util.UrlStringUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Ds3pDeviceTree extends AbstractDsxpDeviceTree {


    /**
     * Driver name used when the identifier's properties have no driver name, or only a blank one.
     */
    private final String defaultDriverName;

    public Ds3pDeviceTree(DsxpEventContext eventContext, DsxpStorage storage) {
        super(eventContext, storage);
        defaultDriverName = Ds3pConstants.DEFAULT_DRIVER_NAME;
    }

    public Ds3pDeviceTree(DsxpEventContext eventContext, String defaultDriverName, DsxpStorage storage) {
        super(eventContext, storage);
        this.defaultDriverName = defaultDriverName;
    }


    @Override
    protected DsxpDriverGroupNode define0(DsxpDriverGroupDefinition definition) {
        // Driver groups are the tree's roots, kept in a map keyed by their definition, so an equal
        // definition gets back the node stored before.
        Map<DsxpDriverGroupDefinition, DsxpDriverGroupNode> roots = getRoots();
        DsxpDriverGroupNode groupNode = roots.get(definition);
        if (groupNode != null) {
            return groupNode;
        }
        groupNode = new DsxpDriverGroupNode(this, definition);
        roots.put(definition, groupNode);
        return groupNode;
    }

    @Override
    protected DsxpConnectionNode define0(DsxpConnectionDefinition definition) {
        // A connection that is already in the tree is returned at once, without redefining its
        // driver group.
        DsxpConnectionNode connNode = find(definition);
        if (connNode != null) {
            return connNode;
        }
        DsxpDriverGroupDefinition driverGroupDef = definition.getDriverGroupDef();
        // The driver group is defined first, so a node exists for the new connection to be
        // attached under.
        DsxpDriverGroupNode driverGroupNode = define(driverGroupDef);
        connNode = new DsxpConnectionNode(this, driverGroupNode, definition);
        driverGroupNode.addChild(connNode);
        return connNode;
    }

    @Override
    protected DsxpDauNode define0(DsxpDauDefinition definition) {
        DsxpDauNode dauNode = find(definition);
        if (dauNode != null) {
            return dauNode;
        }
        DsxpConnectionNode connNode = define(definition.getConnectionDef());
        dauNode = new DsxpDauNode(this, connNode, definition);
        connNode.addChild(dauNode);
        return dauNode;
    }

    @Override
    protected DsxpDeviceNode define0(DsxpDeviceDefinition definition) {
        DsxpDeviceNode deviceNode = find(definition);
        if (deviceNode != null) {
            return deviceNode;
        }
        // The dau is defined even when the device has a parent device, so the new node always
        // keeps a reference to its dau.
        DsxpDeviceDefinition parentDeviceDef = definition.getParentDeviceDef();
        DsxpDauDefinition dauDef = definition.getDauDef();
        DsxpDauNode dauNode = define(dauDef);
        DsxpDeviceNode parentDeviceNode = null;
        if (parentDeviceDef != null) {
            parentDeviceNode = define(parentDeviceDef);
        }
        deviceNode = new DsxpDeviceNode(this, dauNode, parentDeviceNode, definition);
        // A device with a parent device hangs under that device; only a top-level device is
        // attached directly to the dau.
        if (parentDeviceNode != null) {
            parentDeviceNode.addChild(deviceNode);
        } else {
            dauNode.addChild(deviceNode);
        }
        return deviceNode;
    }

    /*
    Parses a ds3p identifier and defines the driver group, connection, dau and device chain it names,
    returning the deepest node present.
     */
    @Override
    public DsxpDeviceTreeNode define(String identifier) throws DsxpException {
        // A null parse result means the identifier is not a well-formed ds3p url.
        Ds3pUrl url = Ds3pUrlUtils.parseSegments(identifier);
        if (url == null) {
            throw new Ds3pException("Invalid url:" + identifier);
        }

        String primaryProtocol = url.getPrimaryProtocol();
        // Objects.equals lets a missing primary protocol fail this check instead of throwing.
        if (!Objects.equals(primaryProtocol, Ds3pConstants.PRIMARY_PROTOCOL_NAME)) {
            throw new Ds3pException("Invalid primary protocol:" + identifier);
        }

        String propsStr = url.getProps();
        Map<String, String> props = QueryStringUtils.parse(propsStr);
        String driverName = getDriverName(props);

        Ds3pDriverGroupDefinition driverGroupDefinition = Ds3pDriverGroupDefinition.getDefinition(driverName);
        // Every definition built below also gets the driver name in its props, so each level
        // carries it.
        driverGroupDefinition.props().set(DsxpPropNames.DRIVER_NAME, driverName);
        define(driverGroupDefinition);

        // connection
        Ds3pConnectionDefinition connDef = new Ds3pConnectionDefinition(driverGroupDefinition);
        connDef.setSubProtocol(url.getSubProtocol());
        connDef.setAuthUsername(url.getConnAuthUser());
        connDef.setAuthPassword(url.getConnAuthPassword());
        // Only the target is url-decoded; the user name and password are passed as parsed.
        connDef.setTarget(UrlStringUtils.decode(url.getConnTarget()));
        connDef.setParams(Ds3pUrlUtils.asParamList(url.getConnParams()));
        connDef.props().set(DsxpPropNames.DRIVER_NAME, driverName);

        DsxpConnectionNode connNode = define(connDef);

        // dau
        String dauType = url.getDauType();
        // With no dau type, the identifier names only a connection. The properties go to the
        // definition held by the node, which may be an earlier one rather than connDef.
        if (StringUtils.isBlank(dauType)) {
            connNode.getDef().props().addAll(props);
            return connNode;
        }

        Ds3pDauDefinition dauDef = new Ds3pDauDefinition(connDef);
        dauDef.setType(dauType);
        dauDef.setPosition(url.getDauPosition());
        dauDef.props().set(DsxpPropNames.DRIVER_NAME, driverName);
        DsxpDauNode dauNode = define(dauDef);

        // device chain
        String deviceId = url.getDeviceId();
        if (StringUtils.isBlank(deviceId)) {
            dauNode.getDef().props().addAll(props);
            return dauNode;
        }
        // A device id that yields no chain items is rejected, because the loop below needs at
        // least one device to return.
        List<String> deviceIdChain = Ds3pUrlUtils.asDeviceIdChain(deviceId);
        if (deviceIdChain.isEmpty()) {
            throw new Ds3pException("Invalid device id:" + identifier);
        }

        DsxpDeviceNode lastDeviceNode = null;
        Ds3pDeviceDefinition lastDeviceDef = null; // Sub device, parent is last
        // Each id becomes a device whose parent is the previous one. lastDeviceDef is taken from
        // the node, because define may return an existing node, and that node's definition is the
        // one kept in the tree.
        for (String deviceIdItem : deviceIdChain) {
            Ds3pDeviceDefinition deviceDef = new Ds3pDeviceDefinition(dauDef, lastDeviceDef);
            deviceDef.setDeviceId(deviceIdItem);
            deviceDef.setType(null);
            deviceDef.props().set(DsxpPropNames.DRIVER_NAME, driverName);
            lastDeviceNode = define(deviceDef);
            lastDeviceDef = (Ds3pDeviceDefinition) lastDeviceNode.getDeviceDef();
        }

        // Use last device def
        String deviceType = getDeviceType(props);
        lastDeviceDef.setType(deviceType);
        lastDeviceNode.getDeviceDef().props().addAll(props);
        return lastDeviceNode;
    }

    /**
     * Returns defaultDriverName when the driver name property is missing or blank, and the given
     * name otherwise.
     */
    private String getDriverName(Map<String, String> props) {
        String driverName = props.get(DsxpPropNames.DRIVER_NAME);
        if (StringUtils.isBlank(driverName)) {
            return defaultDriverName;
        }
        return driverName;
    }

    private String getDeviceType(Map<String, String> props) {
        return props.get(DsxpPropNames.DEVICE_TYPE);
    }
}
