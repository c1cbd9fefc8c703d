/*
 * Gives subclasses delayed and dated scheduling on a timer. Each call wraps the runnable through
 * the subclass's wrapRunnable and hands the resulting task to one Timer.
 */
package scheduler;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Date;
import java.util.Timer;

/**
 * Defines an abstract timer scheduler class.
 */
public abstract class TimerScheduler {

    public Timer timer;

    public TimerScheduler() {
        // A daemon Timer, so a pending task does not keep the JVM alive; each instance owns its
        // own timer thread.
        timer = new Timer(true);
    }

    public abstract CancellableTask wrapRunnable(final Runnable task);

    public CancellableTask scheduleDelayed(final Runnable task, final long delayMillis) {
        BlockTracer2.enter(20720);
        CancellableTask timerTask = wrapRunnable(task);
        // Timer rejects a negative delay with IllegalArgumentException, and a task that is already
        // scheduled or cancelled with IllegalStateException.
        timer.schedule(timerTask, delayMillis);
        BlockTracer2.exit(20720);
        return timerTask;
    }

    public CancellableTask scheduleAt(final Runnable task, final Date time) {
        BlockTracer2.enter(20721);
        CancellableTask timerTask = wrapRunnable(task);
        timer.schedule(timerTask, time);
        BlockTracer2.exit(20721);
        return timerTask;
    }
}
