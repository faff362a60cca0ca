package com.torneria.dsxp.define;

/**
 * Key names shared by node definitions, read and written through DsxpNodeDefinitionProps, e.g.
 * driver=mit_dsp.
 */
public class DsxpPropNames {
    /**
     * {@link DsxpDriverGroupDefinition#type()}
     */
    public static final String DRIVER_NAME = "driver";

    /**
     * {@link DsxpDeviceDefinition#getDeviceType()}
     */
    public static final String DEVICE_TYPE = "device";

    /**
     * 用于定义当前设备是某个库位的一部分，{@link String} 类型，用法：<br/>
     * - 如果此属性是某个叶子节点上，则表示当前设备只是某个库位的一部分 <br/>
     * - 如果此属性是某个 MIT DSP 节点上，则表示此节点下所有设备都是某个库位的一部分 <br/>
     */
    public static final String BIN_NO = "bin_no";
}
