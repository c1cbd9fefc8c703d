package app.transaction;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class UniqueIdGenerator {
    public static long sequence = 0;
    public static long lastMillis = 0;

    // Window start time in milliseconds times 100 plus a sequence number within that window
    public static synchronized long nextId() {
        BlockTracer2.enter(24785);
        long now = System.currentTimeMillis();
        // A new window starts only once the clock passes lastMillis plus one millisecond per 100
        // ids issued.
        if (now > lastMillis + sequence / 100) {
            lastMillis = now;
            sequence = 0;
        } else {
            sequence++;
        }

        long id = lastMillis * 100 + sequence;
        BlockTracer2.exit(24785);
        return id;
    }

    /**
     * The id that a report carries to tie its events together: the next unique id.
     */
    public static long getTransactionId() {
        return nextId();
    }

}
