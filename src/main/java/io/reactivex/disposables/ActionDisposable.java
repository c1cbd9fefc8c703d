/*
 * Disposable that runs an Action on the first dispose, relying on ReferenceDisposable so the
 * action runs at most once.
 */
package io.reactivex.disposables;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import functions.Action;

import io.reactivex.internal.util.ExceptionHelper;

final class ActionDisposable extends ReferenceDisposable<Action> {

  private static final long serialVersionUID = -8219729196779211169L;

  public ActionDisposable(Action value) {
    super(value);
  }

  @Override
  public void onDisposed(Action value) {
    BlockTracer2.enter(20609);
    try {
      value.run();
    } catch (Throwable ex) {
      // Action.run may throw any Throwable, so it is converted by ExceptionHelper.wrapOrThrow, and
      // the tracer exit is recorded before the rethrow.
      RuntimeException wrapped = ExceptionHelper.wrapOrThrow(ex);
      BlockTracer2.exit(20609);
      throw wrapped;
    }
    BlockTracer2.exit(20609);
  }
}
