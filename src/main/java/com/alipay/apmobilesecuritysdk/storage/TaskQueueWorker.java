/*
 * Drains a SerialTaskQueue. Each pass takes the head task under the queue's lock and runs it
 * outside that lock, so enqueue is never blocked while a task runs. When it finds the list empty,
 * it clears the worker reference and ends.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.os.Process;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

class TaskQueueWorker implements Runnable {
    public final SerialTaskQueue queue;

    public TaskQueueWorker(SerialTaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        BlockTracer2.enter(52272);
        boolean drained = false;
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);

            while(true) {
                Runnable task;
                // Checked, taken and cleared under enqueue's lock, so a task enqueued once the queue
                // is found empty starts a fresh worker.
                synchronized (queue) {
                    drained = SerialTaskQueue.getQueue(queue).isEmpty();
                    if (drained) {
                        SerialTaskQueue.setWorkerThread(queue, null);
                        break;
                    }
                    task = (Runnable) SerialTaskQueue.getQueue(queue).get(0);
                    SerialTaskQueue.getQueue(queue).remove(0);
                }
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // An Exception from a task ends the loop with drained still false. Clearing the worker
            // here lets the next enqueue start a new thread; any tasks left in the list wait until
            // then.
            if (!drained) {
                synchronized (queue) {
                    SerialTaskQueue.setWorkerThread(queue, null);
                }
            }
            BlockTracer2.exit(52272);
        }

    }
}
