/*
 * A TimerTask that records that it was cancelled and, when an RxJava Disposable is attached,
 * cancels by disposing that instead.
 */
package scheduler;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import io.reactivex.disposables.Disposable;

import java.util.TimerTask;

/**
 * Represents a cancellable Task
 */
public abstract class CancellableTask extends TimerTask {
    /**
     * Set by cancel even when the TimerTask cancel reports false; the executors read it before
     * replaying queued work.
     */
    public boolean cancelled = false;
    public Disposable disposable;

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean cancel() {
        BlockTracer2.enter(20886);
        cancelled = true;
        if (disposable != null) {
            disposable.dispose();
            boolean isDisposed = disposable.isDisposed();
            BlockTracer2.exit(20886);
            return isDisposed;
        } else {
            boolean cancelResult = super.cancel();
            BlockTracer2.exit(20886);
            return cancelResult;
        }
    }

}
