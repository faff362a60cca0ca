/*
 * Contract for a registry that maps names to driver-group builders and keeps a fallback default
 * builder. Installs and lookups report failure through DsxpException, while the setter, the
 * listing and the membership test declare none.
 */
package com.torneria.dsxp.driver.registry;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.driver.DsxpDriverGroupBuilder;

import java.util.Map;

public interface DsxpDriverGroupRegistry {

    void installDriver(String name, DsxpDriverGroupBuilder driverGroup) throws DsxpException;

    DsxpDriverGroupBuilder findBuilder(String name) throws DsxpException;

    void setDefaultDriverGroupBuilder(DsxpDriverGroupBuilder builder);

    Map<String, DsxpDriverGroupBuilder> getAllDriverGroups();

    boolean containsDriverGroup(String name);

}
