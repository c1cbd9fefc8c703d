/*
 * Runs tasks on one dedicated, background-priority HandlerThread. The Handler can only be created
 * once that thread's looper is ready. Until then, calls are recorded in pendingTasks and replayed
 * in order by onLooperPrepared; after that they go straight to the handler. Plain runnables are
 * posted and futures travel as messages that handleMessage runs. Delayed or dated work waits on
 * the inherited Timer, whose task then posts the runnable back to this thread through execute.
 */
package scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BackgroundThreadExecutor extends TimerScheduler implements ScheduledExecutor, Handler.Callback {

    /**
     * Null until onLooperPrepared runs on the background thread; every public method checks it to
     * choose between posting now and queueing.
     */
    public Handler handler;
    /**
     * A synchronized list: single adds lock internally, but iteration must hold the list's own
     * lock, which onLooperPrepared does.
     */
    public List<ScheduledTask> pendingTasks = Collections.synchronizedList(new ArrayList<ScheduledTask>(4));

    public BackgroundThreadExecutor() {
        HandlerThread handlerThread = new HandlerThread("BackgroundThreadExecutor", Process.THREAD_PRIORITY_BACKGROUND) {
            @Override
            public void onLooperPrepared() {
                BlockTracer2.enter(20547);
                // Created on the new thread with this executor as its callback, so FutureTask
                // messages reach handleMessage.
                handler = new Handler(getLooper(), BackgroundThreadExecutor.this);
                // Locks the list itself, the same lock its add calls use, so no task can be added
                // in the middle of the iteration.
                synchronized (pendingTasks) {
                if (!pendingTasks.isEmpty()) {
                    for (ScheduledTask pendingTask : pendingTasks) {
                        if (pendingTask instanceof ScheduledTask.RunnableTask) {
                            // Plain runnables carry no cancel state and are always posted.
                            handler.post(((ScheduledTask.RunnableTask) pendingTask).runnable);
                        } else if (pendingTask instanceof ScheduledTask.DelayedTask) {
                            ScheduledTask.DelayedTask delayedTask = (ScheduledTask.DelayedTask) pendingTask;
                            // Delays count from this replay, not from the schedule call. A 500 ms
                            // task queued 200 ms before the looper was ready runs about 700 ms
                            // after it was requested. Tasks cancelled while queued are dropped.
                            if (!delayedTask.future.isCancelled()) timer.schedule(delayedTask.future, delayedTask.delayMillis);
                        } else if (pendingTask instanceof ScheduledTask.DatedTask) {
                            ScheduledTask.DatedTask datedTask = (ScheduledTask.DatedTask) pendingTask;
                            if (!datedTask.future.isCancelled()) timer.schedule(datedTask.future, datedTask.date);
                        } else if (pendingTask instanceof ScheduledTask.FutureTaskWrapper) {
                            ScheduledTask.FutureTaskWrapper futureTask = (ScheduledTask.FutureTaskWrapper) pendingTask;
                            if (!futureTask.task.isCancelled()) {
                                Message message = Message.obtain();
                                message.obj = futureTask.task;
                                handler.sendMessage(message);
                            }
                        }
                    }
                    // Emptied after the replay so that no task runs twice.
                    pendingTasks.clear();
                }
                }
                BlockTracer2.exit(20547);
            }
        };
        // Starting the thread is what eventually triggers onLooperPrepared; the constructor
        // returns before the handler exists.
        handlerThread.start();
    }

    @Override
    public CancellableTask wrapRunnable(final Runnable runnable) {
        BlockTracer2.enter(20645);
        CancellableTask task = new CancellableTask() {
            @Override
            public void run() {
                BlockTracer2.enter(20548);
                execute(runnable);
                BlockTracer2.exit(20548);
            }
        };
        BlockTracer2.exit(20645);
        return task;
    }

    @Override
    public void execute(Runnable runnable) {
        BlockTracer2.enter(20642);
        if (handler != null) {
            handler.post(runnable);
        } else {
            pendingTasks.add(new ScheduledTask.RunnableTask(runnable));
        }
        BlockTracer2.exit(20642);
    }

    @Override
    public boolean handleMessage(Message msg) {
        BlockTracer2.enter(20649);
        if (msg.obj instanceof FutureTask) {
            ((FutureTask) msg.obj).run();
            BlockTracer2.exit(20649);
            return true;
        }
        BlockTracer2.exit(20649);
        return false;
    }

    @Override
    public CancellableTask schedule(final Runnable task, final long delayMillis) {
        BlockTracer2.enter(20643);
        if (handler != null) {
            CancellableTask canceledTask = scheduleDelayed(task, delayMillis);
            BlockTracer2.exit(20643);
            return canceledTask;
        } else {
            CancellableTask cancellableTask = wrapRunnable(task);
            pendingTasks.add(new ScheduledTask.DelayedTask(cancellableTask, delayMillis));
            BlockTracer2.exit(20643);
            return cancellableTask;
        }
    }

    @Override
    public Future<?> submit(final Runnable task) {
        BlockTracer2.enter(20647);
        FutureTask futureTask = new FutureTask(task, null);
        if (handler != null) {
            Message message = Message.obtain();
            message.obj = futureTask;
            handler.sendMessage(message);
        } else {
            pendingTasks.add(new ScheduledTask.FutureTaskWrapper(futureTask));
        }
        BlockTracer2.exit(20647);
        return futureTask;
    }

    @Override
    public CancellableTask schedule(final Runnable task, final Date time) {
        BlockTracer2.enter(20644);
        if (handler != null) {
            CancellableTask cancellableTask = scheduleAt(task, time);
            BlockTracer2.exit(20644);
            return cancellableTask;
        } else {
            CancellableTask cancellableTask = wrapRunnable(task);
            pendingTasks.add(new ScheduledTask.DatedTask(cancellableTask, time));
            BlockTracer2.exit(20644);
            return cancellableTask;
        }
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        BlockTracer2.enter(20646);
        FutureTask<T> futureTask = new FutureTask<>(task);
        if (handler != null) {
            Message message = Message.obtain();
            message.obj = futureTask;
            handler.sendMessage(message);
        } else {
            pendingTasks.add(new ScheduledTask.FutureTaskWrapper(futureTask));
        }
        BlockTracer2.exit(20646);
        return futureTask;
    }

    @Override
    public <T> Future<T> submit(final Runnable task, final T result) {
        BlockTracer2.enter(20648);
        FutureTask<T> futureTask = new FutureTask<>(task, result);
        if (handler != null) {
            Message message = Message.obtain();
            message.obj = futureTask;
            handler.sendMessage(message);
        } else {
            pendingTasks.add(new ScheduledTask.FutureTaskWrapper(futureTask));
        }
        BlockTracer2.exit(20648);
        return futureTask;
    }
}
