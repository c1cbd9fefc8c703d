/*
 * Holds the outcome of one asynchronous operation. The first call to setResult or setException
 * stores a value or an exception under lock, wakes threads waiting on that lock and runs every
 * listener queued so far. A listener added after completion is called at once on the adding thread
 * instead of being queued. The add methods without an executor use LoginEvent.getExecutor(), and
 * every add method returns this task so calls can be chained.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import taskapi.AnimationHelper;
import taskapi.InviteRecord;
import taskapi.InviteResult;
import taskapi.LoginEvent;
import taskapi.MessageDialog;
import taskapi.OnFailureListener;

public final class TaskImpl extends AnimationHelper {
   public final Object lock = new Object();
   /**
    * Queued listeners. This is set to null after notifyListeners loops over them. No later add
    * reaches it, because addListener only adds while completed is false, and completed is never
    * reset.
    */
   public List listeners;
   public boolean completed;
   public Object result;
   public Exception exception;
   public volatile boolean canceled;

   public TaskImpl() {
      this.listeners = new ArrayList();
   }

   @Override
   public final Exception getException() {
      synchronized (lock) {
         return exception;
      }
   }

   @Override
   public final Object getResult() {
      BlockTracer2.enter(57552);
      synchronized (lock) {
         // A failed task throws here instead of returning, and the stored exception becomes the
         // cause. A task that is not yet complete returns null.
         if (exception != null) {
            RuntimeException wrapped = new RuntimeException(exception);
            BlockTracer2.exit(57552);
            throw wrapped;
         } else {
            Object value = result;
            BlockTracer2.exit(57552);
            return value;
         }
      }
   }

   @Override
   public final boolean isSuccessful() {
      BlockTracer2.enter(57551);
      synchronized (lock) {
         // All three must hold. For example, a completed task with an exception set reports false,
         // and so does a completed task whose canceled flag is true.
         boolean successful = completed && !isCanceled() && exception == null;
         BlockTracer2.exit(57551);
         return successful;
      }
   }

   @Override
   public final boolean isCanceled() {
      return canceled;
   }

   @Override
   public final boolean isComplete() {
      synchronized (lock) {
         return completed;
      }
   }

   @Override
   public final AnimationHelper addOnSuccessListener(MessageDialog listener) {
      BlockTracer2.enter(57562);
      AnimationHelper task = this.addOnSuccessListener(LoginEvent.getExecutor(), listener);
      BlockTracer2.exit(57562);
      return task;
   }

   public final AnimationHelper addOnSuccessListener(Executor executor, MessageDialog listener) {
      BlockTracer2.enter(57563);
      AnimationHelper task = this.addListener(new SuccessExecutorListener(executor, listener));
      BlockTracer2.exit(57563);
      return task;
   }

   @Override
   public final AnimationHelper addOnFailureListener(OnFailureListener listener) {
      BlockTracer2.enter(57565);
      AnimationHelper task = this.addOnFailureListener(LoginEvent.getExecutor(), listener);
      BlockTracer2.exit(57565);
      return task;
   }

   public final AnimationHelper addOnFailureListener(Executor executor, OnFailureListener listener) {
      BlockTracer2.enter(57566);
      AnimationHelper task = this.addListener(new FailureExecutorListener(executor, listener));
      BlockTracer2.exit(57566);
      return task;
   }

   @Override
   public final AnimationHelper addOnCompleteListener(InviteResult listener) {
      BlockTracer2.enter(57559);
      AnimationHelper task = this.addOnCompleteListener(LoginEvent.getExecutor(), listener);
      BlockTracer2.exit(57559);
      return task;
   }

   public final AnimationHelper addOnCompleteListener(Executor executor, InviteResult listener) {
      BlockTracer2.enter(57560);
      AnimationHelper task = this.addListener(new CompleteExecutorListener(executor, listener));
      BlockTracer2.exit(57560);
      return task;
   }

   public final AnimationHelper addListener(InviteRecord listener) {
      BlockTracer2.enter(57558);
      boolean complete;
      synchronized (lock) {
         // Java monitors are reentrant, so isComplete takes lock again without blocking. Checking
         // and adding within one hold of the lock stops a completion from slipping between the
         // check and the add, which would leave the listener never called.
         complete = isComplete();
         if (!complete) {
            listeners.add(listener);
         }
      }

      // An already finished task notifies the new listener right away, outside the lock.
      if (complete) {
         listener.onComplete(this);
      }

      BlockTracer2.exit(57558);
      return this;
   }

   public final void notifyListeners() {
      BlockTracer2.enter(57557);
      synchronized (lock) {
         Iterator iterator = listeners.iterator();

         while (iterator.hasNext()) {
            InviteRecord listener = (InviteRecord) iterator.next();

            try {
               // This runs while lock is held, so other threads calling addListener or the locked
               // getters wait until all listeners return. A listener that throws ends the loop:
               // later listeners are skipped, the list is not cleared, and the exception escapes
               // through setResult or setException.
               listener.onComplete(this);
            } catch (RuntimeException e) {
               BlockTracer2.exit(57557);
               throw e;
            } catch (Exception e) {
               RuntimeException wrapped = new RuntimeException(e);
               BlockTracer2.exit(57557);
               throw wrapped;
            }
         }

         listeners = null;
         BlockTracer2.exit(57557);
      }
   }

   public final void setResult(Object result) {
      BlockTracer2.enter(57554);
      synchronized (lock) {
         // Only the first completion counts. Later setResult or setException calls are ignored
         // without error.
         if (!completed) {
            // This is set before notifying. A callback that adds another listener on this thread
            // then takes the immediate path in addListener, rather than modifying the list being
            // iterated.
            completed = true;
            this.result = result;
            lock.notifyAll();
            notifyListeners();
         }

         BlockTracer2.exit(57554);
      }
   }

   public final void setException(Exception exception) {
      BlockTracer2.enter(57556);
      synchronized (lock) {
         if (!completed) {
            completed = true;
            // A null argument still completes the task. Because exception stays null, the task
            // then reports success with a null result.
            this.exception = exception;
            lock.notifyAll();
            notifyListeners();
         }

         BlockTracer2.exit(57556);
      }
   }
}
