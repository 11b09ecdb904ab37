/*
 * Delivers events synchronously to subscribers registered for an exact event class. post finds the
 * list for the event's runtime class, then reflects over each subscriber's public methods for
 * @Subscribe ones that accept the event. A subscriber registered for a superclass gets nothing for
 * a subclass event.
 */
package com.draletro.core.eventsystem;

import com.draletro.core.common.log.VIULogger;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core's event bus. A subscriber registers for one event class at a time; post calls, on the
 * posting thread, each of its @Subscribe methods whose single parameter takes the event.
 */
public class EventManager {
    private static final EventManager instance = new EventManager();
    private final Map<Class<?>, List<Object>> subscribers = new ConcurrentHashMap<>();

    public static EventManager getInstance() {
        return instance;
    }

    public void register(Class<?> eventType, Object subscriber) {
        // computeIfAbsent and copy-on-write lists let registration and posting happen on different
        // threads; the contains check stops one subscriber from being called twice.
        List<Object> list = subscribers.computeIfAbsent(eventType, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public void unregister(Class<?> eventType, Object subscriber) {
        List<Object> list = subscribers.get(eventType);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    public void post(Object event) {
        List<Object> list = subscribers.get(event.getClass());
        if (list == null) {
            return;
        }
        for (Object subscriber : list) {
            // getMethods covers public methods only, inherited ones included; every matching
            // method receives the event.
            for (Method m : subscriber.getClass().getMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(subscriber, event);
                    } catch (Exception e) {
                        // invoke wraps a handler's exception, so the cause is logged; the
                        // remaining handlers still run.
                        VIULogger.water(6, "EventManager", "post " + event.getClass().getSimpleName() + " failed: " + e.getCause());
                    }
                }
            }
        }
    }
}
