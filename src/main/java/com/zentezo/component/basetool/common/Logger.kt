/*
 * Defines a logging interface and a process-wide holder for its current implementation. Before
 * `setLogger` is called, the default forwarder prints each line to Logcat with a prefixed tag and
 * keeps it in a list. `setLogger` installs the real logger and replays the stored lines to it in
 * order. Callers that already hold the forwarder keep working afterwards, because it passes calls
 * on to whatever logger is current.
 */
package com.zentezo.component.basetool.common

import android.util.Log
import java.util.LinkedList

interface Logger {

    fun log(priority: Int, tag: String, message: String?)

    /**
     * Joins the message (null becomes empty) and the throwable's stack trace with a newline, then
     * sends the result through the three-argument log.
     */
    fun log(priority: Int, tag: String, message: String?, throwable: Throwable?) {
        log(
            priority,
            tag,
            "${message ?: ""} \n ${Log.getStackTraceString(throwable)}"
        )
    }

    companion object {
        // Buffers log calls until a real logger is installed
        private val forwarder: Logger = object : TenantLogger {

            override fun logForTenant(tenant: String, priority: Int, tag: String, message: String?) {
                // Turns the tenant into a tag prefix, such as "t1" and "Net" becoming "t1:Net".
                // The line then goes through log below, so it is buffered or forwarded like any
                // other line.
                return log(priority, "$tenant:$tag", message)
            }

            override fun log(priority: Int, tag: String, message: String?) {
                synchronized(logList) {
                    // An identity check under the list lock decides between buffering and
                    // forwarding. It stays true until setLogger replaces the forwarder.
                    if (logger === this) {
                        Log.println(priority, "logz初始化前日志：$tag", message ?: "")
                        logList.add(Triple(priority, tag, message))
                    } else {
                        logger.log(
                            priority, tag, message
                        )
                    }
                }
            }
        }

        private val logList: LinkedList<Triple<Int, String, String?>> by lazy { LinkedList<Triple<Int, String, String?>>() }

        private var logger: Logger = forwarder

        fun getLogger(): Logger = logger

        fun createLogger(name: String): Logger {
            return NamedLogger(name)
        }

        /**
         * The buffered triples are replayed in order with their original priority, tag and
         * message, then the list is cleared.
         */
        fun setLogger(value: Logger) {
            logger = value
            synchronized(logList) {
                for (logItem in logList) {
                    value.log(
                        logItem.first,
                        logItem.second,
                        logItem.third
                    )
                }
                logList.clear()
            }
        }
    }
}
