/*
 * Installs itself as the default uncaught-exception handler. On a crash it writes a tombstone,
 * then an info file beside it, calls the error handler with the crash text and, when uploads are
 * on and a context is set, reports both paths. Any step that fails ends the write early.
 * initialize fills the fields the write uses, and start records the handler it replaces, which
 * gets the exception after the write in every case.
 */
package com.zentezo.component.tekiapm.crash

import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.zentezo.component.tekiapm.crash.util.AppVersionUtils
import com.zentezo.component.tekiapm.crash.util.RelateInfoUtil
import logging.TekiLogger
import java.util.Date
import java.util.Locale

/**
 * Catches uncaught Java exceptions: writes a tombstone file and its info file, hands the text to
 * the error handler, reports both files when uploads are on, then passes the exception on to the
 * handler that was installed before.
 */
class JavaCrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    companion object {
        private const val TAG = "JavaCrashHandler"
        val instance: JavaCrashHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JavaCrashHandler() }
    }

    /**
     * Set once when the instance is made; the tombstone name uses it, so a second crash in this
     * process appends to the same file.
     */
    private val startTime = Date()
    private var context: Context? = null
    private var pid = 0
    private var processName: String? = null
    private var appId: String? = null
    private var logDir: String? = null
    private var uploadEnabled = true
    private var errorHandler: TombstoneListener? = null
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    /** The batch, line, sampling and package settings shape the native writer; Java crashes are written whole. */
    @Suppress("UNUSED_PARAMETER")
    fun initialize(
        context: Context?, pid: Int, processName: String?, appId: String?, logDir: String?,
        uploadEnabled: Boolean, batchSize: Int, flushCount: Int, maxLineLength: Int,
        anrEnabled: Boolean, nativeEnabled: Boolean, networkCheck: Boolean, sampleRate: Int,
        ignoredPackages: Array<String>?, errorHandler: TombstoneListener?
    ) {
        this.context = context
        this.pid = pid
        // An empty or null name becomes "unknown" in the file name and the thread line.
        this.processName = if (TextUtils.isEmpty(processName)) "unknown" else processName
        this.appId = appId
        this.logDir = logDir
        this.uploadEnabled = uploadEnabled
        this.errorHandler = errorHandler
    }

    /** Installs this handler as the default one; a second call changes nothing. */
    fun start() {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // Without this check, a second start would store this handler as its own previous one and
        // call itself forever.
        if (current === this) return
        previousHandler = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Failures while writing are logged and swallowed so the earlier handler still runs.
        try {
            handleException(thread, throwable)
        } catch (e: Throwable) {
            TekiLogger.warnThrowable(TAG, "handleException failed", e)
        }
        previousHandler?.uncaughtException(thread, throwable)
    }

    private fun handleException(thread: Thread, throwable: Throwable) {
        val date = Date()
        val appVersion = TKCrashTracer.appVersion ?: "unknown"
        // %020d pads the start time times 1000 to 20 digits, so 1,700,000,000,000 becomes
        // 00001700000000000000 and names sort by time; FileManager.maintain sorts tombstones by
        // name.
        val tombstoneFile = FileManager.instance.createFile(
            String.format(
                Locale.US, "%s/%s_%020d_%s_%s%s", logDir, "tombstone", startTime.time * 1000,
                appVersion, processName, ".java.tkcrash"
            )
        ) ?: return
        // This text goes to the error handler; the crash header and footer are added only in the
        // file.
        val text = AppVersionUtils.buildHeader(startTime, date, "java", appId ?: "unknown", appVersion) +
            "pid: " + pid + ", tid: " + Process.myTid() + ", name: " + thread.name + " >>> " + processName +
            " <<<\n\njava stacktrace:\n" + Log.getStackTraceString(throwable)
        tombstoneFile.appendText(text + AppVersionUtils.getCrashHeader() + AppVersionUtils.getCrashFooter())
        val infoFile = RelateInfoUtil.createInfoFile(tombstoneFile.absolutePath) ?: return
        RelateInfoUtil.writeRelateInfo(infoFile, RelateInfoUtil.buildCrashInfo(context, startTime, date, "java").toString() + "\n")
        errorHandler?.onTombstone(TKCrashTracer.packageName, text, null)
        val ctx = context ?: return
        if (uploadEnabled) {
            CrashEventReporter.reportCrashEvent(ctx, infoFile.absolutePath, tombstoneFile.absolutePath)
        }
    }
}
