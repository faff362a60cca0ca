/*
 * DS3P connection node whose identifier is built in URL form from "ds3p", the sub-protocol,
 * optional credentials, the target and the parameters joined by commas. Every setter resets the
 * cached identifier in the base class, so the next identifier() call rebuilds it, and type()
 * reports the sub-protocol. The driver group given to the constructor is returned by
 * getDriverGroupDef but takes no part in the identifier.
 */
package com.torneria.dsxp.define.ds3p;

import com.torneria.dsxp.define.AbstractDsxpNodeDefinition;
import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDriverGroupDefinition;
import com.torneria.dsxp.util.StringUtils;
import com.torneria.dsxp.util.UrlStringUtils;

import java.util.List;

public class Ds3pConnectionDefinition extends AbstractDsxpNodeDefinition implements DsxpConnectionDefinition {
    public static final String PARAM_SEPARATOR = ",";

    private final Ds3pDriverGroupDefinition driverGroupDefinition;
    private String subProtocol;
    private String authUsername;
    private String authPassword;
    private String target;
    private List<String> params;

    public Ds3pConnectionDefinition(Ds3pDriverGroupDefinition driverGroupDefinition) {
        this.driverGroupDefinition = driverGroupDefinition;
    }

    @Override
    public String identifier0() {
        StringBuilder sb = new StringBuilder();

        // Protocol names and the target go through UrlStringUtils.encode, while the username and
        // password below are appended as given.
        sb.append(UrlStringUtils.encode(getPrimaryProtocol())).append(":")
                .append(UrlStringUtils.encode(getSubProtocol())).append("://");

        String authUsername = this.getAuthUsername();
        String password = this.getAuthPassword();
        // The password is written only when a non-blank username is present, giving "user:pass@"
        // or "user@".
        if(StringUtils.isNotBlank(authUsername)) {
            sb.append(authUsername);
            if(StringUtils.isNotBlank(password)) {
                sb.append(":").append(password);
            }
            sb.append("@");
        }

        String target = UrlStringUtils.encode(this.getTarget());
        sb.append(target);

        String params = this.getParamsAsString();
        // For params [115200, 8, n, 1] this adds ":115200,8,n,1" after the target. Blank params
        // add nothing, so no trailing colon appears.
        if(!StringUtils.isBlank(params)) {
            sb.append(":").append(params);
        }

        return sb.toString();
    }

    @Override
    public DsxpDriverGroupDefinition getDriverGroupDef() {
        return driverGroupDefinition;
    }

    @Override
    public String getPrimaryProtocol() {
        return Ds3pConstants.PRIMARY_PROTOCOL_NAME;
    }

    @Override
    public String getSubProtocol() {
        return subProtocol;
    }

    @Override
    public String getAuthUsername() {
        return authUsername;
    }

    @Override
    public String getAuthPassword() {
        return authPassword;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public List<String> getParams() {
        return params;
    }

    @Override
    public String getParamsAsString() {
        return StringUtils.join(params, PARAM_SEPARATOR);
    }

    public void setSubProtocol(String subProtocol) {
        this.subProtocol = subProtocol;
        this.invalidIdentifierCache();
    }

    public void setAuthUsername(String authUsername) {
        this.authUsername = authUsername;
        this.invalidIdentifierCache();
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
        this.invalidIdentifierCache();
    }

    public void setTarget(String target) {
        this.target = target;
        this.invalidIdentifierCache();
    }

    public void setParams(List<String> params) {
        this.params = params;
        this.invalidIdentifierCache();
    }

    /**
     * type() is the sub-protocol, so two connections that differ only in target or parameters
     * share a type.
     */
    @Override
    public String type() {
        return subProtocol;
    }
}
