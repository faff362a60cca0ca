package com.torneria.dsxp.define;

import java.util.List;

/**
 * Connection layer of the node tree: each DAU points to one, and it points to its driver group.
 * getParams and getParamsAsString describe the same values, as a list and as one string.
 */
public interface DsxpConnectionDefinition extends DsxpNodeDefinition {

    DsxpDriverGroupDefinition getDriverGroupDef();

    /**
     * 主协议名
     * @return
     */
    String getPrimaryProtocol();

    /**
     * 子协议名
     * @return
     */
    String getSubProtocol();

    /**
     * 认证的用户名
     * @return
     */
    String getAuthUsername();

    /**
     * 认证时使用的密码
     * @return
     */
    String getAuthPassword();

    /**
     * 连接目标
     * @return
     */
    String getTarget();

    /**
     * 返回参数列表<br/>
     *
     * e.g.<br/>
     * DS3P:hb:serial:///dev/robot1?baudrate=115200&data=8&parity=no&stop=1 =>
     * [baudrate=115200, data=8, parity=no, stop=1]
     *
     * @return
     */
    List<String> getParams();

    /**
     * 返回链接的参数（DS3P 语义），例如：
     * ::115200,8,n,1
     *
     * e.g.<br/>
     * DS3P(Driver: 'mit_dsp'):hb_serial:///dev/robot1?baudrate=115200&data=8&parity=no&stop=1 =>
     * 115200,8,n,1
     *
     * @return
     */
    String getParamsAsString();
}
