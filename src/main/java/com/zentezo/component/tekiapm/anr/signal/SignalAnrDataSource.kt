/*
 * Keeps one pending ANR record at a time: a signal creates it, later calls fill it in, and it is
 * written as JSON to an info file paired with a trace file. onReceiveSignal builds the AnrInfo,
 * copies the recent main-thread stack from the BlockTracer2 ring buffer, and sets up the
 * TraceFilePair when anrDir is set. updateAnrMessage and persistAnrInfo add the message and dump
 * time. onConfirmAnr, onCheckErrorStateTimeout and createTraceInfoFile then write the file and
 * call reportIfNeeded, which sends a realtime event and clears the pending state. Files left on
 * disk are sent later by reportRemainFiles, which merges each info_ file with its trace_ file.
 */
package com.zentezo.component.tekiapm.anr.signal

import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.core.RecentMessages
import com.zentezo.component.tekiapm.core.toDescribables
import com.zentezo.component.tekiapm.crash.util.AppVersionUtils
import com.zentezo.component.tekiapm.tracer.block.BlockStatistic
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.CurrentActivityName
import com.zentezo.component.tekiapm.utils.StackTraceUtils
import com.zentezo.component.tekiapm.utils.buildInfoMap
import app.stats2.StatsManager
import logging.TekiLogger
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID
import kotlin.math.abs
import kotlin.math.max

/**
 * 信号 ANR 数据采集
 */
class SignalAnrDataSource {

    /**
     * The single pending record. onReceiveSignal sets it, the update and confirm methods fill it,
     * and abandonAnrInfo or a report of this same instance clears it.
     */
    private var anrInfo: AnrInfo? = null
    /**
     * Assigned only in onReceiveSignal and only when anrDir is non-null. Without it, the confirm
     * and timeout paths return before writing anything.
     */
    var anrFile: TraceFilePair? = null
    /**
     * Directory holding the info_/trace_ pairs. reportRemainFiles scans it, and onReceiveSignal
     * creates it on demand.
     */
    internal var anrDir: File? = null

    /**
     * unHappen ANR
     * */
    fun abandonAnrInfo() {
        // Only anrInfo is cleared; anrFile keeps its value until the next onReceiveSignal or
        // report reassigns it.
        anrInfo?.let {
            TekiLogger.debug(TAG, "abandon: $it")
            anrInfo = null
        }
    }

    /**
     * The same JSON is written to the info file and sent as the realtime event, so immediate and
     * leftover reports carry the same keys. Optional keys are added only when their source value
     * is non-null.
     */
    fun buildReportJson(anrInfo: AnrInfo): JSONObject {
        val event = JSONObject().apply {
            put("apm_session", anrInfo.apmSession)
            put("anr_time", anrInfo.anrTime)
            put("cpu_rate", anrInfo.cpuRate)
            put("mem_remain", anrInfo.memRemain)
            put("disk_space", anrInfo.diskSpace)
            put("page", anrInfo.page)
            put("foreground", anrInfo.isForeground)
            put("main_message", anrInfo.anrMessage)
            // A null time becomes 0 and a negative one is made positive, e.g. -1500 is reported as
            // 1500.
            put("main_message_when", abs(anrInfo.anrMessageWhen ?: 0L))
            put("anr_version_name", anrInfo.appVersion.versionName)
            anrInfo.appVersion.versionCode?.let {
                put("anr_version_code", it.toString())
            }

            // mergeTraceInto later appends trace prefix and suffix text to this same key.
            anrInfo.anrDumpKey?.let {
                put("anr_error_msg", it)
            }

            // 2 when isSigquit or isRealAnr is true, otherwise 3. The key is absent while
            // isSigquit is null, and reportRemainFiles skips info files without it.
            anrInfo.isSigquit?.let {
                put("anr_type", if (it || anrInfo.isRealAnr == true) {
                    2
                } else {
                    3
                })
            }

            // isRealAnr true gives 3. Otherwise it is 1 when the state came from the process error
            // state and 2 when it did not. The key is omitted while fromProcessErrorState is null.
            anrInfo.fromProcessErrorState?.let {
                put("confirm_type", if (anrInfo.isRealAnr != true) {
                    if (it) 1 else 2
                } else {
                    3
                })
            }

            put("fromProcessErrorState", anrInfo.fromProcessErrorState)
            put("main_thread_trace", anrInfo.mainThreadTrace)
            put("uuid", anrInfo.buildUUID)
            anrInfo.anrDumpTime?.let {
                put("anr_dump_time", it)
            }
            put("anr_session", anrInfo.anrSession)
            put("dispatch_messages", anrInfo.extra)
            // Added last, so any build-info key with the same name replaces a value put above.
            for ((k, v) in buildInfoMap()) {
                put(k, v)
            }
        }
        return event
    }

    /**
     * Reports only once hasMainThreadTrace() and hasAnrDumpTime() are both true. It then also
     * needs either forceReport or a non-null dump key set by onConfirmAnr.
     */
    private fun reportIfNeeded(
        anrInfo: AnrInfo,
        anrFile: TraceFilePair,
        forceReport: Boolean = false
    ) {
        if (!anrInfo.hasMainThreadTrace()) {
            return
        }
        if (!anrInfo.hasAnrDumpTime()) {
            return
        }
        TekiLogger.debug(TAG, "has long message ? ${anrInfo.anrDumpKey != null}")
        if (forceReport || anrInfo.anrDumpKey != null) {
            reportRightNow(anrInfo, anrFile)
            // Clears the instance state after reporting, but only when the reported info is the
            // current pending one.
            if (this.anrInfo === anrInfo) {
                // The identity check means a historical record passed in from
                // onConfirmHistoricalAnr never wipes a different pending one.
                this.anrInfo = null
                this.anrFile = null
            }
            return
        }
        TekiLogger.debug(TAG, "no long message, skipping report")
    }

    /**
     * The fields are copied to locals so the null checks and the later calls see the same objects.
     * On any failure both files are deleted, so no half-written pair is left for
     * reportRemainFiles.
     */
    fun createTraceInfoFile() {

        val anrInfo = anrInfo
        val anrFile = anrFile

        if (anrInfo == null) {
            TekiLogger.warn(TAG, "createTraceInfoFile: anrInfo is null")
            return
        }
        if (anrFile == null) {
            TekiLogger.warn(TAG, "createTraceInfoFile: anrFile is null")
            return
        }
        try {
            writeAnrInfoFile(anrInfo, anrFile)
            reportIfNeeded(anrInfo, anrFile)
        } catch (ioEx: Exception) {
            TekiLogger.warnThrowable(TAG, "createTraceInfoFile: ", ioEx)
            runCatching {
                anrFile.traceFile.delete()
            }
            runCatching {
                anrFile.infoFile.delete()
            }
        }
    }

    /**
     * 主线程卡顿类信号 ANR，需要主动 dump 主线程堆栈信息
     * */
    fun copyStackTrace(timeout: Int = 2000, endTime: Long): Pair<String?, String?> {
        // The !! throws when no snapshot is available; onReceiveSignal wraps this call in
        // runCatching.
        val snapshot = BlockTracer2.startSnapshot("signal#anr")!!
        // Steps back timeout slots from the end index and wraps around the ring. For example, an
        // endIndex of 500 with a timeout of 2000 gives BUFFER_SIZE - 1500.
        var startIndex = snapshot.endIndex - timeout
        if (startIndex < 0) {
            startIndex += BlockTracer2.BUFFER_SIZE
        }
        TekiLogger.debug(TAG, "copy stack from [$startIndex] to [${snapshot.endIndex}]")

        // The finally block releases the snapshot even when copying or formatting throws.
        try {
            val stackSnapshot = BlockTracer2.stackOf(BlockTracer2.StackSnapshot(startIndex), snapshot)
            val result = LinkedList<BlockStatistic>()
            if (stackSnapshot.isNotEmpty()) {
                StackTraceUtils.fillStack(stackSnapshot, result, false, endTime)
                // Keeps at most 30 entries. StackTrimFallback(60) decides which entries to trim
                // and how to cut the list when trimming is not enough.
                StackTraceUtils.trimStack(result, 30, StackTrimFallback(60))
            }

            val sb = StringBuilder()
            // collectStackTrace writes the readable stack into sb. Its returned number is clamped
            // to at least 0 before it is used in the key.
            val stackKey = StackTraceUtils.buildKey(
                result,
                max(0L, StackTraceUtils.collectStackTrace(result, sb, StringBuilder()))
            )

            val stackTrace = sb.toString()
            return stackTrace to stackKey
        } finally {
            snapshot.release()
        }
    }

    /**
     * A forced report that does not need a dump key, though the trace and dump-time checks still
     * apply.
     */
    fun onCheckErrorStateTimeout() {
        val anrInfo = anrInfo
        if (anrInfo == null) {
            TekiLogger.warn(TAG, "onConfirmAnr: anrInfo is null")
            return
        }
        runCatching {
            // The return here leaves onCheckErrorStateTimeout itself, so a missing anrFile logs
            // neither success nor failure.
            val anrFile = anrFile ?: return
            reportIfNeeded(anrInfo, anrFile, forceReport = true)
        }.onSuccess {
            TekiLogger.info(TAG, "onCheckErrorStateTimeout success")
        }.onFailure {
            TekiLogger.warnThrowable(TAG, "onCheckErrorStateTimeout failed", it)
        }
    }

    /**
     * 确认有 ANR
     * */
    fun onConfirmAnr(
        fromProcessErrorState: Boolean,
        isSigquit: Boolean,
        anrDumpKey: String?,
    ) {
        // The confirmation flags are stored on the record before writing, so the info file and the
        // report include anr_type and confirm_type.
        val anrInfo = anrInfo
        if (anrInfo == null) {
            TekiLogger.error(TAG, "onConfirmAnr: anrInfo is null")
            return
        }
        anrInfo.fromProcessErrorState = fromProcessErrorState
        anrInfo.isSigquit = isSigquit
        anrInfo.anrDumpKey = anrDumpKey

        runCatching {
            // As in onCheckErrorStateTimeout, a null anrFile returns from the whole method
            // silently.
            val anrFile = anrFile ?: return
            // The file is written before reporting. reportRightNow deletes it only after a
            // successful send, so a failed send leaves it for reportRemainFiles.
            writeAnrInfoFile(anrInfo, anrFile)
            reportIfNeeded(anrInfo, anrFile)
        }.onSuccess {
            TekiLogger.info(TAG, "write successfully the anr info when on anr confirmed")
        }.onFailure {
            TekiLogger.warnThrowable(TAG, "failed to write anr info on anr confirmed", it)
        }
    }

    /**
     * 处理历史 ANR
     * */
    fun onConfirmHistoricalAnr(anrInfo: AnrInfo, anrFile: TraceFilePair) {
        // Works on the record passed in, not on the pending field.
        TekiLogger.info(TAG, "onConfirmHistoricalAnr: processing historical ANR at ${anrInfo.anrTime}")

        // 标记这是一个真实的 ANR（从进程状态确认）
        anrInfo.isRealAnr = true
        // Setting isRealAnr to true makes confirm_type 3, and makes anr_type 2 when isSigquit is
        // set.
        runCatching {
            writeAnrInfoFile(anrInfo, anrFile)
            reportIfNeeded(anrInfo, anrFile)
        }.onSuccess {
            TekiLogger.info(TAG, "successfully processed historical ANR info")
        }.onFailure {
            TekiLogger.warnThrowable(TAG, "failed to process historical ANR info", it)
        }
    }

    fun onReceiveSignal(
        anrTime: Long,
        cpuRate: Int,
        memRemain: Long,
        diskSpace: Long,
        isForeground: Boolean,
        appVersion: AppVersionUtils.AppVersion
    ) {
        // An unfinished record is only logged, then replaced.
        if (anrInfo != null) {
            TekiLogger.error(TAG, "newEvent: anrInfo is not null")
        }
        // Recent messages are joined one per line, and a null description becomes an empty line.
        val recordAndQueueMessages = RecentMessages.messages.toDescribables().joinToString("\n") {
            it.describe() ?: ""
        }
        anrInfo = AnrInfo(
            TekiApm.getSessionId(),
            anrTime,
            cpuRate,
            memRemain,
            diskSpace,
            isForeground,
            CurrentActivityName.getCurrentActivityName(),
            TekiApm.getMappingUuid(),
            UUID.randomUUID().toString(),
            recordAndQueueMessages,
            appVersion,
        )
        // A failed stack copy leaves mainThreadTrace and mainThreadKey null instead of dropping
        // the record.
        val trace = runCatching {
            copyStackTrace(endTime = anrTime)
        }.onFailure {
            TekiLogger.error(TAG, "getMethodTrace failed: $it")
        }.getOrNull()
        anrInfo?.mainThreadTrace = trace?.first
        anrInfo?.mainThreadKey = trace?.second
        // When anrDir is null, anrFile is not reassigned here.
        anrDir?.let {
            anrFile = TraceFilePair(it, anrTime)
            it.mkdirs()
        }
    }

    /**
     * 落盘关键信息
     */
    fun persistAnrInfo(timestamp: Long) {
        // Sets the trace file name and the dump time that buildReportJson emits as anr_dump_time.
        val anrInfo = anrInfo
        if (anrInfo == null) {
            TekiLogger.error(TAG, "persist: anrInfo is null")
            return
        }
        anrInfo.anrTraceFileName = anrFile?.traceFile?.name
        anrInfo.anrDumpTime = timestamp
    }

    /**
     * 记录 ANR 主线程堆栈消息字符串
     * */
    fun updateAnrMessage(anrMessage: String, timestamp: Long) {
        // Sets main_message and main_message_when for the pending record. A later call overwrites
        // the earlier values.
        val anrInfo = anrInfo
        if (anrInfo == null) {
            TekiLogger.error(TAG, "updateAnrMessage: anrInfo is null")
            return
        }
        anrInfo.anrMessage = anrMessage
        anrInfo.anrMessageWhen = timestamp
    }

    /**
     * 处理所有遗留在 ANR 目录中的 info 和 trace 文件
     * 读取 info 文件的详细内容并尝试解析对应的 trace 文件
     */
    fun reportRemainFiles() {
        // Each info_ file is parsed into a map, skipped if it has no anr_type, merged with its
        // trace file, and sent with sendEvent. The finally block deletes the files whatever the
        // outcome, so each leftover gets one attempt.
        anrDir?.listFiles()?.filter {
            it.name.startsWith("info_")
        }.run f@{
            if (isNullOrEmpty()) {
                TekiLogger.info(TAG, "not found remain files")
                return@f
            }
            TekiLogger.info(TAG, "reportRemainFiles: ${this.map { it.name }}")
            forEach {
                var traceFile: File? = null
                try {
                    val event = mutableMapOf<String, Any?>()
                    JSONObject(it.readText()).run {
                        keys().forEach { key ->
                            val field = get(key)
                            event[key] = field
                        }
                    }
                    if (event["anr_type"] == null) {
                        TekiLogger.warn(TAG, "anr_type is null, skipping file: ${it.name}")
                        // traceFile is still null here, so the finally block deletes only the info
                        // file.
                        return@forEach
                    }
                    // Maps info_X to trace_X. replace changes every occurrence of "info_" in the
                    // name.
                    traceFile = File(anrDir, it.name.replace("info_", "trace_")).apply {
                        if (exists()) {
                            val traceContent = readText()
                            val traceContentObj = parseTrace(traceContent)
                            mergeTraceInto(
                                event,
                                traceContentObj
                            )
                        }
                    }

                    StatsManager.sendEvent(EVENT_INFRA_TEKI_APM_ANR, event)
                } catch (ex: Exception) {
                    TekiLogger.warnThrowable(TAG, "reportRemainFiles: ", ex)
                } finally {
                    runCatching { it.delete() }
                    runCatching { traceFile?.delete() }
                }
            }
        }
    }

    /**
     * The trace file is read and merged on the calling thread, and only the send runs on
     * reportExecutor. Both files are deleted only when sendRealtimeEvent returns true.
     */
    private fun reportRightNow(anrInfo: AnrInfo, anrFile: TraceFilePair) {
        TekiLogger.info(TAG, "report right now, anr session is ${anrInfo.anrSession}")
        val traceFile = anrFile.traceFile
        val event = HashMap<String, Any?>()
        buildReportJson(anrInfo).run {
            keys().forEach { key ->
                val value = get(key)
                event[key] = value
            }
        }
        if (traceFile.exists()) {
            val traceContent = traceFile.readText()
            val traceContentObj = parseTrace(traceContent)
            mergeTraceInto(
                event,
                traceContentObj
            )
        }
        ApmThreads.reportExecutor.execute {
            try {
                val success = StatsManager.sendRealtimeEvent(EVENT_INFRA_TEKI_APM_ANR, event)
                if (success) {
                    TekiLogger.info(TAG, "report right now success")
                    anrFile.infoFile.delete()
                    traceFile.delete()
                } else {
                    TekiLogger.warn(TAG, "report right now failed")
                }
            } catch (ex: Throwable) {
                TekiLogger.warnThrowable(TAG, "exception on force report right now, anr ${anrInfo.anrSession}", ex)
            }
        }
    }

    /**
     * Any old info file is deleted and recreated, so each write fully replaces the earlier JSON.
     */
    private fun writeAnrInfoFile(anrInfo: AnrInfo, anrFile: TraceFilePair) {
        val traceInfoFile = anrFile.infoFile
        if (traceInfoFile.exists()) {
            traceInfoFile.delete()
        }
        TekiLogger.info(TAG, "writeAnrInfoFile: traceInfoFile is ${traceInfoFile.absolutePath}")
        traceInfoFile.createNewFile()

        traceInfoFile.bufferedWriter().use {
            val json = buildReportJson(anrInfo).toString()
            it.write(json)
        }
    }

    class StackTrimFallback(private val count: Int) : StackTraceUtils.StackTrimPolicy {
        override fun getLimit(): Int {
            return count
        }

        override fun shouldTrim(elapsed: Long, count: Int): Boolean {
            // The count parameter shadows the constructor field. For example, count 10 trims only
            // while elapsed is below 50.
            return elapsed < (count * 5)
        }

        /**
         * Removes every element from index min(size, 30) onward. For example, with size 45 the
         * first 30 stay and the rest are removed.
         */
        override fun fallback(stack: MutableList<BlockStatistic>, size: Int) {
            val targetSize = 30
            val start = size.coerceAtMost(targetSize)
            TekiLogger.warnFormatted(TAG, "[fallback] size:%s targetSize:%s stack:%s", size, targetSize, stack)
            val it = stack.listIterator(start)
            while (it.hasNext()) {
                it.next()
                it.remove()
            }
        }

    }

    companion object {
        private const val TAG = "SignalAnrDataSource"
        private const val EVENT_INFRA_TEKI_APM_ANR = "EVENT_INFRA_TEKI_APM_ANR"

        /**
         * The stack is taken from the first "----- pid " marker through the text "----- end". The
         * trailing-space form is searched, but only the length without the space is added. So for
         * "A----- pid 1 x----- end 1\nB" the prefix is "A", the stack ends at "----- end", and the
         * suffix is " 1\nB".
         */
        fun parseTrace(traceContent: String): TraceContent {
            // 查找第一个"----- pid "作为堆栈信息开始
            val startIndex = traceContent.indexOf("----- pid ")
            // 查找第一个"----- end "作为第一个堆栈信息的结束
            var endIndex = traceContent.indexOf("----- end ")

            // When an end marker comes before the start marker, or none exists, the second branch
            // takes everything from the start marker to the end.
            return when {
                // 如果有堆栈信息，提取并区分前后缀
                startIndex >= 0 && startIndex < endIndex -> {
                    // 1. 实际的堆栈信息（从第一个"----- pid "到第一个"----- end "）
                    // 包含"----- end"标记在堆栈内容中
                    endIndex += "----- end".length
                    val stackTrace = traceContent.substring(startIndex, endIndex)

                    // 2. 前面的内容是前文提示信息
                    val prefixContent = if (startIndex > 0) traceContent.substring(0, startIndex) else ""

                    // 3. 后面的内容是后文提示信息（如果有）
                    val suffixContent = if (endIndex < traceContent.length) {
                        traceContent.substring(endIndex)
                    } else ""

                    TraceContent(
                        stackTrace = stackTrace,
                        prefixContent = prefixContent,
                        suffixContent = suffixContent,
                    )
                }

                // 如果只有堆栈开始标记但没有结束标记
                startIndex >= 0 -> {
                    // 从"----- pid "到文件末尾的内容
                    val stackTrace = traceContent.substring(startIndex)
                    val prefixContent = if (startIndex > 0) traceContent.substring(0, startIndex) else ""
                    TraceContent(
                        stackTrace = stackTrace,
                        suffixContent = "",
                        prefixContent = prefixContent
                    )
                }

                // 没有找到堆栈标记，整个内容作为堆栈信息返回
                else -> TraceContent(traceContent)
            }
        }

        /**
         * stack_trace is always set. Prefix and suffix text, each under its own header, is
         * appended to anr_error_msg, or becomes its value when the key is null.
         */
        fun mergeTraceInto(
            event: MutableMap<String, Any?>,
            parsedContent: TraceContent
        ) {
            // 将堆栈信息添加到事件参数
            event["stack_trace"] = parsedContent.stackTrace

            // 构建提示信息内容
            val promptContent =
                StringBuilder()

            // 添加前文提示信息（如果有）
            if (parsedContent.prefixContent.isNotEmpty()) {
                promptContent.append("\n\n--- Trace Prefix Content ---\n")
                promptContent.append(parsedContent.prefixContent)
            }

            // 添加后文提示信息（如果有）
            if (parsedContent.suffixContent.isNotEmpty()) {
                promptContent.append("\n\n--- Trace Suffix Content ---\n")
                promptContent.append(parsedContent.suffixContent)
            }

            // 如果有提示信息，添加到事件参数
            if (promptContent.isNotEmpty()) {
                // 如果已经有anr_error_msg，则附加到其后
                if (event["anr_error_msg"] != null) {
                    // The existing value is turned into a string, so a dump key from
                    // buildReportJson stays first and the trace text follows it.
                    event["anr_error_msg"] = event["anr_error_msg"].toString() + promptContent.toString()
                } else {
                    event["anr_error_msg"] = promptContent.toString()
                }
            }
        }
    }
}
