package scheduler;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Defines a scheduled executor interface.
 */
public interface ScheduledExecutor {

    /**
     * Execute a runnable
     * @param runnable - runnable to be executed
     */
    void execute(Runnable runnable);

    /**
     * Schedule a task at a given delayed time.
     * @param task - task to be scheduled
     * @param delayMillis -  milliseconds
     * @return CancellableTask of the scheduled task
     */
    CancellableTask schedule(Runnable task, final long delayMillis);

    /**
     * Schedule a task at a give time.
     * @param task - task to be scheduled
     * @param time - time to be scheduled
     * @return CancellableTask of the scheduled task
     */
    CancellableTask schedule(Runnable task, final Date time);

    /**
     * Submit a runnable task
     * @param task - task to be run
     * @return Future Object
     */
    Future<?> submit(final Runnable task);

    /**
     * Submit a callable task
     * @param task - task to be call
     * @param <T> - return type
     * @return Future Object
     */
    <T> Future<T> submit(Callable<T> task);

    /**
     * Submit a runnable task with a default return value.
     * @param task - task to be run
     * @param value - the default return value
     * @param <T> - the type of the return value
     * @return Future Object
     */
    <T> Future<T> submit(final Runnable task, final T value);
}
