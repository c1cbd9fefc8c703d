/*
 * Static and instance helpers around tasks. await reads a task's outcome, and
 * assertNotOnMainThread rejects the main thread. call runs a Callable on an executor and returns a
 * task completed from that run. BlockingListener releases a one-shot latch on either outcome.
 */
package app.tasks;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import taskapi.AnimationHelper;
import taskapi.LoginAnalytics;
import taskapi.MessageDialog;
import taskapi.OnFailureListener;

public final class Tasks {
   public static Object await(AnimationHelper task) throws ExecutionException {
      BlockTracer2.enter(58820);
      // This never waits. It reads the current state once, so a pending task is reported as a
      // failure. For a pending TaskImpl, the ExecutionException's cause is null.
      if (task.isSuccessful()) {
         Object result = task.getResult();
         BlockTracer2.exit(58820);
         return result;
      } else {
         ExecutionException exception = new ExecutionException(task.getException());
         BlockTracer2.exit(58820);
         throw exception;
      }
   }

   public static void assertNotOnMainThread(String errorMessage) {
      BlockTracer2.enter(58821);
      // A thread without a Looper gets null from myLooper, which never equals the main looper, so
      // such threads pass.
      if (Looper.myLooper() == Looper.getMainLooper()) {
         IllegalStateException exception = new IllegalStateException(errorMessage);
         BlockTracer2.exit(58821);
         throw exception;
      } else {
         BlockTracer2.exit(58821);
      }
   }

   public final AnimationHelper call(Executor executor, Callable callable) {
      BlockTracer2.enter(58815);
      LoginAnalytics source = new LoginAnalytics();

      try {
         executor.execute(new Runnable() {
            @Override
            public final void run() {
               BlockTracer2.enter(58023);

               try {
                  source.setResult(callable.call());
               } catch (Exception e) {
                  source.setException(e);
               }

               BlockTracer2.exit(58023);
            }
         });
      } catch (Exception e) {
         // This covers execute itself throwing, for example when the executor rejects the work, so
         // the returned task still completes with that exception.
         source.setException(e);
      }

      AnimationHelper task = source.getTask();
      BlockTracer2.exit(58815);
      return task;
   }

   public static final class BlockingListener implements OnFailureListener, MessageDialog {
      /**
       * Count of one: the first success or failure releases waiters, and later calls leave the
       * count at zero. The outcome itself is not stored.
       */
      public final CountDownLatch latch = new CountDownLatch(1);

      @Override
      public final void onSuccess(Object result) {
         BlockTracer2.enter(58371);
         this.latch.countDown();
         BlockTracer2.exit(58371);
      }

      @Override
      public final void onFailure(Exception exception) {
         BlockTracer2.enter(58370);
         this.latch.countDown();
         BlockTracer2.exit(58370);
      }
   }
}
