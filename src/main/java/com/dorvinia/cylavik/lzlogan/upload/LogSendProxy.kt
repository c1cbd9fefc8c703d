/*
 * Holds a single RealSendRunnable and hands it, with the context the proxy was built with, to each
 * task's runTask.
 */
package com.dorvinia.cylavik.lzlogan.upload

import android.content.Context
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.upload.task.base.interfaces.IUTask

/**
 * 上传任务入口：每个任务都交给同一个 RealSendRunnable 上传
 */
class LogSendProxy private constructor(private val context: Context) {

    private val runnable = RealSendRunnable(context)

    fun runTask(task: IUTask) {
        task.runTask(context, runnable)
    }

    companion object {
        /**
         * The proxy is created on the first access after Logz.context is set, under double-checked
         * locking. Later accesses return that same proxy.
         */
        @Volatile
        private var proxy: LogSendProxy? = null

        /** Logz.init 之前没有 context，为 null */
        @JvmStatic
        val instance: LogSendProxy?
            get() = proxy ?: Logz.context?.let { context ->
                synchronized(this) { proxy ?: LogSendProxy(context).also { proxy = it } }
            }
    }
}
