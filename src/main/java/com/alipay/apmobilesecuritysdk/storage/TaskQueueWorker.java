package com.alipay.apmobilesecuritysdk.storage;

import android.os.Process;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * Drains the queue from the head until it is empty. An exception from a task ends the loop; later
 * tasks stay queued until the next enqueue.
 */
class TaskQueueWorker implements Runnable {
    public final SerialTaskQueue queue;

    public TaskQueueWorker(SerialTaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        BlockTracer2.enter(52272);
        try {
            // 0 is Android's default thread priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);

            while(!SerialTaskQueue.getQueue(queue).isEmpty()) {
                Runnable task = (Runnable) SerialTaskQueue.getQueue(queue).get(0);
                SerialTaskQueue.getQueue(queue).remove(0);
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // Cleared in finally so a failed run does not block future workers.
            SerialTaskQueue.setWorkerThread(queue, null);
            BlockTracer2.exit(52272);
        }

    }
}
