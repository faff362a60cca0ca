package com.torneria.dsxp.define;

/**
 * Marker type that adds nothing beyond the common node contract.
 */
public interface DsxpDriverGroupDefinition extends DsxpNodeDefinition {

}
