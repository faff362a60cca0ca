/*
 * DS3P device node under a DAU, optionally with a parent device. Its identifier is the DAU
 * identifier plus "/" and the device id, and the parent device does not enter it. The device type
 * lives in the node's props under "device" rather than in a field, and both setters reset the
 * cached identifier.
 */
package com.torneria.dsxp.define.ds3p;

import com.torneria.dsxp.define.AbstractDsxpNodeDefinition;
import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.define.DsxpPropNames;

public class Ds3pDeviceDefinition extends AbstractDsxpNodeDefinition implements DsxpDeviceDefinition {
    private final Ds3pDauDefinition dauDef;
    private final Ds3pDeviceDefinition parentDeviceDef;
    private String deviceId;

    public Ds3pDeviceDefinition(Ds3pDauDefinition dauDef, Ds3pDeviceDefinition parentDeviceDef) {
        this.dauDef = dauDef;
        this.parentDeviceDef = parentDeviceDef;
    }

    public Ds3pDeviceDefinition(Ds3pDauDefinition dauDef) {
        this.dauDef = dauDef;
        this.parentDeviceDef = null;
    }

    @Override
    public String identifier0() {
        String parentIdentifier = dauDef.identifier();
        // A DAU identifier D and device id "7" give "D/7", and an unset id is concatenated as
        // "null".
        return  parentIdentifier + '/' + this.deviceId;
    }

    @Override
    public DsxpDauDefinition getDauDef() {
        return dauDef;
    }

    @Override
    public DsxpDeviceDefinition getParentDeviceDef() {
        return parentDeviceDef;
    }

    @Override
    public String getDeviceType() {
        // Null until the "device" property is set, either by setType or directly through props().
        return this.props().get(DsxpPropNames.DEVICE_TYPE);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setType(String type) {
        this.props().set(DsxpPropNames.DEVICE_TYPE, type);
        this.invalidIdentifierCache();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        this.invalidIdentifierCache();
    }

    @Override
    public String type() {
        return this.getDeviceType();
    }
}
