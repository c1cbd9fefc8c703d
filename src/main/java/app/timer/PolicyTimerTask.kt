/*
 * Runs a ClickAction after a delay, optionally repeating, on a lazily created background
 * HandlerThread. start replaces any pending runnable with a new one that reposts itself while
 * repeating. reschedule moves the current runnable to a new delay, and removeTask cancels a posted
 * runnable.
 */
package app.timer

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import callback.ClickAction

class PolicyTimerTask(
    private var delayMillis: Long,
    private var repeating: Boolean,
    executor: ClickAction
) {
    private val tag = "policy.TimerTask"
    private var callback: ClickAction? = executor
    private var task: Runnable? = null
    private var paused = false

    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null

    fun checkHandlerThread() {
        val thread = this.handlerThread
        if (thread != null && thread.isAlive) {
            // alive
        } else {
            // Locks on the class, shared by all instances, and rechecks the field so concurrent
            // callers create only one thread. The uncaught-exception handler clears the field, so
            // the next call creates a fresh thread.
            synchronized(PolicyTimerTask::class.java) {
                if (this.handlerThread == null) {
                    val tempThread = HandlerThread("policy_timer_thread")
                    this.handlerThread = tempThread
                    tempThread.start()
                    this.handlerThread?.uncaughtExceptionHandler =
                        Thread.UncaughtExceptionHandler { _, e ->
                            Log.e(tag, "timer thread exception:${e.message}")
                            this.handlerThread = null
                        }
                    Log.i(tag, "checkHandlerThread init.")
                    this.handler = Handler(this.handlerThread!!.getLooper())
                }
            }
        }
    }

    private fun postTask(runnable: Runnable?, delay: Long) {
        if (runnable != null) {
            checkHandlerThread()
            handler?.postDelayed(runnable, delay)
        }
    }
    
    fun removeTask(runnable: Runnable?) {
        if (runnable != null) {
            handler?.removeCallbacks(runnable)
        }
    }

    fun reschedule(delay: Long) {
        val task = this.task ?: return
        // The old posting is removed first, so this call leaves at most one pending run; a
        // negative delay is clamped, for example -50 posts with 0.
        removeTask(task)
        if (!paused) { // 只有非paused状态下才能reschedule
            postTask(this.task, if (delay < 0) 0 else delay)
        }
    }

    fun start() {
        if (callback == null) return
        checkHandlerThread()
        removeTask(task)
        task = object : Runnable {
            override fun run() {
                callback?.invoke()
                // The identity check stops a runnable that a later start has replaced from
                // reposting itself, so only the newest task keeps repeating.
                if (repeating && task === this) {
                    postTask(this, if (delayMillis < 0) 0 else delayMillis)
                }
            }
        }
        postTask(task, delayMillis)
    }
}
