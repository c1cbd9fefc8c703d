package task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread, each task after its delay on a shared pool, so that tasks run side
 * by side. The tasks of one id can be cancelled together (the video trimmer's frame extraction,
 * when the trimmer is released).
 */
public final class TaskRunner {

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), runnable -> {
                Thread thread = new Thread(runnable, "TaskRunner");
                thread.setDaemon(true);
                return thread;
            });

    /** The tasks submitted under each id (the finished ones are dropped at the next submit). */
    private static final Map<String, List<Future<?>>> RUNNING = new HashMap<>();

    private TaskRunner() {
    }

    public static void submit(FrameTask task) {
        synchronized (RUNNING) {
            List<Future<?>> futures = RUNNING.get(task.id);
            if (futures == null) {
                futures = new ArrayList<>();
                RUNNING.put(task.id, futures);
            }
            futures.removeIf(Future::isDone);
            futures.add(EXECUTOR.schedule(task::execute, task.delayMs, TimeUnit.MILLISECONDS));
        }
    }

    /** Cancels the tasks of this id that have not finished; mayInterrupt also interrupts those running. */
    public static void shutdown(String id, boolean mayInterrupt) {
        List<Future<?>> futures;
        synchronized (RUNNING) {
            futures = RUNNING.remove(id);
        }
        if (futures != null) {
            for (Future<?> future : futures) {
                future.cancel(mayInterrupt);
            }
        }
    }

    /**
     * One piece of work: its id (for shutdown), the delay before it starts, and a serial name. The
     * callers pass "" as serial, which asks for no queue of its own: their tasks run in parallel.
     */
    public abstract static class FrameTask {
        final String id;
        final long delayMs;

        public FrameTask(String id, long delayMs, String serial) {
            this.id = id;
            this.delayMs = delayMs;
        }

        public abstract void execute();
    }
}
