/*
 * Keeps one pending event per name in a synchronized map; startEvent builds the event and stamps
 * it, and endEvent completes it and sends it.
 */
package com.zenrotor.sdkmaster.event;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * Times SDK events: startEvent notes the start, endEvent sends the event with both times.
 */
public class EventManager {
    public static final String EVENT_AD_REWARDED = "ad_rewarded";

    private static final EventManager instance = new EventManager();
    private final Map<String, Event> started = new HashMap<>();

    public static EventManager getInstance() {
        return instance;
    }

    public synchronized void startEvent(String name, String extra) {
        Event event = new Event();
        event.name = name;
        event.extra = extra;
        event.start_time = System.currentTimeMillis();
        // A second start under the same name replaces the first, so the first start time is lost.
        started.put(name, event);
    }

    public void endEvent(String name, boolean success, String msg, BaseServerCallback callback) {
        Event event;
        synchronized (this) {
            // Needs a matching startEvent. The lock covers only the map, since the removed event
            // is no longer shared.
            event = started.remove(name);
        }
        event.end_time = System.currentTimeMillis();
        event.success = success;
        event.msg = msg;
        NetworkApi.getInstance().event(event).enqueue(callback);
    }
}
