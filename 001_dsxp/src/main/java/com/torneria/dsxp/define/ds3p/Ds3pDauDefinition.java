/*
 * DS3P data acquisition unit that hangs under a connection. Its identifier is the connection's
 * identifier, then "/", the encoded DAU type, "/" and the encoded position. Setters reset this
 * node's cached identifier, and setPosition also drops the parsed position segments.
 */
package com.torneria.dsxp.define.ds3p;

import com.torneria.dsxp.define.AbstractDsxpNodeDefinition;
import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDauPosition;
import com.torneria.dsxp.util.UrlStringUtils;

public class Ds3pDauDefinition extends AbstractDsxpNodeDefinition implements DsxpDauDefinition {
    private final Ds3pConnectionDefinition connectionDefinition;
    private String type;
    private String position;

    private DsxpDauPosition positionSegs;

    public Ds3pDauDefinition(Ds3pConnectionDefinition connectionDefinition) {
        this.connectionDefinition = connectionDefinition;
    }

    @Override
    public String identifier0() {
        // The connection identifier is read when this value is first computed and is then held in
        // this node's cache, so the connection should be fully set up before identifier() is first
        // called here.
        return connectionDefinition.identifier() +
                '/' +
                UrlStringUtils.encode(type) +
                '/' +
                UrlStringUtils.encode(this.getPosition());
    }

    @Override
    public DsxpConnectionDefinition getConnectionDef() {
        return connectionDefinition;
    }

    @Override
    public String getDauType() {
        return type;
    }

    @Override
    public String getPosition() {
        return position;
    }

    public void setType(String type) {
        this.type = type;
        this.invalidIdentifierCache();
    }

    public void setPosition(String position) {
        this.position = position;
        // Cleared so the next getPositionSegs call parses the new string, for example "A-1-3" into
        // A, 1 and 3.
        this.positionSegs = null;
        this.invalidIdentifierCache();
    }

    @Override
    public DsxpDauPosition getPositionSegs() {
        // Parsed lazily on the first call and reused until setPosition.
        if(positionSegs != null) {
            return positionSegs;
        }

        positionSegs = new DsxpDauPosition(position);
        return positionSegs;
    }

    @Override
    public String type() {
        return type;
    }
}
