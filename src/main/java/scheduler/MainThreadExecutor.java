/*
 * Runs tasks on the Android main thread through a Handler bound to the main looper. The Handler is
 * created in the constructor, so unlike the background executor nothing needs queueing. Runnables
 * are posted directly, and futures are sent as messages that handleMessage runs. Delayed and dated
 * work waits on the inherited daemon Timer, whose task posts the runnable to the main thread
 * through execute.
 */
package scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Defines a simple wrapper for handling tasks and scheduler task on the main thread.
 */
public class MainThreadExecutor extends TimerScheduler implements ScheduledExecutor, Handler.Callback {

    public Handler handler;

    public MainThreadExecutor() {
        // Can be constructed from any thread, because the looper is named explicitly rather than
        // taken from the caller.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public CancellableTask wrapRunnable(final Runnable runnable) {
        BlockTracer2.enter(20917);
        CancellableTask task = new CancellableTask() {
            @Override
            public void run() {
                BlockTracer2.enter(20898);
                execute(runnable);
                BlockTracer2.exit(20898);
            }
        };
        BlockTracer2.exit(20917);
        return task;
    }

    @Override
    public void execute(Runnable runnable) {
        BlockTracer2.enter(20914);
        handler.post(runnable);
        BlockTracer2.exit(20914);
    }

    @Override
    public boolean handleMessage(Message msg) {
        BlockTracer2.enter(20921);
        if (msg.obj instanceof FutureTask) {
            ((FutureTask) msg.obj).run();
            BlockTracer2.exit(20921);
            return true;
        }
        BlockTracer2.exit(20921);
        return false;
    }

    @Override
    public CancellableTask schedule(final Runnable task, final long delayMillis) {
        BlockTracer2.enter(20915);
        CancellableTask cancellableTask = scheduleDelayed(task, delayMillis);
        BlockTracer2.exit(20915);
        return cancellableTask;
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        BlockTracer2.enter(20918);
        Message message = Message.obtain();
        FutureTask<T> futureTask = new FutureTask<>(task);
        message.obj = futureTask;
        handler.sendMessage(message);
        BlockTracer2.exit(20918);
        return futureTask;
    }

    @Override
    public CancellableTask schedule(final Runnable task, final Date time) {
        BlockTracer2.enter(20916);
        CancellableTask cancellableTask = scheduleAt(task, time);
        BlockTracer2.exit(20916);
        return cancellableTask;
    }

    @Override
    public Future<?> submit(final Runnable runnable) {
        BlockTracer2.enter(20919);
        Message message = Message.obtain();
        FutureTask<Object> futureTask = new FutureTask<>(runnable, null);
        message.obj = futureTask;
        handler.sendMessage(message);
        BlockTracer2.exit(20919);
        return futureTask;
    }

    @Override
    public <T> Future<T> submit(final Runnable runnable, final T result) {
        BlockTracer2.enter(20920);
        Message message = Message.obtain();
        FutureTask<T> futureTask = new FutureTask<>(runnable, result);
        message.obj = futureTask;
        handler.sendMessage(message);
        BlockTracer2.exit(20920);
        return futureTask;
    }

}
