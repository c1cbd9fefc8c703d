/*
 * Writes a tombstone and a companion info file for a Unity crash log, then passes both paths to
 * CrashEventReporter. initialize must be called first: it supplies the context, pid, process name,
 * app id and directory that handleException uses. Without a context, nothing is reported. Version
 * text is read live from TKCrashTracer.appVersion.
 */
package com.zentezo.component.tekiapm.crash

import android.content.Context
import android.os.Process
import android.text.TextUtils
import androidx.annotation.Keep
import com.zentezo.component.tekiapm.crash.util.AppVersionUtils
import com.zentezo.component.tekiapm.crash.util.RelateInfoUtil
import logging.TekiLogger
import java.io.File
import java.io.RandomAccessFile
import java.nio.charset.Charset
import java.util.Date
import java.util.Locale

@Keep
class UnityCrashHandler {
    companion object {
        private const val TAG = "UnityCrashHandler"
        /**
         * One shared instance, created on first access under a lock.
         */
        val instance: UnityCrashHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UnityCrashHandler()
        }
    }

    /**
     * Taken when the singleton is created. It is the start time used in the header, the info file
     * and the tombstone file name.
     */
    private val startTime: Date = Date()
    private val appVersion: String?
        get() = TKCrashTracer.appVersion
    private var context: Context? = null
    private var processName: String? = null
    private var appId: String? = null
    private var pid = 0
    private var logDir: String? = null


    private fun getEmergency(crashLog: String, date: Date): String {
        return (AppVersionUtils.buildHeader(
            startTime,
            date,
            "unity",
            appId ?: "unknown",
            appVersion ?: "unknown"
        ) + "pid: " + pid + ", tid: " + Process.myTid() + " >>> " + processName + " <<<\n\n" + crashLog)
            .trim()
    }

    fun handleException(crashLog: String) {
        TekiLogger.error(TAG, "UnityCrashHandler handleException start")
        val date = Date()
        // The name uses startTime, not the crash date, in microseconds padded to 20 digits. For
        // example, startTime.time 1700 gives
        // logDir/tombstone_00000000000001700000_<version>_<process>.unity.tkcrash. A null logDir
        // or appVersion is formatted as the text null.
        val tombstoneFile = try {
            FileManager.instance.createFile(
                String.format(
                    Locale.US,
                    "%s/%s_%020d_%s_%s%s",
                    logDir,
                    "tombstone",
                    startTime.time * 1000,
                    appVersion,
                    processName,
                    ".unity.tkcrash"
                )
            )
        } catch (e: Exception) {
            TekiLogger.warnThrowable("tkcrash", "UnityCrashHandler create tombstoneFile failed", e)
            null
        }
        // A failure here only drops the header block; the tombstone still gets the crash header,
        // footer and separator line.
        val messageEmergency = try {
            getEmergency(crashLog, date)
        } catch (e: Exception) {
            TekiLogger.warnThrowable(
                "tkcrash",
                "UnityCrashHandler getEmergency failed",
                e
            )
            null
        }
        var infoFile: File? = null
        if (tombstoneFile != null && tombstoneFile.exists()) {
            var raf: RandomAccessFile? = null
            try {
                // Mode rws writes both content and metadata synchronously to the device on each
                // write.
                raf = RandomAccessFile(tombstoneFile, "rws")
                if (messageEmergency != null) {
                    raf.write(messageEmergency.toByteArray(Charset.forName("UTF-8")))
                }
                raf.write(AppVersionUtils.getCrashHeader().toByteArray(Charset.forName("UTF-8")))
                raf.write(AppVersionUtils.getCrashFooter().toByteArray(Charset.forName("UTF-8")))
                raf.write("\n+++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++".toByteArray(Charset.forName("UTF-8")))
            } catch (e: Exception) {
                TekiLogger.warnThrowable(
                    TAG,
                    "UnityCrashHandler write log file failed",
                    e
                )
            } finally {
                try {
                    raf?.close()
                } catch (e: Exception) {
                }
            }
            // info file
            infoFile = RelateInfoUtil.createInfoFile(tombstoneFile.absolutePath)
            // Errors while writing the info file are logged, and control falls through to the
            // existence check below.
            try {
                val message = RelateInfoUtil.buildCrashInfo(
                    context,
                    startTime,
                    date,
                    "unity"
                ).toString() + "\n"
                if (infoFile != null && infoFile.exists() && !TextUtils.isEmpty(message)) {
                    RelateInfoUtil.writeRelateInfo(infoFile, message)
                }
            } catch (e: Exception) {
                TekiLogger.warnThrowable("tkcrash", "UnityCrashHandler getRelateInfo failed", e)
            }
        }
        // Both files must exist; a failure in either earlier step ends the handler here without
        // reporting.
        if (infoFile == null || !infoFile.exists() || tombstoneFile == null || !tombstoneFile.exists()) {
            TekiLogger.error(
                "tkcrash",
                "UnityCrashHandler report file not found info:" + infoFile?.exists() + " ,tombstone:" + tombstoneFile?.exists()
            )
            return
        }
        // Null until initialize runs.
        if (context != null) {
            CrashEventReporter.reportCrashEvent(
                context!!,
                infoFile.absolutePath,
                tombstoneFile.absolutePath
            )
        } else {
            TekiLogger.error("tkcrash", "UnityCrashHandler context is null")
        }
    }

    /**
     * Stores the values handleException reads. An empty or null process name becomes unknown; the
     * other arguments are kept as given.
     */
    fun initialize(context: Context, pid: Int, processName: String?, appId: String?, logDir: String?) {
        this.context = context
        this.pid = pid
        this.processName = if (TextUtils.isEmpty(processName)) "unknown" else processName
        this.appId = appId
        this.logDir = logDir
    }
}
