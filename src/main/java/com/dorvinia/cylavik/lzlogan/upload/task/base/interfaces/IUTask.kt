/*
 * Defines the contract for log-handling tasks, which receive a Context and a RealSendRunnable. It
 * also holds the result codes 1 to 5 and a builder interface that can set an optional Boolean
 * callback before build. Tasks are scheduled through execute on one shared two-thread pool, which
 * is created lazily on first use.
 */
package com.dorvinia.cylavik.lzlogan.upload.task.base.interfaces

import android.content.Context
import com.dorvinia.cylavik.lzlogan.upload.RealSendRunnable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 所有处理日志的task需实现的接口
 */
interface IUTask {
    fun runTask(context: Context?, runnable: RealSendRunnable)

    /**
     * STATE_FAIL_ALL 全失败
     * STATE_SUCCESS_ALL 全成功
     * STATE_SUCCESS_PART 成功部分
     * STATE_NO_MATCH 无匹配
     */
    companion object {
        const val STATE_SUCCESS_ALL = 1
        const val STATE_SUCCESS_PART = 2
        const val STATE_FAIL_ALL = 3

        /**
         * 没有要处理的文件
         */
        const val STATE_NO_MATCH = 4
        const val STATE_NOT_ALLOW_UPLOAD = 5

        private val taskExecutors by lazy {
            Executors.newScheduledThreadPool(2)
        }

        // Runs task once after l milliseconds (0 by default). If the schedule call throws, for
        // example because the pool rejects the task, the error is printed and swallowed, so the
        // task does not run.
        internal fun execute(l: Long = 0L, task: () -> Unit) {
            try {
                taskExecutors.schedule(task, l, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    interface TaskBuilder<T : IUTask> {
        fun build(): T
        fun setCallback(callback: ((Boolean) -> Unit)?): TaskBuilder<T>
    }
}
