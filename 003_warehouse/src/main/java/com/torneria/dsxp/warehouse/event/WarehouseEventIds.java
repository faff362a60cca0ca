package com.torneria.dsxp.warehouse.event;

import com.torneria.dsxp.event.DsxpEventIds;

/**
 * All ids are DAU events and differ by one in the source id, so each value stays unique.
 */
public class WarehouseEventIds {

    public static final int INVENTORY_UPDATE = DsxpEventIds.eventId(
        DsxpEventIds.DAU_EVENT, 0x00FE_0001);

    public static final int WORKSHEET_INVENTORY_UPDATE = DsxpEventIds.eventId(
        DsxpEventIds.DAU_EVENT, 0x00FE_0002);

    public static final int WORKSHEET_SUBMIT = DsxpEventIds.eventId(
        DsxpEventIds.DAU_EVENT, 0x00FE_0003);

    public static final int WORKSHEET_ITEM_ASYNC_START = DsxpEventIds.eventId(
        DsxpEventIds.DAU_EVENT, 0x00FE_0004);

    public static final int WORKSHEET_ERROR = DsxpEventIds.eventId(
        DsxpEventIds.DAU_EVENT, 0x00FE_0005);

    public static final int HARDWARE_STATE = DsxpEventIds.eventId(
        DsxpEventIds.DAU_EVENT, 0x00FE_0006);
}
