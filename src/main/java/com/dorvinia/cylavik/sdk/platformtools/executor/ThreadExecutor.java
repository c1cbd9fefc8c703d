/*
 * Offers five named executors as enum constants, each forwarding every execute, schedule and
 * submit call to the ScheduledExecutor it was built with and returning that delegate's result
 * unchanged. Each forwarding method brackets the delegated call with BlockTracer2.enter and exit
 * using its own id, so tracing sees each call as one block. The backing executors are created
 * once, when the enum is initialized, so every caller of a given constant shares the same
 * instance.
 */
package com.dorvinia.cylavik.sdk.platformtools.executor;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import scheduler.BackgroundThreadExecutor;
import scheduler.CancellableTask;
import scheduler.ComputationSchedulerFactory;
import scheduler.IoSchedulerFactory;
import scheduler.MainThreadExecutor;
import scheduler.NewThreadSchedulerFactory;
import scheduler.ScheduledExecutor;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public enum ThreadExecutor implements ScheduledExecutor {
  /**
   * Constant names and backing types do not line up one to one: IO uses NewThreadSchedulerFactory
   * while ASYNC uses IoSchedulerFactory, so choose a constant by its backing type, not its name.
   */
  MAIN(new MainThreadExecutor()),
  IO(new NewThreadSchedulerFactory()),
  BACKGROUND(new BackgroundThreadExecutor()),
  ASYNC(new IoSchedulerFactory()),
  COMPUTATION(new ComputationSchedulerFactory());

  /**
   * Set once in the constructor and never replaced, so a constant always forwards to the same
   * delegate.
   */
  private final ScheduledExecutor executor;

  @Override
  public void execute(Runnable runnable) {
    BlockTracer2.enter(21060);
    this.executor.execute(runnable);
    BlockTracer2.exit(21060);
  }

  @Override
  public CancellableTask schedule(Runnable runnable, long delay) {
    BlockTracer2.enter(21061);
    CancellableTask schedule = this.executor.schedule(runnable, delay);
    BlockTracer2.exit(21061);
    return schedule;
  }

  @Override
  public CancellableTask schedule(Runnable runnable, Date date) {
    BlockTracer2.enter(21062);
    CancellableTask schedule = this.executor.schedule(runnable, date);
    BlockTracer2.exit(21062);
    return schedule;
  }

  @Override
  public Future<?> submit(Runnable runnable) {
    BlockTracer2.enter(21063);
    Future<?> submit = this.executor.submit(runnable);
    BlockTracer2.exit(21063);
    return submit;
  }

  @Override
  public <T> Future<T> submit(Callable<T> callable) {
    BlockTracer2.enter(21064);
    Future<T> submit = this.executor.submit(callable);
    BlockTracer2.exit(21064);
    return submit;
  }

  @Override
  public <T> Future<T> submit(Runnable runnable, T value) {
    BlockTracer2.enter(21065);
    Future<T> submit = this.executor.submit(runnable, value);
    BlockTracer2.exit(21065);
    return submit;
  }

  private ThreadExecutor(ScheduledExecutor scheduledExecutor) {
    this.executor = scheduledExecutor;
  }
}
