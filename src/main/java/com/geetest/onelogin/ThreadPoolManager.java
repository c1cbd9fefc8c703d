/*
 * Holds a lazily created, process-wide set of executors, all built from the same thread factory.
 * They are a fixed pool of 15 threads with an unbounded queue for plain tasks, a 5-thread
 * scheduled pool for delayed and repeating tasks, and a single-thread executor. getInstance uses
 * double-checked locking on a volatile field. After shutdown, callers still holding the old
 * manager have execute calls skipped, while schedule calls throw.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
   private final ThreadPoolExecutor executor;
   private final ScheduledExecutorService scheduledExecutor;
   private final ExecutorService singleExecutor;

   private ThreadPoolManager() {
      Logger3.logDebug("new ThreadPoolExecutor");
      LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();
      // Core and maximum sizes are both 15 and the queue is unbounded, so extra tasks wait in the
      // queue instead of adding threads. The zero keep-alive has no effect because core threads do
      // not time out by default.
      executor = new ThreadPoolExecutor(15, 15, 0, TimeUnit.MILLISECONDS, blockingQueue, ThreadFactories.getThreadFactory());
      scheduledExecutor = Executors.newScheduledThreadPool(5, ThreadFactories.getThreadFactory());
      singleExecutor = Executors.newSingleThreadExecutor(ThreadFactories.getThreadFactory());
   }

   /**
    * volatile makes the fully built manager visible to threads that read it without taking the
    * lock.
    */
   private static volatile ThreadPoolManager instance;
   public static ThreadPoolManager getInstance() {
      BlockTracer2.enter(69812);
      if (instance == null) {
         synchronized (ThreadPoolManager.class) {
            try {
               // Checked again inside the lock so that two threads racing past the first check
               // create only one manager.
               if (instance == null) {
                  instance = new ThreadPoolManager();
               }
            } catch (Throwable e) {
               BlockTracer2.exit(69812);
               throw e;
            }
         }
      }
      ThreadPoolManager manager = instance;
      BlockTracer2.exit(69812);
      return manager;
   }

   public void execute(Runnable runnable) {
      BlockTracer2.enter(69813);
      Logger3.logDebug("mExecutor.execute(runnable);");
      try {
         // Tasks sent after shutdown are skipped. A rejection that races with shutdown is caught
         // and only logged.
         if (!executor.isShutdown()) {
            executor.execute(runnable);
         }
      } catch (RejectedExecutionException e) {
         Logger3.logDebug("RejectedExecutionException" + e.getMessage());
      }
      BlockTracer2.exit(69813);
   }

   public ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit unit) {
      BlockTracer2.enter(69814);
      // Unlike execute, this does not check for shutdown, so scheduling on a shut-down manager
      // throws RejectedExecutionException to the caller.
      ScheduledFuture future = scheduledExecutor.schedule(runnable, delay, unit);
      BlockTracer2.exit(69814);
      return future;
   }

   public ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
      BlockTracer2.enter(69815);
      // Each run starts delay after the previous run finishes, so runs of one command never
      // overlap.
      ScheduledFuture future = scheduledExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
      BlockTracer2.exit(69815);
      return future;
   }

   public void shutdown() {
      BlockTracer2.enter(69816);
      if (!executor.isShutdown()) {
         // shutdown lets queued and running tasks finish but accepts no new ones.
         executor.shutdown();
      }
      if (!scheduledExecutor.isShutdown()) {
         scheduledExecutor.shutdown();
      }
      if (!singleExecutor.isShutdown()) {
         singleExecutor.shutdown();
      }
      // Clearing the instance makes the next getInstance build a new manager with new threads.
      instance = null;
      BlockTracer2.exit(69816);
   }
}
