package com.torneria.dsxp.define;

/**
 * Device node under a DAU. The parent device is null when there is none.
 */
public interface DsxpDeviceDefinition extends DsxpNodeDefinition {

    /**
     * 获取设备的接入点
     * @return
     */
    DsxpDauDefinition getDauDef();

    /**
     * 获取上级设备，如果有的话
     * @return
     */
    DsxpDeviceDefinition getParentDeviceDef();

    /**
     * 设备类型标识
     * @return
     */
    String getDeviceType();

    /**
     * 设备唯一 ID
     * @return
     */
    String getDeviceId();
}
