/*
 * Hands out one looper-backed worker thread per tag, created on first request and cached in a
 * static map. Runnables posted through the same instance run one at a time, in post order, on that
 * thread.
 */
package com.tormedex.r.core;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * A named worker thread, one per tag.
 */
public class DzThread {

    private static final Map<String, DzThread> THREADS = new HashMap<>();
    private final Handler handler;

    private DzThread(String tag) {
        HandlerThread thread = new HandlerThread(tag);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Synchronized so that two first calls with one tag cannot start two threads.
     */
    public static synchronized DzThread getByTag(String tag) {
        DzThread thread = THREADS.get(tag);
        if (thread == null) {
            thread = new DzThread(tag);
            THREADS.put(tag, thread);
        }
        return thread;
    }

    public void postOnWorker(Runnable runnable) {
        handler.post(runnable);
    }
}
