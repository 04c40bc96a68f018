/*
 * Posts runnables to one Handler on the main looper, so they run on the UI thread, and immediate
 * posts run in the order they were made.
 */
package scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs work on the main thread, now or later.
 */
public class ScheduledExecutor {

    private static final ScheduledExecutor INSTANCE = new ScheduledExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ScheduledExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay, TimeUnit unit) {
        // The delay is converted to milliseconds; for example, 2 SECONDS becomes 2000.
        handler.postDelayed(runnable, unit.toMillis(delay));
    }
}
