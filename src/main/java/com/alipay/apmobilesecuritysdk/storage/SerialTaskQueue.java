/*
 * Runs submitted tasks one at a time, in the order they arrive, on a background thread that exists
 * only while work is pending. enqueue and TaskQueueWorker share the task list and the worker
 * reference, both guarded by this queue's monitor; the static accessors give the worker access to
 * them.
 */
package com.alipay.apmobilesecuritysdk.storage;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.LinkedList;

public class SerialTaskQueue {
    private static SerialTaskQueue instance = new SerialTaskQueue();
    private Thread worker = null;
    private LinkedList<Runnable> tasks = new LinkedList<>();

    public static SerialTaskQueue getInstance() {
        return instance;
    }

    public static Thread setWorkerThread(SerialTaskQueue queue, Thread thread) {
        queue.worker = thread;
        return thread;
    }

    public static LinkedList getQueue(SerialTaskQueue queue) {
        return queue.tasks;
    }

    public synchronized void enqueue(Runnable runnable) {
        BlockTracer2.enter(52138);
        this.tasks.add(runnable);
        // start a worker only if none is currently draining the queue
        if (this.worker == null) {
            this.worker = new Thread(new TaskQueueWorker(this));
            this.worker.start();
        }
        BlockTracer2.exit(52138);
    }
}
