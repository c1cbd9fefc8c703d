/*
 * Sends error reports to a pluggable Reporter and buffers them until one is installed. report
 * stamps each call with a time, the current activity's class, the foreground state and the thread
 * name, then hands it to the current reporter. The default reporter stores entries in a shared
 * list under that list's lock. setReporter installs the new reporter, then replays the list in
 * arrival order and clears it.
 */
package com.zentezo.component.basetool.common

import com.zentezo.component.basetool.ntp.NtpDelegate
import java.util.LinkedList

object ExceptionReporter {
    /**
     * Guarded by its own monitor, both in DefaultReporter and in setReporter.
     */
    private val dataList by lazy { LinkedList<ReportEntry>() }

    private val DEFAULT_REPORTER = DefaultReporter()
    private var reporter: Reporter = DEFAULT_REPORTER

    fun setReporter(reporter: Reporter) {
        // Assigned before the replay, so reports made from now on skip the buffer and go straight
        // to the new reporter.
        this.reporter = reporter
        synchronized(dataList) {
            dataList.forEach { entry ->
                if (entry.errMsg != null) {
                    reporter.reportMessage(entry.time, entry.className, entry.isForeground, entry.libName, entry.detail, entry.threadName, entry.errMsg, entry.throwable, entry.map)
                } else {
                    reporter.reportThrowable(entry.time, entry.className, entry.isForeground, entry.libName, entry.detail, entry.threadName, entry.throwable!!, entry.map)
                }
            }
            dataList.clear()
        }


    }


    fun report(libName: String, detail: String?, errMsg: String, e: Throwable?, map: Map<*, *>? = null) {
        // Always goes through reportMessage, and a null e becomes a CustomException carrying
        // errMsg. className is null when no activity has resumed or it was collected.
        reporter.reportMessage(NtpDelegate.currentTime, AppStateWatcher.currentActivity?.get()?.componentName?.className, AppStateWatcher.isForeground ?: false, libName, detail, Thread.currentThread().name, errMsg, e ?: CustomException(errMsg, null), map)
    }

    private class ReportEntry(
        val time: Long,
        val className: String?,
        val isForeground: Boolean,
        val libName: String,
        val detail: String?,
        val threadName: String,
        val errMsg: String?,
        val throwable: Throwable?,
        val map: Map<*, *>?
    )


    interface Reporter {
        fun reportMessage(time: Long, className: String?, isForeground: Boolean, libName: String, detail: String?, threadName: String,  errMsg: String, throwable: Throwable?, map: Map<*, *>?)
        fun reportThrowable(time: Long, className: String?, isForeground: Boolean, libName: String, detail: String?, threadName: String,  throwable: Throwable, map: Map<*, *>?)
    }

    // Buffers reports until a real reporter is set
    private class DefaultReporter : Reporter {

        override fun reportMessage(time: Long, className: String?, isForeground: Boolean, libName: String, detail: String?, threadName: String,  errMsg: String, throwable: Throwable?, map: Map<*, *>?) {
            synchronized(dataList) {
                // The throwable is wrapped again in a CustomException, so a replayed message
                // report carries errMsg with the original as its cause.
                dataList.add(ReportEntry(time, className, isForeground, libName, detail, threadName, errMsg, CustomException(errMsg, throwable), map))
            }
        }

        override fun reportThrowable(time: Long, className: String?, isForeground: Boolean, libName: String, detail: String?, threadName: String,  throwable: Throwable, map: Map<*, *>?) {
            synchronized(dataList) {
                dataList.add(ReportEntry(time, className, isForeground, libName, detail, threadName, null, throwable, map))
            }
        }
    }

}
