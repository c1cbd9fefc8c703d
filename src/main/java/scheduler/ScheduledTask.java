/*
 * Records of work requested before a scheduler's handler exists, one subclass per kind of request.
 * The replay loop tells by type whether to post a record, schedule it on a timer or send it as a
 * message.
 */
package scheduler;

import java.util.Date;
import java.util.concurrent.FutureTask;

/**
 * Represents a type of task created by a scheduler.
 */
public abstract class ScheduledTask {

    public static class RunnableTask extends ScheduledTask {
        public Runnable runnable;

        public RunnableTask(Runnable runnable) {
            this.runnable = runnable;
        }
    }

    public static class DelayedTask extends ScheduledTask {
        /**
         * The same task object returned to the caller, so cancelling it before replay stops it
         * from being scheduled.
         */
        public CancellableTask future;
        public long delayMillis;

        public DelayedTask(CancellableTask future, long delayMillis) {
            this.future = future;
            this.delayMillis = delayMillis;
        }
    }

    public static class FutureTaskWrapper extends ScheduledTask {
        public FutureTask task;

        public FutureTaskWrapper(FutureTask future) {
            this.task = future;
        }
    }

    public static class DatedTask extends ScheduledTask {
        public CancellableTask future;
        public Date date;

        public DatedTask(CancellableTask future, Date date) {
            this.future = future;
            this.date = date;
        }
    }
}
