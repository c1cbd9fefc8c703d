/*
 * Uploads crash reports stored under the app's files directory as real-time stats events, and
 * deletes a report's files only after its upload succeeds. A fresh crash goes through
 * reportCrashEvent, which hands the upload to ApmThreads.reportExecutor and blocks the caller for
 * up to two seconds on a barrier it shares with that task. Leftover tombstones and historical
 * native-crash .pb files are picked up later, only in the main process. Each of those files is
 * paired with a sibling "_info" JSON file whose keys become event fields. Unreadable leftovers are
 * deleted at once, while a failed upload leaves the files for the next pass.
 */
package com.zentezo.component.tekiapm.crash

import android.content.Context
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.tekiapm.utils.ApmThreads
import logging.TekiLogger
import org.json.JSONObject
import app.stats2.StatsManager
import java.io.File
import java.util.HashMap
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

internal object CrashEventReporter {

    private const val TAG = "CrashEventReporter"

    /**
     * 超过这个大小的异常文件，不立即上报，留到下次启动再上报
     */
    private const val MAX_REPORT_SIZE = (530.0 * 1024.0).toLong()

    /**
     * Sends one tombstone at once. It returns early, leaving the files on disk, when there is no
     * network, no crash directory, an unreadable file or an oversized tombstone.
     */
    fun reportCrashEvent(context: Context, infoFilePath: String, crashLogPath: String) {
        if (!NetStateWatcher.isConnected()) {
            TekiLogger.info(TAG, "reportCrashEventImmediately no network，cancel report:${crashLogPath}")
            return
        }

        if (!getCrashDirectory(context).exists()) {
            TekiLogger.info(TAG, "reportCrashEventImmediately the crash directory not found\n!")
            return
        }
        val tombstoneFile = File(crashLogPath)
        if (!tombstoneFile.exists()) return
        TekiLogger.info(TAG, "reportCrashEventImmediately check tombstoneFile exist: ${tombstoneFile.name}")
        val reportMap: HashMap<String, Any> = HashMap()

        val infoFile = File(infoFilePath)
        // The info JSON is copied into the map here, and a failure is only logged. The
        // readInfoFile call below writes the same keys again and decides whether the report goes
        // on.
        if (infoFile.exists()) {
            try {
                val text = infoFile.bufferedReader(Charsets.UTF_8).use {
                    it.readText().trim()
                }
                val jsonObject = JSONObject(text)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.get(key)
                    reportMap[key] = value
                }
            } catch (e: Exception) {
                TekiLogger.warnThrowable(TAG, "reportCrashEventImmediately read infoFile failed: ", e)
            }
        }
        val readInfoResult = readInfoFile(infoFile, reportMap)
        val readCrashLogResult = readCrashLogFile(tombstoneFile, reportMap)

        // If either file fails to read, nothing is deleted here, unlike the leftover path, which
        // discards such pairs.
        if (!readInfoResult || !readCrashLogResult) {
            return
        }
        if (isFileTooLarge(tombstoneFile)) {
            TekiLogger.info(
                TAG,
                "reportCrashEventImmediately: This report will be report to the " +
                    "next app startup，because tombstoneFile length is ${tombstoneFile.length()}B " +
                    "and bigger than 542729B"
            )
            return
        }
        // The two parties are this caller and the upload task. The caller waits at most 2000 ms.
        // If the upload takes 3 s, the caller's await times out and the barrier breaks, so the
        // task's own await later fails inside runCatching.
        val cyclicBarrier = CyclicBarrier(2)
        ApmThreads.reportExecutor.execute {
            reportImmediately(reportMap, cyclicBarrier, tombstoneFile, infoFile)
        }
        try {
            cyclicBarrier.await(2000, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            TekiLogger.warn(TAG, "reportCrashEventImmediately: report right now failed, ${e.message}")
        }
    }

    /**
     * The limit is 530 * 1024 = 542720 bytes. A 542721-byte tombstone is deferred, while one of
     * exactly 542720 bytes is sent.
     */
    private fun isFileTooLarge(tombstoneFile: File): Boolean {
        val length = tombstoneFile.length()
        return length > MAX_REPORT_SIZE
    }

    /**
     * Runs on the report executor. Every Throwable from the upload is caught, so the barrier await
     * at the end is always reached and the waiting caller is released.
     */
    fun reportImmediately(
        reportMap: HashMap<String, Any>,
        cyclicBarrier: CyclicBarrier,
        tombstoneFile: File,
        infoFile: File
    ) {
        try {
            TekiLogger.info(TAG, "reportCrashEventImmediately: start report EVENT_INFRA_TEKI_APM_CRASH")
            val isSuccess = StatsManager.sendRealtimeEvent(
                "EVENT_INFRA_TEKI_APM_CRASH",
                reportMap
            )
            if (isSuccess) {
                // The deletes run inside the log message, so both files are removed only when
                // sendRealtimeEvent returns true.
                runCatching {
                    TekiLogger.info(
                        TAG,
                        "reportCrashEventImmediately: Upload event successfully and " +
                            "delete tombstoneFile = ${tombstoneFile.delete()} " +
                            "infoFile = ${infoFile.delete()}"
                    )
                }
            }
            TekiLogger.info(TAG, "reportCrashEventImmediately: Upload event full result = $isSuccess")
        } catch (e: Throwable) {
            TekiLogger.warnThrowable(TAG, "reportCrashEventImmediately: send crash event error:", e)
        }
        runCatching { cyclicBarrier.await() }
    }

    /**
     * Resolves to <filesDir>/tekiapm/crash, the directory that both the fresh-crash and leftover
     * paths read.
     */
    internal fun getCrashDirectory(context: Context): File {
        return File(
            context.filesDir.path
                .plus("${File.separator}tekiapm${File.separator}crash")
        )
    }

    /**
     * The callback runs once every leftover tombstone has been handled, or at once when there is
     * nothing to do. A non-main process returns without ever invoking it.
     */
    fun reportRemainCrashFiles(context: Context, callback: () -> Unit) {
        if (!ProcessUtils.isMainProcess(context)) {
            return
        }
        if (!NetStateWatcher.isConnected()) {
            TekiLogger.info(TAG, "reportRemainFiles: no network，cancel report.")
            callback.invoke()
            return
        }

        val crashDirectory = getCrashDirectory(context)
        if (!crashDirectory.exists()) {
            TekiLogger.info(TAG, "reportRemainFiles: the crash directory not found!")
            callback.invoke()
            return
        }
        // listFiles returns null on an I/O error, and that is treated the same as an empty
        // directory.
        val remainTombstoneFiles = crashDirectory.listFiles { dir, name ->
            return@listFiles isTombstoneFile(dir, name)
        } ?: emptyArray()
        if (remainTombstoneFiles.isNotEmpty()) {
            // The counter is shared by executor tasks and by the synchronous damaged-file branch.
            // Increments happen in handler posts, so the check runs on the handler's thread.
            val processedFiles = AtomicInteger(0)
            val totalFiles = remainTombstoneFiles.size
            // 所有文件处理完后在主线程回调
            val onFileProcessed: () -> Unit = {
                ApmThreads.handler.post {
                    // With 3 tombstones, say one damaged and two uploaded, the third increment
                    // reaches totalFiles and fires the callback once.
                    if (processedFiles.incrementAndGet() >= totalFiles) {
                        callback()
                    }
                }
            }
            for (tombstoneFile in remainTombstoneFiles) {
                TekiLogger.info(TAG, "reportRemainFiles: start report tombstone: ${tombstoneFile.name}")
                val reportMap = HashMap<String, Any>()
                // The info file is named as the tombstone path plus "_info", e.g. tombstone_7
                // pairs with tombstone_7_info.
                val infoFile = File(tombstoneFile.absolutePath + "_info")
                val readInfoFileSafeResult = readInfoFile(infoFile, reportMap)
                val readFileTextSafeResult = readCrashLogFile(tombstoneFile, reportMap)
                if (readInfoFileSafeResult && readFileTextSafeResult) {
                    ApmThreads.reportExecutor.execute {
                        reportRemainFile(reportMap, onFileProcessed, tombstoneFile, infoFile)
                    }
                } else {
                    // may be damage file
                    infoFile.delete()
                    // Unreadable pairs are removed so they are not retried forever, and they still
                    // count toward completion.
                    tombstoneFile.delete()
                    onFileProcessed.invoke()
                }
            }
        } else {
            // No tombstone was listed, so completion is signalled straight away.
            callback.invoke()
            return
        }
    }

    /** Sends the tombstones left from earlier runs again; callback runs once none is pending. */
    fun retryUploading(context: Context, callback: () -> Unit) = reportRemainCrashFiles(context, callback)

    /**
     * A sent tombstone is deleted with its info file; this deletes the info files whose tombstone
     * is already gone.
     */
    fun cleanUploadedTombstones(context: Context) {
        // Given tombstone_42 and tombstone_42_info, the info file is kept. Given only
        // tombstone_42_info, it is deleted.
        getCrashDirectory(context).listFiles { _, name -> name.startsWith("tombstone_") && name.endsWith("_info") }
            ?.filter { !File(it.absolutePath.removeSuffix("_info")).exists() }
            ?.forEach { it.delete() }
    }

    /**
     * Runs fire-and-forget with no completion callback. Each .pb file is sent with its fields from
     * the info JSON plus the .pb bytes.
     */
    fun reportRemainHistoricalFiles(context: Context) {
        if (!ProcessUtils.isMainProcess(context)) {
            return
        }
        if (!NetStateWatcher.isConnected()) {
            TekiLogger.info(TAG, "reportRemainHistoricalFiles: no network，cancel report.")
            return
        }
        // Resolves to <filesDir>/tekiapm/historical_crash, a separate directory from
        // getCrashDirectory.
        val historicalCrashDirectory = File(
            context.filesDir.path
                .plus("${File.separator}tekiapm${File.separator}historical_crash")
        )

        if (!historicalCrashDirectory.exists()) {
            TekiLogger.info(TAG, "reportRemainHistoricalFiles: the historical crash directory not found!")
            return
        }
        val remainPbFiles = historicalCrashDirectory.listFiles { dir, name ->
            return@listFiles isHistoricalNativeCrashFile(dir, name)
        } ?: emptyArray()
        if (remainPbFiles.isNotEmpty()) {
            for (pbFile in remainPbFiles) {
                TekiLogger.info(TAG, "reportRemainHistoricalFiles: start report pb: ${pbFile.name}")

                // For historical_native_crash_5.pb, the info file is
                // historical_native_crash_5_info in the same directory.
                val infoFile = File(pbFile.absolutePath.substringBefore(".pb") + "_info")
                val reportMap = HashMap<String, Any>()
                // A .pb without its info file cannot be reported, so it is deleted.
                if (!infoFile.exists()) {
                    TekiLogger.error(TAG, "reportRemainHistoricalFiles: infoFile not exist ${infoFile.absolutePath}")
                    pbFile.delete()
                    continue
                }

                try {
                    val text = infoFile.bufferedReader(Charsets.UTF_8).use {
                        it.readText().trim()
                    }
                    val jsonObject = JSONObject(text)
                    val keys = jsonObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = jsonObject.get(key)
                        reportMap[key] = value
                    }
                } catch (e: Exception) {
                    TekiLogger.warnThrowable(TAG, "reportRemainHistoricalFiles: read infoFile failed", e)
                    // may be damage file
                    pbFile.delete()
                    infoFile.delete()
                    continue
                }

                try {
                    // The binary dump is Base64-encoded without line breaks so it fits in a single
                    // string field.
                    val pbBytes = pbFile.readBytes()
                    reportMap["exit_tombstone"] = android.util.Base64.encodeToString(
                        pbBytes,
                        android.util.Base64.NO_WRAP
                    )
                } catch (e: Exception) {
                    TekiLogger.warnThrowable(TAG, "reportRemainHistoricalFiles: read pbFile failed", e)
                    // may be damage file
                    pbFile.delete()
                    infoFile.delete()
                    continue
                }

                ApmThreads.reportExecutor.execute {
                    reportRemainHistoricalFile(reportMap, pbFile, infoFile)
                }
            }
        }
    }

    /**
     * The dir argument is ignored, and only the name pattern decides.
     */
    private fun isHistoricalNativeCrashFile(
        @Suppress("UNUSED_PARAMETER") dir: File?,
        name: String
    ): Boolean {
        return name.startsWith("historical_native_crash_") && name.endsWith(".pb")
    }

    /**
     * Uploads one leftover tombstone on the executor and deletes both files on success. The
     * finally block reports progress whether the upload succeeded, failed or threw.
     */
    private fun reportRemainFile(
        reportMap: HashMap<String, Any>,
        onFileProcessed: () -> Unit,
        tombstoneFile: File,
        infoFile: File
    ) {
        try {
            TekiLogger.info(TAG, "reportRemainFiles: crash event right now")
            val isSuccess = StatsManager.sendRealtimeEvent(
                "EVENT_INFRA_TEKI_APM_CRASH",
                reportMap
            )
            if (isSuccess) {
                // 上报成功才删除
                runCatching {
                    TekiLogger.info(
                        TAG,
                        "reportRemainFiles: Upload event successfully and " +
                            "delete tombstoneFile = ${tombstoneFile.delete()} infoFile = ${infoFile.delete()}"
                    )
                }
            }
            TekiLogger.info(TAG, "reportRemainFiles: real time result $isSuccess")
        } catch (e: Throwable) {
            TekiLogger.warnThrowable(TAG, "reportRemainFiles: error when report remain tombstone", e)
        } finally {
            // Without this, a thrown error would keep the counter short and the completion
            // callback would never run.
            onFileProcessed.invoke()
        }
    }

    /**
     * Same as reportRemainFile but with no progress hook. A failed upload keeps the .pb and its
     * info file for the next launch.
     */
    private fun reportRemainHistoricalFile(reportMap: HashMap<String, Any>, pbFile: File, infoFile: File) {
        try {
            TekiLogger.info(TAG, "reportRemainHistoricalFiles: crash event right now")
            val isSuccess = StatsManager.sendRealtimeEvent(
                "EVENT_INFRA_TEKI_APM_CRASH",
                reportMap
            )
            if (isSuccess) {
                // 上报成功才删除
                runCatching {
                    TekiLogger.info(
                        TAG,
                        "reportRemainHistoricalFiles: Upload event successfully and " +
                            "delete pbFile = ${pbFile.delete()} infoFile = ${infoFile.delete()}"
                    )
                }
            }
            TekiLogger.info(TAG, "reportRemainHistoricalFiles: real time result $isSuccess")
        } catch (e: Throwable) {
            TekiLogger.warnThrowable(TAG, "reportRemainHistoricalFiles: error when report remain pb", e)
        }
    }

    private fun isTombstoneFile(
        @Suppress("UNUSED_PARAMETER") dir: File?,
        name: String
    ): Boolean {
        // Matches tombstone_x but not tombstone_x_info, so info files are never reported as
        // tombstones.
        return name.startsWith("tombstone_") && !name.endsWith("_info")
    }

    /**
     * Stores the tombstone text under "crash_log". It returns false when the file is missing or
     * reading throws, and the callers then skip or discard the report.
     */
    private fun readCrashLogFile(file: File, reportData: HashMap<String, Any>): Boolean {
        var result = false
        try {
            if (file.exists()) {
                val text = file.readFileText()
                reportData["crash_log"] = text
                result = true
            } else {
                TekiLogger.error(TAG, "readFileTextSafe fail: file is not exist ${file.absoluteFile}")
            }
        } catch (e: Exception) {
            TekiLogger.error(TAG, "readFileTextSafe fail: ${e.message}")
        }
        return result
    }

    /**
     * Copies every top-level key of the info JSON into the map. Malformed JSON throws inside the
     * try and yields false, while keys copied before the failure stay in the map.
     */
    private fun readInfoFile(infoFile: File, reportData: HashMap<String, Any>): Boolean {
        var result = false
        try {
            if (infoFile.exists()) {
                val text = infoFile.readFileText()
                val jsonObject = JSONObject(text)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.get(key)
                    reportData[key] = value
                }
                result = true
            } else {
                TekiLogger.error(TAG, "readInfoFileTextSafe fail: file is not exist ${infoFile.absoluteFile}")
            }
        } catch (e: Exception) {
            TekiLogger.error(TAG, "readInfoFileTextSafe fail: ${e.message}")
        }
        return result
    }

    /**
     * Returns an empty string for a missing file. Otherwise it returns the lines read so far, each
     * followed by " \n".
     */
    private fun File.readFileText(): String {
        return if (this.exists()) {
            val sb = StringBuilder()
            this.bufferedReader(Charsets.UTF_8).use {
                // ready() only reports whether buffered input is available without blocking.
                // Reading stops as soon as it returns false.
                while (it.ready()) {
                    val line = it.readLine()
                    // Reading stops at the first line containing a NUL character, and that line is
                    // not appended.
                    if (line.contains('\u0000')) {
                        break
                    }
                    sb.append("$line \n")
                }
            }
            // Strips any trailing NUL characters from the joined text.
            sb.toString().trimEnd('\u0000')
        } else {
            ""
        }
    }
}
