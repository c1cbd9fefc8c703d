/*
 * Adapts an RxJava Scheduler to ScheduledExecutor, so every immediate, delayed, dated or
 * Future-returning call ends in scheduleDirect on one scheduler. The subclass's createScheduler
 * runs lazily under a lock, and whichever thread calls first creates it. The submit calls wrap
 * work in a FutureTask that the caller can wait on or cancel.
 */
package scheduler;

import io.reactivex.Scheduler;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A ScheduledExecutor that runs its tasks on the RxJava Scheduler its subclass creates; the
 * scheduler is created once, on first use. A scheduled task is cancelled through its Disposable.
 */
public abstract class BaseSchedulerFactory implements ScheduledExecutor {
    private Scheduler scheduler;

    public abstract Scheduler createScheduler();

    /**
     * Synchronized so that concurrent first calls still create only one scheduler. If
     * createScheduler returns null, it is asked again on the next call.
     */
    private synchronized Scheduler getScheduler() {
        if (scheduler == null) {
            scheduler = createScheduler();
        }
        return scheduler;
    }

    @Override
    public void execute(Runnable runnable) {
        getScheduler().scheduleDirect(runnable);
    }

    @Override
    public CancellableTask schedule(final Runnable task, final long delayMillis) {
        // The task is wrapped so that the returned CancellableTask can hold the Disposable of its
        // own scheduling.
        CancellableTask cancellableTask = new CancellableTask() {
            @Override
            public void run() {
                task.run();
            }
        };
        // The disposable is assigned only after scheduleDirect returns, so with a short delay the
        // task can start before it is set.
        cancellableTask.disposable = getScheduler().scheduleDirect(cancellableTask, delayMillis, TimeUnit.MILLISECONDS);
        return cancellableTask;
    }

    @Override
    public CancellableTask schedule(Runnable task, Date time) {
        // A time in the past clamps to delay 0 and runs at once. A time 500 ms ahead gives a delay
        // of 500.
        return schedule(task, Math.max(0L, time.getTime() - System.currentTimeMillis()));
    }

    @Override
    public Future<?> submit(Runnable task) {
        // Passes a null result, so the Future's get returns null once the runnable finishes.
        return submit(task, null);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        // An exception thrown by the task is kept by the FutureTask and rethrown from get; it does
        // not reach the scheduler.
        execute(future);
        return future;
    }

    @Override
    public <T> Future<T> submit(Runnable task, T value) {
        FutureTask<T> future = new FutureTask<>(task, value);
        execute(future);
        return future;
    }
}
