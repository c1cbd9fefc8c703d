/*
 * Formats and routes log calls to console and file printers. A Builder records the call time and
 * calling thread when it is created. Each log call then builds a Logger from the current
 * Logz.config, with the Builder's argMode and interceptors laid over it, and submits the work to
 * one shared single-thread executor. There the message is formatted, filtered by the enable flag
 * and the level, passed through the interceptors, split into lines and handed to the chosen
 * Printer. UnInitBuilder skips all of this and writes at once to the base-tool logger. Because all
 * instances share the executor and the lazily created printers, messages are processed in the
 * order they were submitted.
 */
package com.dorvinia.cylavik.lzlogan.base

import android.os.Looper
import com.zentezo.component.basetool.env.Environments
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.common.LogzConvert
import com.dorvinia.cylavik.lzlogan.config.LogzConfig
import com.dorvinia.cylavik.lzlogan.interfaces.LogInterceptor
import com.dorvinia.cylavik.lzlogan.tree.DebugPrinter
import com.dorvinia.cylavik.lzlogan.tree.FileSavePrinter
import com.dorvinia.cylavik.lzlogan.tree.Forest
import com.dorvinia.cylavik.lzlogan.tree.ITree
import com.dorvinia.cylavik.lzlogan.tree.Printer
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import com.zentezo.component.basetool.common.Logger as BaseToolLogger

/**
 * Holds the settings for a single call; Builder.build makes a new instance for each log call, so a
 * change to Logz.config takes effect on the next call.
 */
class Logger(
    printMode: Int,
    private val argMode: Int,
    private val minLogLevel: Int,
    private val isEnable: Boolean,
    private val parserLevel: Int,
    private val interceptor: LogInterceptor? = null,
    private val interceptors: LinkedList<LogInterceptor>?
) {
    /**
     * Chosen once, at construction. Flash debug mode forces the forest, which holds both printers;
     * otherwise 0 prints to console, 1 to file, 2 to both, and any other value to file.
     */
    private val tree: Printer = if (debug) {
        forest
    } else when (printMode) {
        0 -> debugTree
        1 -> fileTree
        2 -> forest
        else -> fileTree
    }

    private constructor(config: LogzConfig) : this(config.printMode, config.argMode, config.minLogLevel, config.isEnable, config.parserLevel, null, null)

    /**
     * Time and thread are captured when the Builder is created, not when the executor runs the
     * log, so the printed metadata belongs to the caller's thread.
     */
    open class Builder: ITree {
        val time = System.currentTimeMillis()
        val threadId: Long
        val threadName: String
        val inMainThread: Boolean
        var logLevel: Int? = null
        var argMode: Int? = null
        var interceptor: LogInterceptor? = null
        var addedInterceptor: LinkedList<LogInterceptor>? = null
        var mTag: String? = null

        init {
            val currentThread = Thread.currentThread()
            this.threadId = currentThread.id
            this.threadName = currentThread.name
            // The caller counts as on the main thread only if its id matches the id of the main
            // Looper's thread.
            this.inMainThread = Looper.getMainLooper().thread.id == threadId
        }

        fun logLevel(level: Int): Builder {
            this.logLevel = level
            return this
        }

        // A single interceptor set here replaces the whole interceptor chain in prepareLog,
        // including the global interceptors.
        fun intercept(interceptor: LogInterceptor): Builder {
            this.interceptor = interceptor
            return this
        }

        // Interceptors added here run in the order they were added, after the global ones.
        fun addInterceptor(interceptor: LogInterceptor): Builder {
            if (addedInterceptor == null) {
                addedInterceptor = LinkedList()
            }
            addedInterceptor!!.add(interceptor)
            return this
        }

        fun argMode(mode: Int): Builder {
            this.argMode = mode
            return this
        }

        internal fun tag(mTag: String?): Builder {
            this.mTag = mTag
            return this
        }

        override fun log(level: Int, format: String?, args: Array<out Any?>) {
            // If no tag was set, the tag "EMPTY_TAG" is used.
            build().log(level, format, args, time, inMainThread, threadId, threadName, mTag ?: "EMPTY_TAG")
        }

        override fun log(level: Int, e: Throwable?, format: String?, args: Array<out Any?>) {
            build().log(level, e, format, args, time, inMainThread, threadId, threadName, mTag
                    ?: "EMPTY_TAG")
        }

        override fun log(level: Int, o: Any?) {
            build().log(level, o, time, inMainThread, threadId, threadName, mTag ?: "EMPTY_TAG")
        }

        // Every setting except argMode and the interceptors is read from the live config at the
        // moment of the call.
        fun build(): Logger {
            val config = Logz.config
            return Logger(config.printMode,
                this.argMode ?: config.argMode, config.minLogLevel, config.isEnable, config.parserLevel, interceptor, addedInterceptor)
        }
    }

    /**
     * Writes synchronously to the base-tool logger and discards any exception. When there are no
     * args the format is passed unchanged, so a '%' in it is never interpreted.
     */
    class UnInitBuilder: Builder() {

        override fun log(level: Int, format: String?, args: Array<out Any?>) {
            try {
                BaseToolLogger.getLogger().log(level, mTag ?: "noTag", if (args.isEmpty()) format ?: "" else String.format(format ?: "", *args))
            } catch (e: Exception) {
            }

        }

        override fun log(level: Int, e: Throwable?, format: String?, args: Array<out Any?>) {
            try {
                val logger = BaseToolLogger.getLogger()
                val tag = mTag ?: "noTag"
                val message = if (args.isEmpty()) format ?: "" else String.format(format ?: "", *args)
                logger.log(level, tag, message, e)
            } catch (error: Exception) {
            }
        }

        override fun log(level: Int, o: Any?) {
            try {
                BaseToolLogger.getLogger().log(level, mTag ?: "noTag", o?.toString())
            } catch (error: Exception) {
            }
        }
    }

    /**
     * Drops the message if tag or msg is null, if logging is disabled, or if the level is below
     * minLogLevel (that last check is skipped in debug mode). Interceptors fold left and any null
     * result drops the message: with global [A] and builder [B], msg passes through A and then B.
     */
    private fun prepareLog(level: Int, time: Long, inMainThread: Boolean, threadId: Long, threadName: String, tag: String?, msg: String?) {
        if (tag == null || msg == null || !isEnable || !debug && minLogLevel > level) return
        val message: String = (if (interceptor != null) {
            interceptor.intercept(tag, msg)
        } else {
            val interceptors = LogzConfig.globalLogInterceptors
            (if ((this.interceptors == null || this.interceptors.isEmpty()) && interceptors.isEmpty()) {
                msg
            } else {
                (if (this.interceptors != null) interceptors + this.interceptors else interceptors).fold<LogInterceptor, String?>(msg) { acc, interceptor ->
                    if (acc != null) {
                        interceptor.intercept(tag, acc)
                    } else null
                }
            })
        }) ?: return
        // Each line is printed separately with the same metadata, so "a\nb" produces two printLog
        // calls.
        message.split("\n").forEach {
            tree.printLog(level, time, inMainThread, threadId, threadName, tag, it)
        }
    }

    fun log(level: Int, format: String?, args: Array<out Any?>, time: Long, inMainThread: Boolean, threadId: Long, threadName: String, tag: String?) {
        // All formatting runs on the executor thread, so the caller does no string work.
        executor.execute {
            if (format == null) return@execute
            val msg: String
            if (args.isNotEmpty()) {
                // argMode 10 joins the args with spaces instead of formatting
                if (argMode == 10) {
                    // With format "id" and args [3, null], the result is "id 3 null".
                    var message: String = format
                    args.forEach {
                        message += (" " + it)
                    }
                    msg = message
                } else {
                    msg = try {
                        // Uses the default locale. A mismatched specifier or argument throws and
                        // falls through to joining the args.
                        String.format(format, *args)
                    } catch (e: Exception) {
                        // Invalid format: fall back to joining the args
                        var message: String = format
                        args.forEach {
                            message += (" " + it)
                        }
                        message
                    }
                }
            } else {
                msg = format
            }
            prepareLog(level, time, inMainThread, threadId, threadName, tag, msg)
        }
    }

    fun log(level: Int, e: Throwable?, format: String?, args: Array<out Any?>, time: Long, inMainThread: Boolean, threadId: Long, threadName: String, tag: String?) {
        // The throwable and the formatted text are combined into one message before filtering.
        executor.execute { prepareLog(level, time, inMainThread, threadId, threadName, tag, LogzConvert.getCombineLogMsg(e, format, *args)) }
    }

    fun log(level: Int, o: Any?, time: Long, inMainThread: Boolean, threadId: Long, threadName: String, tag: String?) {
        // The object is rendered to text, with parserLevel passed to the converter.
        executor.execute { prepareLog(level, time, inMainThread, threadId, threadName, tag, LogzConvert.objectToString(o, parserLevel)) }
    }

    /**
     * Read on every access, so a change of mode affects level filtering on the next call, while
     * the printer choice stays fixed for the instance.
     */
    private val debug: Boolean
        get() = Environments.isFlashDebugMode()

    companion object {

        internal val debugTree: DebugPrinter by lazy { DebugPrinter() }

        internal val fileTree: FileSavePrinter by lazy { FileSavePrinter() }

        private val forest: Forest by lazy {
            val trees = arrayOf<Printer>(debugTree, fileTree)
            Forest(*trees)
        }

        // A single thread, so log order across all Logger instances follows the order of
        // submission.
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
