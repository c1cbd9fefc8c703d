/*
 * Dedicated thread that runs queued PingRunnable tasks one at a time, in the order they were
 * offered. addTask appends to an unbounded LinkedBlockingQueue. run blocks on take until a task
 * arrives, keeps it in currentTask and executes it on this thread, looping while the running flag
 * stays true.
 */
package app.target;

import quasafen.report.QuasaFenLogger;

import java.util.concurrent.LinkedBlockingQueue;

public class NetCheckThread extends Thread {
    public final String tag = getClass().getSimpleName();

    public LinkedBlockingQueue <PingRunnable> taskQueue;

    public boolean running;
    public PingRunnable currentTask;

    public NetCheckThread() {
        this("quasafen-netcheck-threadpool");
    }

    public NetCheckThread(String name) {
        super(name);
        taskQueue = new LinkedBlockingQueue<>();
    }

    public boolean addTask(PingRunnable task) {
        if (taskQueue == null) {
            taskQueue = new LinkedBlockingQueue<>();
        }
        return taskQueue.offer(task);
    }


    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {

        running = true;
        while (running) {
            try {
                // take waits with no timeout. An interrupt is logged, and the loop tries again
                // while running stays true.
                currentTask = taskQueue.take();
                // A task taken after running was cleared is dropped instead of run.
                if (!running) {
                    continue;
                }
                currentTask.run();
            } catch (InterruptedException e) {
                QuasaFenLogger.logThrowable(tag, e);
            }
        }
    }
}
