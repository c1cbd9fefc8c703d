/*
 * Detects ANRs from native signal callbacks and turns them into stored records. init prepares the
 * anr directory, the historical tracer and storage, and sets hasInit only after that succeeds.
 * start then installs the native detector on the main thread, pointing it at a redirect trace
 * file. Each signal callback snapshots device state into dataSource; confirmRealAnr then checks
 * the main queue head and starts a thread that polls ActivityManager for this process's
 * NOT_RESPONDING entry. When the native dump completes, the redirect file is renamed into
 * dataSource's trace file before the record is persisted. hasInit, appContext, checkThread and
 * lastSignalTime are shared by the native callback thread, the polling thread and the caller.
 */
package com.zentezo.component.tekiapm.anr.signal

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Message
import android.os.Process
import android.os.SystemClock
import androidx.annotation.Keep
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.tekiapm.crash.util.AppVersionUtils
import com.zentezo.component.tekiapm.utils.DeviceUtil
import com.zentezo.component.tekiapm.utils.mainHandler
import logging.TekiLogger
import storage.StorageInitializer
import java.io.File
import java.lang.reflect.Field
import kotlin.concurrent.thread

@SuppressLint("StaticFieldLeak")
object SignalAnrTracer {
    private const val TAG = "SignalAnrTracer"

    /**
     * Becomes true only at the end of a successful init; every callback and start returns early
     * while it is false.
     */
    private var hasInit = false
    private var appContext: Context? = null
    /**
     * Holds the latest polling thread; it is replaced on each confirmRealAnr after the previous
     * one is interrupted.
     */
    private var checkThread: Thread? = null
    /**
     * elapsedRealtime of the last reportAnr call, read only by the native-backtrace throttle.
     */
    private var lastSignalTime = 0L

    private var historicalTracer: HistoricalAnrTracer? = null
    val dataSource = SignalAnrDataSource()

    private external fun nativeInitSignalAnrDetective(traceFilePath: String)
    private external fun nativeFreeSignalAnrDetective()

    @Keep
    @JvmStatic
    private fun onReceiveAnrDumpSignal() {
        if (!hasInit) {
            TekiLogger.warn(TAG, "whenInit: hasInit is false")
            return
        }
        val context = appContext
        if (context == null) {
            TekiLogger.error(
                TAG,
                "whenInit: inited but context is null, which should never happen"
            )
            return
        }
        TekiLogger.info(TAG, "onReceiveAnrDumpSignal")
        recordAnrData(context)
        confirmRealAnr(true)
    }

    @Keep
    @JvmStatic
    private fun onReceiveNativeBacktraceDumpSignal() {
        if (!hasInit) {
            TekiLogger.warn(TAG, "whenInit: hasInit is false")
            return
        }
        val context = appContext
        if (context == null) {
            TekiLogger.error(
                TAG,
                "whenInit: inited but context is null, which should never happen"
            )
            return
        }

        // Example: a report at 100,000 ms and a signal at 115,000 ms gives a difference of 15,000
        // < 20,000, so the signal is dropped without recording any data.
        val elapsed = SystemClock.elapsedRealtime()
        if (elapsed - lastSignalTime < 20000L) {
            TekiLogger.debug(TAG, "reported recently, ignore the native signal")
            return
        }

        TekiLogger.info(TAG, "onReceiveNativeBacktraceDumpSignal")
        recordAnrData(context)
        confirmRealAnr(false)
    }

    @Keep
    @JvmStatic
    private fun onANRDumpTraceCompleted() {
        TekiLogger.info(TAG, "onANRDumpTraceCompleted")
        // The wall-clock time at dump completion becomes the persist time passed to dataSource.
        bindInfoAndTraceFile(System.currentTimeMillis())
    }

    /**
     * ANR 信号到来时，会触发该方法
     */
    private fun confirmRealAnr(isSigQuit: Boolean) {
        if (!hasInit) {
            TekiLogger.warn(TAG, "whenInit: hasInit is false")
            return
        }
        val context = appContext
        if (context == null) {
            TekiLogger.error(
                TAG,
                "whenInit: inited but context is null, which should never happen"
            )
            return
        }
        TekiLogger.info(TAG, "confirmRealAnr, isSigQuit = $isSigQuit")

        // 如果上一次 checkErrorStateCycle 没有执行完毕，就终止它
        stopCheckErrorStateCycle()
        checkThread = thread(name = "check_anr_stat_thread") {
            checkErrorStateCycle(context, isSigQuit)
        }

        // Runs on the callback thread while the poller runs. Both can call reportAnr for the same
        // signal: once here with fromProcessErrorState false, and again from the poller with true.
        val isBlocked = isMainThreadBlocked()
        if (isBlocked) {
            reportAnr(false, isSigQuit)
        }
    }

    // 最多轮询 40 次，每次间隔 500ms，直到从 ActivityManager 拿到 ANR message
    private fun checkErrorStateCycle(context: Context, isSigQuit: Boolean) {
        // Worst case is 40 × 500 ms = 20 s. A null message sleeps and retries; a found message is
        // reported once.
        var checkErrorStateCount = 0
        while (checkErrorStateCount < 40 && !Thread.interrupted()) {
            checkErrorStateCount++
            try {
                TekiLogger.debug(
                    TAG,
                    "checkErrorStateCycle: checkErrorStateCount = $checkErrorStateCount"
                )
                val anrMessage = getAnrLongMessage(context)
                if (anrMessage == null) {
                    Thread.sleep(500)
                    continue
                }
                TekiLogger.debug(TAG, "checkErrorStateCycle: anrMessage = $anrMessage")
                reportAnr(true, isSigQuit, anrMessage)
            } catch (t: Throwable) {
                TekiLogger.warnThrowable(TAG, "checkErrorStateCycle: ", t)
            }
            // Also reached after any Throwable, including the InterruptedException thrown from
            // sleep when stopCheckErrorStateCycle interrupts, so one failure ends the poll.
            break
        }
    }

    private fun stopCheckErrorStateCycle() {
        TekiLogger.info(TAG, "stopCheckErrorStateCycle")
        checkThread?.let {
            if (it.isAlive) {
                it.interrupt()
                dataSource.onCheckErrorStateTimeout()
            }
        }
    }

    private fun reportAnr(
        fromProcessErrorState: Boolean,
        isSigQuit: Boolean,
        anrMessage: String? = null,
    ) {
        // Feeds the 20 s throttle in onReceiveNativeBacktraceDumpSignal.
        lastSignalTime = SystemClock.elapsedRealtime()
        dataSource.onConfirmAnr(fromProcessErrorState, isSigQuit, anrMessage)
    }

    // 报告 ANR 所需的应用上下文信息采集
    private fun recordAnrData(context: Context) {
        // The same wall-clock value is used as anrTime and passed to the historical tracer.
        val time = System.currentTimeMillis()
        // CPU
        val cpuRate = DeviceUtil.getCpuRate().toInt()
        // 内存
        val memory = DeviceUtil.getAvailableMemory(context)
        // 存储空间
        val diskSpace = DeviceUtil.getExternalAvailableBytes()
        // An unknown foreground state is stored as background.
        val isForeground = AppStateWatcher.isForeground ?: false

        dataSource.onReceiveSignal(
            anrTime = time,
            cpuRate = cpuRate,
            memRemain = memory,
            diskSpace = diskSpace,
            isForeground = isForeground,
            AppVersionUtils.getAppVersion(context)
        )
        historicalTracer?.onAnrDetected(
            // anr time
            time
        )
    }

    // 判断主线程队首消息是否阻塞超过阈值，并记录该消息
    private fun isMainThreadBlocked(): Boolean {
        var blocked = false
        try {
            val mainQueue = Looper.getMainLooper().queue
            // Reads MessageQueue's private head message by reflection. A missing field or any
            // other exception lands in the catch and yields false.
            val mMessagesField: Field = mainQueue.javaClass.getDeclaredField("mMessages")
            mMessagesField.isAccessible = true
            val msg = mMessagesField.get(mainQueue) as? Message
            msg?.apply {
                val whenTime = getWhen()
                if (whenTime == 0L) {
                    // Non-local return out of the inlined apply. A zero when is treated as not
                    // blocked, and nothing is sent to dataSource.
                    return false
                }

                // Negative when the head message is overdue. Example: when = 50,000 and uptime =
                // 53,000 gives -3,000. That is below the foreground threshold of -2,000 (blocked)
                // but not below the background threshold of -10,000.
                val blockDuration = whenTime - SystemClock.uptimeMillis()
                val blockThreshold =
                    if (AppStateWatcher.isForeground == true) -2 * 1000L
                    else -10 * 1000L

                TekiLogger.debug(TAG, "main handler message blocked duration $whenTime")
                // The head message is recorded whether or not it crosses the threshold.
                dataSource.updateAnrMessage(msg.toString(), blockDuration)
                blocked = blockDuration < blockThreshold
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return blocked
    }

    private fun getRedirectTraceFile(context: Context): File {
        // This fixed path is the one handed to the native detector in start.
        return File(context.filesDir, "redirect_anr_trace.txt")
    }

    /**
     * Returns false without an ANR file. Otherwise it returns true only when a non-empty redirect
     * file existed and was renamed to it.
     */
    private fun renameTraceFile(context: Context): Boolean {
        val redirectTraceFile = getRedirectTraceFile(context)
        // No trace file means no destination, so nothing is renamed.
        val anrDumpFile = dataSource.anrFile?.traceFile ?: return false
        var result = false
        try {
            if (redirectTraceFile.exists() && redirectTraceFile.length() > 0) {
                TekiLogger.info(
                    TAG,
                    "renameTraceFile: traceFile exists, rename it to ${anrDumpFile.path}"
                )
                // renameTo reports failure through its return value rather than by throwing; a
                // false result makes bindInfoAndTraceFile abandon the record.
                result = redirectTraceFile.renameTo(anrDumpFile)
            }
        } catch (e: Exception) {
            TekiLogger.error(TAG, "renameTraceFile: ${e.message}")
            dataSource.abandonAnrInfo()
        }
        return result
    }

    private fun bindInfoAndTraceFile(time: Long) {
        TekiLogger.info(TAG, "bindInfoAndTraceFile()")
        // When hasInit is true, let returns a non-null Unit and run is skipped. When it is false,
        // takeIf yields null and run logs and returns.
        this.hasInit.takeIf { it }?.let { } ?: kotlin.run {
            TekiLogger.warn(TAG, "whenInit: hasInit is false")
            return
        }
        val context = appContext ?: kotlin.run {
            TekiLogger.error(
                TAG,
                "whenInit: inited but context is null, which should never happen"
            )
            return
        }
        // The trace must be in place before the info is persisted and the trace info file is
        // created.
        if (!renameTraceFile(context)) {
            TekiLogger.warn(TAG, "rename trace file not exists or empty, abandon it")
            dataSource.abandonAnrInfo()
            return
        }
        dataSource.persistAnrInfo(time)
        dataSource.createTraceInfoFile()
    }

    private fun getAnrLongMessage(context: Context): String? {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: run {
                TekiLogger.warn(TAG, "getAnrLongMessage: am is null")
                return null
            }
            val processesInErrorState: List<ActivityManager.ProcessErrorStateInfo>? =
                am.processesInErrorState
            TekiLogger.info(
                TAG,
                "getAnrLongMessage: processesInErrorState.size = ${processesInErrorState?.size}"
            )
            if (processesInErrorState == null) {
                return null
            }
            for (errorItem in processesInErrorState) {
                TekiLogger.debug(
                    TAG,
                    "[checkErrorState] found Error State, processName = ${errorItem.processName}, condition = ${errorItem.condition}"
                )
                // If a NOT_RESPONDING entry from another uid comes before this process's own
                // entry, the whole lookup gives null and the poller retries.
                if (errorItem.uid != Process.myUid() && errorItem.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    TekiLogger.info(
                        TAG,
                        "maybe received other apps ANR signal, myuid = ${Process.myUid()}, uid = ${errorItem.uid}, mypid = ${Process.myPid()}, pid = ${errorItem.pid}"
                    )
                    return null
                }
                // Skips entries from other pids under the same uid, and entries for this pid with
                // a condition other than NOT_RESPONDING.
                if (errorItem.pid != Process.myPid() || errorItem.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    continue
                }
                TekiLogger.info(TAG, "long message: ${errorItem.longMsg}")
                TekiLogger.info(TAG, "short message: ${errorItem.shortMsg}")
                // Falls back to shortMsg when longMsg is null or blank; a null shortMsg makes the
                // poller retry.
                return if (errorItem.longMsg.isNullOrBlank()) errorItem.shortMsg else errorItem.longMsg
            }
        } catch (e: Throwable) {
            TekiLogger.warnThrowable(TAG, "[checkErrorState] error: ", e)
            return null
        }

        return null
    }

    /**
     * appContext is overwritten on every call, but setup runs only until it succeeds. After a
     * failed StorageInitializer call, hasInit stays false, so a later init rebuilds anrDir and
     * historicalTracer.
     */
    fun init(context: Context) {
        TekiLogger.info(TAG, "init: in process ${ProcessUtils.getProcessName(context)}")
        appContext = context
        if (!hasInit) {
            val anrDir = File(context.filesDir.path +
                    File.separator + "tekiapm" + File.separator + "anr")
            dataSource.anrDir = anrDir
            historicalTracer = HistoricalAnrTracer(
                context = context,
                parentDir = anrDir,
                signalAnrDataSource = dataSource
            )

            try {
                StorageInitializer.initialize(context, "anr-trace")
            } catch (e: IllegalStateException) {
                // No native tracer in this process (its library isn't there): signal ANR tracing stays off.
                TekiLogger.error(TAG, "init: ${e.message}")
                return
            }
            // Leftover files are reported before dead processes are scanned, and both happen
            // before hasInit lets signals through.
            dataSource.reportRemainFiles()

            /**
             * 扫描并补偿上次进程退出时可能遗留的 ANR 痕迹
             */
            historicalTracer?.scanDeadProcesses()

            hasInit = true
        }
    }

    fun start() {
        if (!hasInit) {
            TekiLogger.warn(TAG, "whenInit: hasInit is false")
            return
        }
        val context = appContext
        if (context == null) {
            TekiLogger.error(TAG, "whenInit: inited but context is null, which should never happen")
            return
        }
        TekiLogger.debug(TAG, "start()")
        // Posted to the main thread, so start returns before the native detector is installed,
        // while historicalTracer.start runs at once.
        mainHandler.post {
            nativeInitSignalAnrDetective(getRedirectTraceFile(context).absolutePath)
        }
        historicalTracer?.start()
    }

    fun stop() {
        if (hasInit) {
            TekiLogger.info(TAG, "stop()")
            // Unlike start, the native detector is freed synchronously on the caller's thread.
            // hasInit stays true, so start can be called again.
            nativeFreeSignalAnrDetective()
            historicalTracer?.stop()
        }
    }
}
