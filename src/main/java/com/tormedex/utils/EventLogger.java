/*
 * Each method forwards to StatsManager.logEvent, which writes one log line per event. No method
 * here reads its Context or Activity argument.
 */
package com.tormedex.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import stats.StatsManager;

/**
 * The app's event calls, all handed to StatsManager.
 */
public class EventLogger {

    public static void logEvent(Context context, String event) {
        StatsManager.getInstance().logEvent(event, null, null);
    }

    public static void logEvent(Context context, String event, Map<String, String> params, int count) {
        StatsManager.getInstance().logEvent(event, params, count);
    }

    public static void log(Context context, String event) {
        StatsManager.getInstance().logEvent(event, null, null);
    }

    public static void logClick(Activity activity, String event) {
        // The fixed label "click" is printed after the event name.
        StatsManager.getInstance().logEvent(event, null, "click");
    }

    public static void logEventLabel(Context context, String event, String label, int count) {
        // Only the event and the label reach StatsManager; a null label leaves nothing after the
        // event name.
        StatsManager.getInstance().logEvent(event, null, label);
    }

    public static void bindUser(Context context) {
        StatsManager.getInstance().logEvent("bind_user", null, null);
    }

    /**
     * The count travels as StatsManager's label argument, so it is printed after the params.
     */
    public static void onEvent(Context context, String event, Map<String, String> params, long count) {
        StatsManager.getInstance().logEvent(event, params, count);
    }
}
