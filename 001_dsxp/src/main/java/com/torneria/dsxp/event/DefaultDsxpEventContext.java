/*
 * Routes events from tree nodes to handlers registered per event id. Registration puts a handler
 * into a per-id bundle and returns an id drawn from one counter shared across all event ids. emit
 * runs the bundle on the caller's thread, while emitAsync hands it to a pool that exists only
 * between start and stop, so start must come before any emitAsync. An event object is built only
 * when its id has a bundle; otherwise emitting does nothing.
 */
package com.torneria.dsxp.event;

import com.torneria.dsxp.tree.DsxpDeviceTreeNode;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.util.SmallEndianByteUtils;
import com.torneria.dsxp.util.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDsxpEventContext implements DsxpEventContext {
    private static final Logger log = LoggerFactory.getLogger(DefaultDsxpEventContext.class);

    /**
     * Used by the no-argument constructor as the pool size passed to start.
     */
    public static final int DEFAULT_ASYNC_EVENT_THREADS = 2;

    /**
     * Handlers for one event id, keyed by handler id. Iteration follows hash order, so the call
     * order is not registration order. A handler may be registered or unregistered while an emit
     * iterates the bundle, on the same thread or another.
     */
    private static class HandlerBundle
            extends ConcurrentHashMap<Integer, DsxpEventHandler>
            implements DsxpEventHandler {

        @Override
        public void onDsxpEvent(DsxpDeviceTreeNode node, DsxpEvent event) {
            // Each handler's failure is caught and logged on its own, so one throwing handler does
            // not stop the rest.
            for (DsxpEventHandler handler : this.values()) {
                try {
                    handler.onDsxpEvent(node, event);
                } catch (Exception e) {
                    // Logs the event id in hex so its type and source parts can be read apart.
                    log.error("Error on handle event[{}]", SmallEndianByteUtils.intHex(event.getEventId()), e);
                }
            }
        }
    }

    /**
     * Holds the bundle itself rather than the id, so handlers added to or removed from that bundle
     * before the task runs are seen when it iterates.
     */
    private static class EventAsyncRunner implements Runnable {
        private final HandlerBundle handler;
        private final DsxpDeviceTreeNode node;
        private final DsxpEvent event;

        private EventAsyncRunner(DsxpDeviceTreeNode node, HandlerBundle handler, DsxpEvent event) {
            this.node = node;
            this.handler = handler;
            this.event = event;
        }

        @Override
        public void run() {
            handler.onDsxpEvent(node, event);
        }
    }

    /**
     * incrementAndGet makes the first id 1; ids are unique across all event ids, not per event.
     */
    private final AtomicInteger nextHandlerId = new AtomicInteger(0);

    /**
     * Bundles are created on first registration and are never removed, even when their last
     * handler is unregistered.
     */
    private final Map<Integer, HandlerBundle> handlerTable = MapUtils.newConcurrentHashMap();

    /**
     * Null until start and again after stop; isStarted depends on this.
     */
    private ExecutorService asyncEventThreadPool;

    private final int asyncEventThreads;

    public DefaultDsxpEventContext(int asyncEventThreads) {
        this.asyncEventThreads = asyncEventThreads;
    }

    public DefaultDsxpEventContext() {
        this(DEFAULT_ASYNC_EVENT_THREADS);
    }

    private HandlerBundle getHandler(int eventId) {
        return handlerTable.get(eventId);
    }

    private DsxpEvent createEvent(int eventId, Object eventData) {
        DsxpEvent event = new DsxpEvent();
        event.setEventId(eventId);
        event.setData(eventData);
        // The timestamp is taken at emit time, so an async event carries when it was raised, not
        // when it was handled.
        event.setTimestamp(System.currentTimeMillis());

        return event;
    }

    @Override
    public void emit(DsxpDeviceTreeNode node, int eventId, Object eventData) {
        HandlerBundle handler = getHandler(eventId);
        if (handler == null) {
            return;
        }

        DsxpEvent event = createEvent(eventId, eventData);
        handler.onDsxpEvent(node, event);
    }

    @Override
    public void emitAsync(DsxpDeviceTreeNode node, int eventId, Object eventData) {
        HandlerBundle handler = getHandler(eventId);
        if (handler == null) {
            return;
        }

        DsxpEvent event = createEvent(eventId, eventData);
        EventAsyncRunner runner = new EventAsyncRunner(node, handler, event);
        asyncEventThreadPool.execute(runner);
    }

    @Override
    public int registerHandler(int eventId, DsxpEventHandler handler) {
        // computeIfAbsent keeps two concurrent first registrations for one id from creating
        // separate bundles.
        HandlerBundle handlerBundle = handlerTable.computeIfAbsent(eventId, id -> new HandlerBundle());

        int handlerId = nextHandlerId.incrementAndGet();
        handlerBundle.put(handlerId, handler);

        return handlerId;
    }

    @Override
    public DsxpEventHandler unregisterHandler(int eventId, int handlerId) {
        HandlerBundle handlerBundle = handlerTable.get(eventId);
        if (handlerBundle == null) {
            return null;
        }

        // Returns the removed handler, or null if the id was not registered under this event id.
        return handlerBundle.remove(handlerId);
    }

    @Override
    public void start() {
        // Calling stop first lets start be called again, replacing any earlier pool.
        stop();
        asyncEventThreadPool = ThreadUtils.createThreadPool("DsxpEvent", asyncEventThreads, asyncEventThreads);
    }

    @Override
    public void stop() {
        if (asyncEventThreadPool != null) {
            // shutdownNow interrupts running handlers and drops queued async events that have not
            // started yet.
            asyncEventThreadPool.shutdownNow();
        }

        asyncEventThreadPool = null;
    }

    @Override
    public boolean isStarted() {
        return asyncEventThreadPool != null;
    }
}
