/*
 * Immutable event carrying a request code, a type and a Bundle; EventBus joins requestCode and
 * type into the key under which a sticky event replaces an older one.
 */
package com.tormedex.event;

import android.os.Bundle;

public class EventMessage {

    private final int requestCode;
    private final String type;
    private final Bundle bundle;

    public EventMessage(int requestCode, String type, Bundle bundle) {
        this.requestCode = requestCode;
        this.type = type;
        this.bundle = bundle;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
