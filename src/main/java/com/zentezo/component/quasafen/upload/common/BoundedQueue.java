/*
 * Fixed-capacity FIFO over a ConcurrentLinkedQueue that evicts the oldest element when full, so it
 * keeps the most recent items as a sliding window. offer holds the object's lock so the size check
 * and the poll-then-add happen together between writers; peek and clear use the concurrent queue
 * without that lock.
 */
package com.zentezo.component.quasafen.upload.common;

import java.util.concurrent.ConcurrentLinkedQueue;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class BoundedQueue<T> {
    public int capacity;

    public ConcurrentLinkedQueue<T> queue;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
        this.queue = new ConcurrentLinkedQueue<>();
    }

    public final void clear() {
        BlockTracer2.enter(19203);
        this.queue.clear();
        BlockTracer2.exit(19203);
    }

    public final T peek() {
        BlockTracer2.enter(19200);
        // Returns null for an empty queue or a null queue field.
        if (this.queue == null || this.queue.isEmpty()) {
            BlockTracer2.exit(19200);
            return null;
        }
        T item = this.queue.peek();
        BlockTracer2.exit(19200);
        return item;
    }

    /**
     * Empties the window, as when an upload pauses and its speed starts afresh.
     */
    public final void reset() {
        clear();
    }

    public final int getCapacity() {
        return this.capacity;
    }

    // Drops the oldest item once the queue has reached its capacity.
    public final void offer(T item) {
        BlockTracer2.enter(19202);
        try {
            synchronized (this) {
                // With capacity 3 holding a, b, c, offering d polls a and leaves b, c, d. A
                // capacity of zero or less still adds after polling, so one item remains.
                if (this.queue.size() >= getCapacity()) {
                    this.queue.poll();
                    this.queue.add(item);
                } else {
                    this.queue.add(item);
                }
            }
        } finally {
            BlockTracer2.exit(19202);
        }
    }
}
