/*
 * Records a small state entry for each running process in an MMKV-backed store. On a later launch,
 * it asks ActivityManager whether each recorded pid ended in a native crash, and if so saves the
 * system trace and a JSON info file into a crash directory. start posts a task that appends this
 * process's state, stop and onNativeCrashDetected remove it, and scanHistoricalCrashes works
 * through the entries left by other pids. The store edits in start, stop and the scan are posted
 * to the ApmThreads handler, and those entry points return early below Android S.
 */
package com.zentezo.component.tekiapm.crash

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.annotation.Keep
import com.google.gson.reflect.TypeToken
import com.zentezo.component.tekiapm.crash.util.AppVersionUtils
import com.zentezo.component.tekiapm.crash.util.ZipUtil
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.MmkvProvider
import com.zentezo.component.tekiapm.utils.isRooted
import com.zentezo.component.tekiapm.utils.resolveProcessName
import com.zentezo.component.tekiapm.utils.gson
import com.zentezo.component.tekiapm.utils.toJsonString
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.UUID
import logging.TekiLogger
import org.json.JSONObject

class HistoricalNativeCrashTracer(
    internal val context: Context,
    internal val startTime: Date = Date(),
) {

    companion object {
        private const val TAG = "HistoricalNativeCrashTracer"
    }

    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * On devices below API 31, start, stop, scanHistoricalCrashes and onNativeCrashDetected return
     * without doing anything.
     */
    private val supportsNativeCrash = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /**
     * Resolves to filesDir/tekiapm/historical_crash; it is created in init and again before each
     * write.
     */
    private val crashDir = File("${context.filesDir.path}${File.separator}tekiapm${File.separator}historical_crash")

    /**
     * Files are written only if the newest exit record for lastPid matches that pid, has reason
     * REASON_CRASH_NATIVE and carries a trace stream; in any other case nothing is written.
     */
    private fun collectNativeCrash(
        lastPid: Int,
        state: RecentNativeCrashMonitorState,
    ) {
        // A null package name matches the caller's own packages, and maxNum 1 keeps only the most
        // recent record for that pid.
        val list = activityManager.getHistoricalProcessExitReasons(null, lastPid, 1)
        list.firstOrNull()?.run {
            TekiLogger.debug(TAG, "lastPid=$lastPid, getHistoricalProcessExitReasons: $this")

            if (this.pid != lastPid) {
                TekiLogger.debug(TAG, "lastPid=$lastPid, getHistoricalProcessExitReasons: pid not match")
                return
            }

            if (this.reason != ApplicationExitInfo.REASON_CRASH_NATIVE) {
                TekiLogger.debug(TAG, "lastPid=$lastPid, getHistoricalProcessExitReasons: reason not match")
                return
            }

            TekiLogger.info(
                secTag = TAG,
                msg = "发现未记录的 Native Crash: pid=${this.pid}, timestamp=${this.timestamp}, description=${this.description}"
            )

            // The trace is copied byte for byte into pbFile, named by the exit timestamp, and use
            // closes the input stream even if the copy throws.
            this.traceInputStream?.use { inputStream ->
                val files = HistoricalCrashFiles(crashDir, this.timestamp)

                // 创建目录
                crashDir.mkdirs()
                ZipUtil.createFileIfAbsent(files.pbFile)

                FileOutputStream(files.pbFile).use { outputStream ->
                    ZipUtil.copyStream(inputStream, outputStream)
                }

                // Session, build UUID, version and start time come from the dead run's saved
                // state. process_name is resolved in the current process, and cpu_rate, disk_space
                // and mem_remain are fixed at -1.
                val obj = JSONObject()
                obj.put("uuid", state.buildUUID)
                obj.put("crash_id", UUID.randomUUID().toString().replace("-", ""))
                obj.put("app_version", state.appVersion.versionName)
                obj.put("crash_version_code", state.appVersion.versionCode)
                obj.put("apm_session", state.apmSession)
                obj.put("root", isRooted())
                obj.put("rom", Build.DISPLAY)
                obj.put("brand", Build.BRAND)
                obj.put("process_name", context.resolveProcessName())
                obj.put("cpu_rate", -1)
                obj.put("disk_space", -1)
                obj.put("mem_remain", -1)
                obj.put("pid", lastPid)
                obj.put("crash_t", timestamp)
                obj.put("crash_source", 1)
                obj.put("crash_type", "native")
                obj.put("description", description ?: "")
                obj.put("start_t", state.startTime)

                ZipUtil.createFileIfAbsent(files.infoFile)
                files.infoFile.writeText(obj.toString())
            }
        }
    }

    /**
     * The key includes the process name, so each process of the app keeps its own list of pids.
     */
    fun stateKey() = "recent_native_crash_state_${context.resolveProcessName()}"

    @Suppress("UNCHECKED_CAST")
    fun loadStates(): List<RecentNativeCrashMonitorState> {
        val key = stateKey()
        val jsonString = MmkvProvider.getStore(context).getString(key, null)
        val states = jsonString?.let {
            try {
                gson.fromJson<List<RecentNativeCrashMonitorState>>(
                    jsonString,
                    object : TypeToken<List<RecentNativeCrashMonitorState>>() {}.type
                )
            } catch (e: Exception) {
                TekiLogger.warnThrowable("TekiAPM", "fromJson error", e)
                null
            }
        }

        return states ?: listOf()
    }

    fun scanHistoricalCrashes() {
        if (!supportsNativeCrash) return
        ApmThreads.getHandler().post {
            val states = loadStates()

            // Even with no states, leftover files in the crash directory are still passed on for
            // reporting.
            if (states.isEmpty()) {
                TekiLogger.debug(TAG, "没有找到历史 Native Crash 文件")

                CrashEventReporter.reportRemainHistoricalFiles(context)
                return@post
            }

            val pid = Process.myPid()
            val remainStates = states.toMutableList()
            for (state in states) {
                // 如果是当前进程, 直接 ignore
                if (state.pid == pid) continue

                collectNativeCrash(lastPid = state.pid, state = state)

                // drop the handled state and persist the rest
                if (remainStates.remove(state)) {
                    saveStates(remainStates)
                }
            }

            // report remain history crash files
            CrashEventReporter.reportRemainHistoricalFiles(context)
        }
    }

    /**
     * Removes this pid's entry through stop, so a later scan will not query the exit reason for
     * it.
     */
    fun onNativeCrashDetected() {
        if (!supportsNativeCrash) {
            TekiLogger.debug(TAG, "onNativeCrashDetected: not available")
            return
        }

        val pid = Process.myPid()
        TekiLogger.debug(TAG, "onNativeCrashDetected: $pid")
        stop()
    }

    /**
     * Replaces the whole stored list, so callers load it, edit it and save the full result back.
     */
    fun saveStates(states: List<RecentNativeCrashMonitorState>) {
        val key = stateKey()
        MmkvProvider.getStore(context).putString(key, states.toJsonString())
    }

    fun start() {
        if (!supportsNativeCrash) {
            TekiLogger.debug(TAG, "start: not available")
            return
        }

        val pid = Process.myPid()
        TekiLogger.debug(TAG, "start: $pid")
        ApmThreads.getHandler().post(ReportStateTask(pid, this))
    }

    fun stop() {
        if (!supportsNativeCrash) {
            TekiLogger.debug(TAG, "stop: not available")
            return
        }

        TekiLogger.debug(TAG, "stop: ${Process.myPid()}")
        // Removes only the first entry whose pid matches; if there is none, the store is left
        // unchanged.
        ApmThreads.getHandler().post {
            val pid = Process.myPid()
            val list = loadStates().toMutableList()
            val find = list.find { it.pid == pid }
            if (find != null) {
                list.remove(find)
                saveStates(list)
            }
        }
    }

    @Keep
    data class RecentNativeCrashMonitorState(
        val pid: Int,
        val apmSession: String,
        val buildUUID: String,
        val appVersion: AppVersionUtils.AppVersion,
        val startTime: Long,
    )

    /**
     * The init block runs after the property initializers above it, so crashDir is already set
     * here.
     */
    init {
        if (!crashDir.exists()) {
            crashDir.mkdirs()
        }
    }
}
