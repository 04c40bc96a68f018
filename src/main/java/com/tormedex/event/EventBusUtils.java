/*
 * Thin singleton facade over EventBus.getDefault(): it registers and unregisters subscribers and
 * posts plain, non-sticky messages, so nothing sent through it reaches objects that register
 * later.
 */
package com.tormedex.event;

import android.os.Bundle;

public class EventBusUtils {

    private static final EventBusUtils INSTANCE = new EventBusUtils();

    public static EventBusUtils getInstance() {
        return INSTANCE;
    }

    public void init(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void cancelRegistered(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void sendMessage(int requestCode, String type, Bundle bundle) {
        EventBus.getDefault().post(new EventMessage(requestCode, type, bundle));
    }
}
