/*
 * Each level method only picks an Android priority and passes the message to write. track shares
 * INFO with info and mark shares DEBUG with debug, so in the log they differ only by text.
 */
package com.tormedex.lib.utils;

import android.util.Log;

/**
 * The app's log: every level writes to android.util.Log under one tag; a Throwable is logged
 * with its stack trace.
 */
public class alog {

    private static final String TAG = "dz";

    public static void warn(Object msg) {
        write(Log.WARN, msg);
    }

    public static void verbose(Object msg) {
        write(Log.VERBOSE, msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, msg);
    }

    public static void track(Object msg) {
        write(Log.INFO, msg);
    }

    public static void mark(Object msg) {
        write(Log.DEBUG, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, msg);
    }

    public static void infoFormat(String format, Object[] args) {
        // String.format throws IllegalFormatException when the format and args don't match.
        write(Log.INFO, String.format(format, args));
    }

    private static void write(int priority, Object msg) {
        // A null message prints as "null".
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        Log.println(priority, TAG, text);
    }
}
