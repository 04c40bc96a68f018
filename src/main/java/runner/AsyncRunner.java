/*
 * Static shortcut that hands work to the shared BackgroundExecutor pool.
 */
package runner;

import worker.BackgroundExecutor;

public class AsyncRunner {

    public static void execute(Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }
}
