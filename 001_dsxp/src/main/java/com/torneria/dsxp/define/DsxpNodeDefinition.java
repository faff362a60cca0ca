package com.torneria.dsxp.define;

/**
 * Common contract for driver group, connection, DAU and device nodes. In the shared base class,
 * identifier alone decides equality.
 */
public interface DsxpNodeDefinition {

    /**
     * 定义唯一标识，根据 definition 的参数定义，也可以描述从 dsxp 主节点到当前节点的完整路径<br/>
     * @return 集群内唯一串（可能并不唯一，特别当系统处于错误时）
     */
    String identifier();

    /**
     * 驱动组名（{@link DsxpDriverGroupDefinition#type()}）
     * @return
     */
    String driverGroupName();

    /**
     * 节点的其他属性
     * @see DsxpPropNames
     * @return
     */
    DsxpNodeDefinitionProps props();

    /**
     * 不同节点类型之间再加以定义
     * @return
     */
    String type();
}
