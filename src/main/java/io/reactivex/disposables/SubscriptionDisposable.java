/*
 * Disposable that cancels a wrapped reactive-streams Subscription on the first dispose; later
 * dispose calls find the reference already cleared and do nothing.
 */
package io.reactivex.disposables;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import reactivestreams.Subscription;

final class SubscriptionDisposable extends ReferenceDisposable<Subscription> {

  private static final long serialVersionUID = -707001650852963139L;

  public SubscriptionDisposable(Subscription value) {
    super(value);
  }

  @Override
  public void onDisposed(Subscription value) {
    BlockTracer2.enter(20600);
    value.cancel();
    BlockTracer2.exit(20600);
  }
}
