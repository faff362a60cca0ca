/*
 * Mutable holder for the parts of a DS3P URL: protocols, the whole connection URL, credentials,
 * target and parameters, the DAU segment with its type and position, the device id, and a props
 * query string. It does no parsing or checking itself, and callers fill each field through its
 * setter. The only derived value is getDau, which appends the DAU segment to the connection URL.
 */
package com.torneria.dsxp.define.ds3p;

public class Ds3pUrl {
    private String primaryProtocol;

    private String subProtocol;

    /**
     * Prefix used by getDau. It is stored separately from the pieces it is made of, so nothing
     * here keeps the two in step.
     */
    private String fullConnUrl;

    private String connAuthUser;

    private String connAuthPassword;

    private String connTarget;

    /**
     * 连接参数（本地连接时），格式如：<br/>
     * ::115200,8,n,1
     */
    private String connParams;

    /**
     * Suffix that getDau appends to the connection URL.
     */
    private String dauSegment;

    private String dauType;

    private String dauPosition;

    private String deviceId;

    /**
     * 自定义 DAU 属性的 QueryString
     */
    private String props;

    public String getPrimaryProtocol() {
        return primaryProtocol;
    }

    public void setPrimaryProtocol(String primaryProtocol) {
        this.primaryProtocol = primaryProtocol;
    }

    public String getSubProtocol() {
        return subProtocol;
    }

    public void setSubProtocol(String subProtocol) {
        this.subProtocol = subProtocol;
    }

    public String getFullConnUrl() {
        return fullConnUrl;
    }

    public void setFullConnUrl(String fullConnUrl) {
        this.fullConnUrl = fullConnUrl;
    }

    public String getConnAuthUser() {
        return connAuthUser;
    }

    public void setConnAuthUser(String connAuthUser) {
        this.connAuthUser = connAuthUser;
    }

    public String getConnAuthPassword() {
        return connAuthPassword;
    }

    public void setConnAuthPassword(String connAuthPassword) {
        this.connAuthPassword = connAuthPassword;
    }

    public String getConnTarget() {
        return connTarget;
    }

    public void setConnTarget(String connTarget) {
        this.connTarget = connTarget;
    }

    public String getConnParams() {
        return connParams;
    }

    public void setConnParams(String connParams) {
        this.connParams = connParams;
    }

    public String getDauType() {
        return dauType;
    }

    public void setDauType(String dauType) {
        this.dauType = dauType;
    }

    public String getDauPosition() {
        return dauPosition;
    }

    public void setDauPosition(String dauPosition) {
        this.dauPosition = dauPosition;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProps() {
        return props;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public String getDauSegment() {
        return dauSegment;
    }

    public void setDauSegment(String dauSegment) {
        this.dauSegment = dauSegment;
    }

    /**
     * Null for a URL without a DAU part.
     */
    public String getDau() {
        return dauSegment == null ? null : fullConnUrl + dauSegment;
    }
}
