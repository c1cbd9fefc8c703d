/*
 * Keeps a persisted list of monitor states for each process name in the MMKV store, and later uses
 * it to find ANRs that killed an earlier process before they could be reported live. start adds an
 * entry for the current pid, onAnrDetected appends live ANR timestamps to it, and stop removes it.
 * On a later run, scanDeadProcesses asks ActivityManager how each other recorded pid exited, and
 * reports ANR exits not already seen live through signalAnrDataSource. Every read-modify-write of
 * the list is posted to ApmThreads.handler, so these steps run one after another on that handler's
 * thread.
 */
package com.zentezo.component.tekiapm.anr.signal

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.annotation.Keep
import com.google.gson.reflect.TypeToken
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.crash.util.AppVersionUtils
import com.zentezo.component.tekiapm.crash.util.ZipUtil
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.MmkvProvider
import com.zentezo.component.tekiapm.utils.gson
import com.zentezo.component.tekiapm.utils.resolveProcessName
import com.zentezo.component.tekiapm.utils.toJsonString
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlin.math.abs
import logging.TekiLogger

class HistoricalAnrTracer(
    private val context: Context,
    private val parentDir: File,
    private val signalAnrDataSource: SignalAnrDataSource
) {

    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * getHistoricalProcessExitReasons and ApplicationExitInfo need API 30 (R), so every public
     * entry point returns early below it.
     */
    private val sdkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * The process name is part of the key, so each process name keeps its own list and only scans
     * the entries its own earlier processes left behind.
     */
    private fun getStateKey(): String {
        return "recent_anr_state_${context.resolveProcessName()}"
    }

    /**
     * A missing key or JSON that fails to parse both yield an empty list, so a corrupt entry
     * counts as no history and is overwritten by the next save.
     */
    private fun loadRecentStates(): List<RecentAnrMonitorState> {
        val key = getStateKey()
        val kv = MmkvProvider.getStore(context)
        val recentStateString = kv.getString(key, null) ?: return emptyList()
        val recentStates: List<RecentAnrMonitorState>? = try {
            val type = object : TypeToken<List<RecentAnrMonitorState>>() {}.type
            gson.fromJson(recentStateString, type)
        } catch (e: Exception) {
            TekiLogger.warnThrowable("TekiAPM", "fromJson error", e)
            null
        }
        return recentStates ?: return emptyList()
    }

    private fun saveRecentStates(recentStates: List<RecentAnrMonitorState>) {
        val key = getStateKey()
        val kv = MmkvProvider.getStore(context)
        kv.putString(key, recentStates.toJsonString())
    }

    @Keep
    data class RecentAnrMonitorState(
        val pid: Int,
        val anrTimeStamps: List<Long>,
        val apmSession: String,
        val buildUUID: String,
        val appVersion: AppVersionUtils.AppVersion
    )

    /**
     * The timestamp is dropped if the current pid has no stored entry, for example before start's
     * task has run or after stop has removed the entry.
     */
    fun onAnrDetected(anrTime: Long) {
        if (!sdkSupported) {
            TekiLogger.debug(TAG, "onAnrDetected: not available")
            return
        }
        TekiLogger.debug(TAG, "onAnrDetected: ${Process.myPid()}")
        ApmThreads.handler.post {
            val pid = Process.myPid()
            val mutableStates = loadRecentStates().toMutableList()
            val existingState = mutableStates.firstOrNull { it.pid == pid }
            if (existingState != null) {
                // 更新状态
                val updatedState = existingState.copy(
                    anrTimeStamps = existingState.anrTimeStamps + anrTime
                )
                // indexOf finds the element firstOrNull just returned because equality compares by
                // value.
                mutableStates[mutableStates.indexOf(existingState)] = updatedState
                saveRecentStates(mutableStates)
            }
        }
    }

    /**
     * The session, mapping UUID and app version are read when the task runs on the handler thread,
     * not at this call.
     */
    fun start() {
        if (!sdkSupported) {
            TekiLogger.debug(TAG, "start: not available")
            return
        }
        TekiLogger.debug(TAG, "start: ${Process.myPid()}")
        val pid = Process.myPid()
        val task = StartRecordTask(pid, this)
        ApmThreads.handler.post(task)
    }

    fun stop() {
        if (!sdkSupported) {
            TekiLogger.debug(TAG, "stop: not available")
            return
        }
        TekiLogger.debug(TAG, "stop: ${Process.myPid()}")
        ApmThreads.handler.post {
            val pid = Process.myPid()
            val mutableStates = loadRecentStates().toMutableList()
            val existingState = mutableStates.firstOrNull { it.pid == pid }
            if (existingState != null) {
                mutableStates.remove(existingState)
                saveRecentStates(mutableStates)
            }
        }
    }

    /**
     * Each other pid is checked once, because its entry is removed whether or not an ANR is found.
     */
    fun scanDeadProcesses() {
        if (!sdkSupported) {
            return
        }
        ApmThreads.handler.post {
            val stateList = loadRecentStates()
            val mutableStates = stateList.toMutableList()
            for (state in stateList) {
                if (state.pid == Process.myPid()) {
                    continue
                }
                val anrTimeStamps = state.anrTimeStamps.toMutableList()
                recordHistoricalAnr(state.pid, anrTimeStamps, state)
                // 删除已处理的状态
                if (mutableStates.remove(state)) {
                    saveRecentStates(mutableStates)
                }
            }
        }
    }

    private fun recordHistoricalAnr(
        lastPid: Int,
        anrTimeStamps: List<Long>,
        state: RecentAnrMonitorState
    ) {
        // A null package name means the caller's own package, and maxNum 1 asks only for the
        // latest exit record of this pid. If there is none, nothing is reported and the entry is
        // still removed by the caller.
        activityManager.getHistoricalProcessExitReasons(null, lastPid, 1).firstOrNull()?.let {
            TekiLogger.debug(TAG, "lastPid=$lastPid, getHistoricalProcessExitReasons: $it")
            // 检查pid是否匹配
            if (it.pid != lastPid) {
                TekiLogger.debug(TAG, "lastPid=$lastPid, getHistoricalProcessExitReasons: pid not match")
                return
            }

            if (it.reason != ApplicationExitInfo.REASON_ANR) {
                TekiLogger.debug(TAG, "lastPid=$lastPid, getHistoricalProcessExitReasons: reason not match")
                return
            }

            // 检查是否已经记录过
            val anrTime = it.timestamp
            // An exit within 10,000 ms of a live timestamp counts as already reported. For
            // example, live 1,000,000 and exit 1,004,500 differ by 4,500, so the exit is skipped.
            val isRecorded = anrTimeStamps.any { time -> abs(time - anrTime) < 10000 }
            if (isRecorded) {
                TekiLogger.debug(TAG, "lastPid=$lastPid, getHistoricalProcessExitReasons: already recorded")
                return
            }

            TekiLogger.info(TAG, "发现未记录的 ANR: pid=${it.pid}, timestamp=${it.timestamp}, description=${it.description}")
            // With no trace stream nothing is reported. The use block closes the stream after it
            // is copied.
            it.traceInputStream?.let { anrInputStream ->
                anrInputStream.use { _ ->
                    val timestamp = it.timestamp
                    val traceFilePair = TraceFilePair(parentDir, timestamp)

                    // The directory is created first so that creating the trace file does not fail
                    // when parentDir is missing.
                    parentDir.mkdirs()
                    ZipUtil.createFileIfAbsent(traceFilePair.traceFile)
                    FileOutputStream(traceFilePair.traceFile).use { fileStream ->
                        ZipUtil.copyStream(anrInputStream, fileStream)
                    }

                    // Values that can't be measured after the process died are set to -1, null or
                    // empty. The session, build UUID and app version come from the saved state, so
                    // the ANR is attributed to the dead process's run and not the current one.
                    val anrInfo = AnrInfo(
                        apmSession = state.apmSession,
                        anrTime = timestamp,
                        cpuRate = -1,
                        memRemain = -1,
                        diskSpace = -1,
                        isForeground = null,
                        page = "",
                        buildUUID = state.buildUUID,
                        anrSession = UUID.randomUUID().toString(),
                        extra = null,
                        appVersion = state.appVersion
                    ).apply {
                        // fromProcessErrorState marks this record as coming from exit info and not
                        // from the live signal path. The system's exit description is stored as
                        // the dump key.
                        fromProcessErrorState = true
                        isSigquit = false
                        anrDumpKey = it.description
                        anrTraceFileName = traceFilePair.traceFile.name
                        anrDumpTime = it.timestamp
                    }
                    signalAnrDataSource.onConfirmHistoricalAnr(anrInfo, traceFilePair)
                }
            }
        }
    }

    class StartRecordTask(private val pid: Int, private val tracer: HistoricalAnrTracer) :
        Runnable {

        override fun run() {
            val state = RecentAnrMonitorState(
                pid = pid,
                anrTimeStamps = emptyList(),
                apmSession = TekiApm.getSessionId(),
                buildUUID = TekiApm.getMappingUuid(),
                appVersion = AppVersionUtils.getAppVersion(tracer.context)
            )

            // The new entry is appended with no check for an entry that already exists for the
            // same pid.
            val mutableStates = tracer.loadRecentStates().toMutableList()
            mutableStates.add(state)
            tracer.saveRecentStates(mutableStates)
        }
    }

    companion object {
        private const val TAG = "HistoricalAnrTracer"
    }
}
