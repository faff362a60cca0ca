/*
 * Builds and tests event ids, where the top byte holds the event type and the low 24 bits hold the
 * source id.
 */
package com.torneria.dsxp.event;

public class DsxpEventIds {

    public static final int EVENT_ID_MASK = 0x00FF_FFFF;

    public static final int BROADCAST_EVENT_ID = 0x00FF_FFFF;

    public static final int DRIVER_GROUP_EVENT = 0x0100_0000;

    public static final int CONNECTION_EVENT = 0x0200_0000;

    public static final int DAU_EVENT = 0x0300_0000;

    public static final int DEVICE_EVENT = 0x0400_0000;

    public static final int SYSTEM_EVENT = 0x1000_0000;


    public static int eventId(int eventType, int sourceId) {

        // Accepts 0 to 0x00FFFFFE, so this method cannot produce the all-ones low part that
        // isBroadcast tests for.
        if (sourceId > 0x00FFFFFE || sourceId < 0) {
            throw new IllegalArgumentException("Invalid event id[" + sourceId + "] (0-0x00FF_FFFF)");
        }

        // The type is not checked; for example DAU_EVENT 0x0300_0000 combined with 0x00FF_0102
        // gives 0x03FF_0102.
        return eventType | sourceId;
    }

    public static boolean isBroadcast(int eventId) {
        // Ignores the type byte, so 0x03FF_FFFF and 0x04FF_FFFF both count as broadcast.
        return (eventId & EVENT_ID_MASK) == BROADCAST_EVENT_ID;
    }

    public static final int DAU_CONNECTION_STATE = eventId(DAU_EVENT, 0x00FF_0001);

    public static final int DAU_INVENTORY_UPDATE = eventId(DAU_EVENT, 0x00FF_0101);

    public static final int DAU_TICK = eventId(DAU_EVENT, 0x00FF_0102);

    public static final int DEVICE_CONNECTION_STATE = eventId(DEVICE_EVENT, 0x00FF_0001);
}
