/*
 * Base for node definitions that caches the identifier built by a subclass's identifier0 and bases
 * equals, hashCode and toString on it. The cache is filled on first use under a lock and cleared
 * by invalidIdentifierCache, which subclass setters call whenever a field feeding identifier0
 * changes.
 */
package com.torneria.dsxp.define;

public abstract class AbstractDsxpNodeDefinition implements DsxpNodeDefinition {
    private final DsxpNodeDefinitionProps props = new DsxpNodeDefinitionProps();
    /**
     * Volatile so that a value published inside the synchronized block is seen by threads that
     * take the unlocked fast path.
     */
    private volatile String identifierCache = null;

    @Override
    public String identifier() {
        if(identifierCache != null) {
            return identifierCache;
        }
        // The second check under the lock keeps two racing callers from both running identifier0.
        synchronized (this) {
            if(identifierCache != null) {
                return identifierCache;
            }
            identifierCache = identifier0();
        }

        return identifierCache;
    }

    abstract public String identifier0();

    /**
     * Device / DAU 基于 {@link DsxpDriverGroupDefinition} 的标识 identifier
     * @return
     */
    @Override
    public String driverGroupName() {
        return props.get(DsxpPropNames.DRIVER_NAME);
    }

    @Override
    public DsxpNodeDefinitionProps props() {
        return this.props;
    }

    public void invalidIdentifierCache() {
        identifierCache = null;
    }

    @Override
    public int hashCode() {
        String identifier = this.identifier();
        return identifier.hashCode();
    }

    /**
     * 是否相等完全基于其 identifier<br/>
     * 注意：不同 id 的节点之间可能拥有父子引用关系，但不应该有潜在的递归调用
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        // Any DsxpNodeDefinition with the same identifier counts as equal, even one of another
        // class.
        if(!(obj instanceof DsxpNodeDefinition)) {
            return false;
        }

        DsxpNodeDefinition other = (DsxpNodeDefinition) obj;
        return identifier().equals(other.identifier());
    }

    @Override
    public String toString() {
        return identifier();
    }
}
