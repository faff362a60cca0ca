package com.torneria.dsxp.define;

/**
 * DSXP {@link DsxpDeviceDefinition} 的接入点定义（Data Acquisition Unit）
 */
public interface DsxpDauDefinition extends DsxpNodeDefinition {

    /**
     * 链接信息
     *
     * @return
     */
    DsxpConnectionDefinition getConnectionDef();

    /**
     * DAU 接入点的类型，不同的类型对应不同的接入点
     * @return
     */
    String getDauType();

    /**
     * DAU 的位置描述信息，用于定位到 DAU 的最终设备采集数据
     * @return
     */
    String getPosition();

    /**
     * DAU 的位置描述（已解析成 segments）
     * @return
     */
    DsxpDauPosition getPositionSegs();
}
