package com.tormedex.reader.animation;

import java.util.Timer;

/**
 * The one timer the page animations schedule their refresh on.
 */
public class ReaderTimer {

    /**
     * Daemon, so it never keeps the process alive; scheduled tasks run one after another on its
     * single thread.
     */
    private static final Timer TIMER = new Timer("reader-timer", true);

    public static Timer getTimer() {
        return TIMER;
    }
}
