package com.torneria.dsxp.event;

/**
 * One emitted event: its id, the data the emitter gave and the emission time in ms.
 */
public class DsxpEvent {

    private int eventId;

    private Object data;

    private long timestamp;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
