/*
 * An inventory DAU state type that adds no members to DauWorkerState.
 */
package com.torneria.dsxp.driver.state.inventory;

import com.torneria.dsxp.driver.state.DauWorkerState;

public class InventoryDauState extends DauWorkerState {

}
