package io.reactivex.disposables;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * Utility class to help create disposables by wrapping
 * other types.
 */
public abstract class Disposables {

  /**
   * Returns a Disposable without any action upon dispose.
   *
   * @return the empty Disposable instance
   * @see io.reactivex.internal.disposables.EmptyDisposable
   */
  public static Disposable empty() {
    // Shared instance. Disposing it does nothing.
    return EmptyDisposable.INSTANCE;
  }


  /**
   * Constructs a Disposable that runs the given Runnable when it is disposed.
   *
   * @param run the Runnable to run on dispose
   * @return the new Disposable instance
   * @see RunnableDisposable
   */
  public static Disposable fromRunnable(Runnable run) {
    BlockTracer2.enter(20352);
    // Checking here gives the message "run is null". Otherwise the constructor would reject it as
    // "value is null".
    ObjectHelper.requireNonNull(run, "run is null");
    RunnableDisposable disposable = new RunnableDisposable(run);
    BlockTracer2.exit(20352);
    return disposable;
  }

}
