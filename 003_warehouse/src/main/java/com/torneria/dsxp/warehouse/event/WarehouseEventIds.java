package com.torneria.dsxp.warehouse.event;

import com.torneria.dsxp.event.DsxpEventIds;

/**
 * All ids share one first argument and differ by one in the second, so each value stays unique.
 */
public class WarehouseEventIds {

    public static final int INVENTORY_UPDATE = DsxpEventIds.eventId(
        50331648, 16646145);

    public static final int WORKSHEET_INVENTORY_UPDATE = DsxpEventIds.eventId(
        50331648, 16646146);

    public static final int WORKSHEET_SUBMIT = DsxpEventIds.eventId(
        50331648, 16646147);

    public static final int WORKSHEET_ITEM_ASYNC_START = DsxpEventIds.eventId(
        50331648, 16646148);

    public static final int WORKSHEET_ERROR = DsxpEventIds.eventId(
        50331648, 16646149);

    public static final int HARDWARE_STATE = DsxpEventIds.eventId(
        50331648, 16646150);
}
