/*
 * Disposable that runs a Runnable on the first dispose; exceptions from run reach the caller of
 * dispose without wrapping.
 */
package io.reactivex.disposables;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

final class RunnableDisposable extends ReferenceDisposable<Runnable> {

  private static final long serialVersionUID = -8219729196779211169L;

  public RunnableDisposable(Runnable value) {
    super(value);
  }

  @Override
  public void onDisposed(Runnable value) {
    BlockTracer2.enter(20566);
    value.run();
    BlockTracer2.exit(20566);
  }

  @Override
  public String toString() {
    BlockTracer2.enter(20567);
    // Once disposed the held value is null, giving for example "RunnableDisposable(disposed=true,
    // null)".
    String string = "RunnableDisposable(disposed=" + isDisposed() + ", " + String.valueOf(get()) + ")";
    BlockTracer2.exit(20567);
    return string;
  }

}
