/*
 * Base for Disposables that wrap a non-null value in an AtomicReference; a null reference means
 * disposed, and the atomic swap hands the value to onDisposed at most once, even under concurrent
 * dispose calls.
 */
package io.reactivex.disposables;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Wrap a value inside a Disposable.
 *
 * @param <T> the value type
 */
abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

  private static final long serialVersionUID = 6537757548749041217L;

  public ReferenceDisposable(T value) {
    super(ObjectHelper.requireNonNull(value, "value is null"));
  }

  @Override
  public final void dispose() {
    BlockTracer2.enter(20552);
    // The plain read skips the atomic write when already disposed; getAndSet then lets only one
    // racing thread receive the value.
    if (get() != null) {
      T o = getAndSet(null);
      if (o != null) {
        onDisposed(o);
      }
    }
    BlockTracer2.exit(20552);
  }

  @Override
  public final boolean isDisposed() {
    BlockTracer2.enter(20553);
    boolean isNull = get() == null;
    BlockTracer2.exit(20553);
    return isNull;
  }

  public abstract void onDisposed(T value);
}
