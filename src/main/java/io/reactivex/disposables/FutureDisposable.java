/*
 * Disposable that cancels a wrapped Future; the reference is cleared atomically on the first
 * dispose, so cancel is issued at most once.
 */
package io.reactivex.disposables;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wrap a Future and cancel it when disposing.
 */
final class FutureDisposable extends AtomicReference<Future<?>> implements Disposable {

  private static final long serialVersionUID = 6545242830671168775L;

  /**
   * Passed to Future.cancel as its mayInterruptIfRunning argument.
   */
  private final boolean allowInterrupt;

  public FutureDisposable(Future<?> future, boolean allowInterrupt) {
    super(future);
    this.allowInterrupt = allowInterrupt;
  }

  @Override
  public void dispose() {
    BlockTracer2.enter(20344);
    Future<?> f = getAndSet(null);
    if (f != null) {
      f.cancel(allowInterrupt);
    }
    BlockTracer2.exit(20344);
  }

  @Override
  public boolean isDisposed() {
    BlockTracer2.enter(20343);
    boolean is = false;
    Future<?> f = get();
    // Also reports disposed when the future has completed on its own without dispose ever being
    // called.
    if (f == null || f.isDone()) {
      is = true;
    }
    BlockTracer2.exit(20343);
    return is;
  }

}
