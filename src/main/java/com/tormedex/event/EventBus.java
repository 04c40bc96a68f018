/*
 * Subscribers are matched by reflection on a public method, not by an interface. Each delivery is
 * a separate message on the main looper, so post returns before any subscriber runs.
 */
package com.tormedex.event;

import android.os.Handler;
import android.os.Looper;

import com.tormedex.lib.utils.alog;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each posted EventMessage to every registered object's onEventMainThread(EventMessage)
 * on the main thread. The last sticky event of each code and type also reaches objects that
 * register later.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    /**
     * Keyed by requestCode + "/" + type, e.g. code 5 and type "pay" give "5/pay"; a later sticky
     * event with the same key replaces the earlier one.
     */
    private final Map<String, EventMessage> sticky = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        // Registering twice is ignored, so one object never gets an event twice.
        if (subscribers.contains(subscriber)) {
            return;
        }
        subscribers.add(subscriber);
        synchronized (sticky) {
            for (EventMessage event : sticky.values()) {
                deliver(subscriber, event);
            }
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(EventMessage event) {
        for (Object subscriber : subscribers) {
            deliver(subscriber, event);
        }
    }

    public void postSticky(EventMessage event) {
        synchronized (sticky) {
            sticky.put(event.getRequestCode() + "/" + event.getType(), event);
        }
        post(event);
    }

    private void deliver(final Object subscriber, final EventMessage event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the message runs, so an object unregistered after the post gets
                // nothing.
                if (!subscribers.contains(subscriber)) {
                    return;
                }
                try {
                    // getMethod finds only public methods, inherited ones included; an exception
                    // thrown inside the subscriber arrives wrapped and is logged below.
                    Method method = subscriber.getClass().getMethod("onEventMainThread", EventMessage.class);
                    method.invoke(subscriber, event);
                } catch (NoSuchMethodException e) {
                    alog.debug(subscriber.getClass().getName() + " takes no events");
                } catch (Exception e) {
                    alog.error(e);
                }
            }
        });
    }
}
