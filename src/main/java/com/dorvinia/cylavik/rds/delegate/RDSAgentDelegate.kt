/*
 * Queues events onto one background handler thread, which writes them to files through a
 * repository and passes each cut file to a sender for upload. Callers post through the
 * postEventPrivate overloads. Until the RDS_INIT_REPOSITORY message has run, save messages are
 * parked in a temp list, and other messages are re-posted with a retry count. Initialization
 * resolves storage paths, merges the cloud config into the cache config, starts the repository,
 * schedules periodic cutting and replays the parked events. A file cut by the repository comes
 * back through its callback as an upload message.
 */
package com.dorvinia.cylavik.rds.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.DeviceUtils
import com.zentezo.component.basetool.common.LocaleUtils
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.cloudconfig.CloudConfig
import com.dorvinia.cylavik.rds.RDSAgent
import com.dorvinia.cylavik.rds.RdsAgent
import com.dorvinia.cylavik.rds.RdsEvent
import com.dorvinia.cylavik.rds.config.remote.RdsRemoteConfig
import com.dorvinia.cylavik.rds.protocal.RDSBody
import com.dorvinia.cylavik.rds.upload.RDSSender
import com.dorvinia.cylavik.rds.upload.UploadListener
import com.dorvinia.cylavik.rds.upload.UploadTask
import com.dorvinia.cylavik.rds.upload.circuitbreaker.RDSCircuitBreaker
import com.dorvinia.cylavik.rds.upload.stat.UploadStatListener
import com.dorvinia.cylavik.rds.util.RdsLog
import com.dorvinia.cylavik.rds.util.RdsScope
import com.dorvinia.cylavik.rds.util.getLocalIp
import com.dorvinia.cylavik.rds.util.getNetworkType4
import com.dorvinia.cylavik.rds.util.getSensorCameraCode
import com.dorvinia.cylavik.rds.util.getStorageSizeMb
import com.dorvinia.cylavik.rds.util.getTotalMemoryMb
import com.dorvinia.cylavik.rds.util.gson
import com.dorvinia.cylavik.rds.util.isDeviceRooted
import com.dorvinia.cylavik.rds.util.isPathWritable
import com.dorvinia.cylavik.rds.writer.RDSFile
import com.dorvinia.cylavik.rds.writer.RDSFileRepository
import app.network2.CacheConfig
import app.network2.HostConfig
import solnetec.ErrorEvent
import solnetec.RdsHeader
import java.io.File
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Process-wide singleton, reached through instance. Every repository write and cut runs on the
 * handler thread, so the repository and the temp list are only touched from that one thread.
 */
@Suppress("LongMethod", "ComplexMethod")
class RDSAgentDelegate private constructor() {

    private val repository = RDSFileRepository()
    private val rdsSender = RDSSender()

    /**
     * Daemon thread, so it does not keep the process alive. It is a var because checkAlive
     * replaces it when it has died.
     */
    private var hThread = HandlerThread("RDSAgent_v2")
    /**
     * Holds events posted before initialization finished. It is only read and written on the
     * handler thread, and it is emptied once the events are replayed.
     */
    private val eventTempStoreList: MutableList<RDSBody> = LinkedList()

    /**
     * Also called from handleMessage, so exceptions caught on the handler thread reach the same
     * callback as exceptions that kill the thread.
     */
    internal var uncaughtExceptionHandler: ((Thread, Throwable) -> Unit)? = null
        private set

    /**
     * Replaced together with hThread in checkAlive. Callers use it through ?. so a missing handler
     * drops the message instead of throwing.
     */
    internal var mH: RdsHandler? = null

    init {
        hThread.isDaemon = true
        hThread.start()
        mH = RdsHandler(hThread.looper)
        // The repository invokes this with a freshly cut file. Posting RDS_UPLOAD moves the
        // enqueue onto the handler thread instead of running it inside the repository call.
        repository.setFileCallback {
            RdsLog.debug(TAG, "onCutted $it")
            mH?.apply {
                sendMessage(mH?.obtainMessage(RDS_UPLOAD, it) ?: Message.obtain().apply {
                    what = RDS_UPLOAD
                    obj = it
                })
            }
        }
        rdsSender.setListener(object : UploadListener {
            // Lazy, so the stat listener is created on the first upload callback, not at
            // construction.
            private val uploadStat: UploadStatListener by lazy { UploadStatListener.Provider.INSTANCE.create() }

            override fun onStart(task: UploadTask) {
                uploadStat.onStatStart(task)
            }

            // Logs every finish as a failure, but only counts a stat failure when synced is true.
            override fun onFinish(task: UploadTask, msg: String?, code: Int, synced: Boolean) {
                RdsLog.warn(TAG, "上传失败，原因：$msg")
                if (synced) {
                    uploadStat.onStatFail(task, code, msg.orEmpty())
                }
            }

            // The file is deleted only while the config is enabled, and the delete is posted so it
            // runs on the handler thread like other repository work.
            override fun onError(task: UploadTask) {
                if (rdsConfig.enabled == true) {
                    mH?.post { repository.deleteFile(task.rdsFile) }
                }
                uploadStat.onStatEnd(task)
            }
        })
    }

    @SuppressLint("StaticFieldLeak")
    internal var context: Context? = null

    internal var rdsEnvConfig: HostConfig = HostConfig()

    /**
     * Volatile because it is written on the handler thread and read by other threads.
     */
    @Volatile
    internal var initState = INIT_NONE

    internal var rdsConfigNullable: CacheConfig? = null
    /**
     * Throws IllegalStateException until rdsConfigNullable has been assigned, so every path that
     * reads it needs initialization done first.
     */
    val rdsConfig: CacheConfig
        get() = this.rdsConfigNullable ?: error("RDSAgentDelegate is not init yet")

    internal val debug: Boolean
        get() = Environments.isFlashDebugMode()
    internal var rdsEventBlockSet: Set<String> = HashSet()

    /**
     * Stores the callback for errors caught in handleMessage and installs it on the current
     * thread. A thread created later by checkAlive wraps the stored callback with its own logging.
     */
    internal fun setUncaughtExceptionHandler(uncaughtExceptionHandler: (Thread, Throwable) -> Unit) {
        this.uncaughtExceptionHandler = uncaughtExceptionHandler
        hThread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, throwable ->
            uncaughtExceptionHandler.invoke(thread, throwable)
        }
    }

    //自动切片
    private fun autoCutAfterSettingInterval() {
        // Foreground uses timeoutMillis and background uses cacheExpiryMillis. For example, 30000
        // ms schedules RDS_AUTO_CUT 30 s from now.
        val interval: Long = if (AppStateWatcher.isForeground == true) {
            rdsConfig.timeoutMillis
        } else {
            rdsConfig.cacheExpiryMillis
        }
        RdsLog.debug(TAG, "${interval / 1000}s后触发切片")
        mH?.sendEmptyMessageDelayed(RDS_AUTO_CUT, interval)
    }

    //检查rds线程是否存活
    @Synchronized
    private fun checkAlive() {
        // Synchronized so that two callers cannot both start a replacement thread. A live thread
        // returns at once. Messages queued on a dead looper are not carried over to the new
        // handler.
        if (hThread.isAlive) return
        hThread = HandlerThread("RDSAgent_v2")
        hThread.isDaemon = true
        hThread.start()
        hThread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e ->
            RdsLog.error(TAG, "rds线程意外中止, ${e?.message}")
            uncaughtExceptionHandler?.invoke(t, e)
        }
        mH = RdsHandler(hThread.looper)
        RdsLog.info(TAG, "rds线程重启")
    }

    //实际去切片
    private fun cutActual() {
        // Forces a cut of the current file. Any resulting file comes back through the file
        // callback as RDS_UPLOAD.
        repository.checkIfNeedCut(null, true)
    }

    /**
     * An EventRecord has its label parsed as a JSON map on the handler thread. Blank or invalid
     * JSON gives null extras rather than failing. Any other obj is cast to RDSBody, and a wrong
     * type throws, which handleMessage catches.
     */
    private fun getRdsDataFromMessage(msg: Message): RDSBody {
        return if (msg.obj is EventRecord) {
            val record = msg.obj as EventRecord
            val extraParamsString = record.label
            val extraMap = if (!extraParamsString.isNullOrEmpty()) {
                runCatching { gson.fromJson(extraParamsString, Map::class.java) }.getOrNull()
            } else {
                null
            }
            RDSBody.create(record.eventId, extraMap, record.timestamp)
        } else {
            msg.obj as RDSBody
        }
    }

    /**
     * Writes in the order the events were posted. The list is cleared afterwards, so a later call
     * does not write the same event twice.
     */
    private fun saveEventLogFromTempList(list: MutableList<RDSBody>) {
        list.forEach { body ->
            RdsLog.info(TAG, "rds event from temp list: " + body.e?.e)
            repository.writeToFile(RdsHeader.getInstance(), body)
        }
        list.clear()
        RdsLog.debug(TAG, "完成处理初始化前打的点")
    }

    /**
     * Init is queued on the handler. Client data is built on Dispatchers.Default, and if it is
     * posted before init finishes, it waits in the temp list. With no context, client data is
     * skipped.
     */
    internal fun initRepository() {
        mH?.sendEmptyMessage(RDS_INIT_REPOSITORY)
        RdsScope.INSTANCE.launch(Dispatchers.Default) {
            postClientDataPrivate(context ?: return@launch, null, null, null)
        }
    }

    /**
     * The release host comes from the config prefix. If that is blank, it falls back to the
     * component extra "host", then to the built-in default. For example, an empty prefix and an
     * empty extra give the default. With no context, releaseHost stays as the prefix and debugHost
     * is left unchanged.
     */
    internal fun loadHostConfig(rdsConfig: CacheConfig) {
        rdsEnvConfig.releaseHost = rdsConfig.prefix
        context?.let {
            val component = Environments.readComponentConfigSync(it, "rds")
            var host = rdsEnvConfig.releaseHost ?: ""
            if (host.isBlank()) {
                host = component?.getExtra("host") as String? ?: ""
                val hasHost = !host.isBlank()
                if (!hasHost) {
                    host = "https://stat.example"
                }
                RdsLog.debug(TAG, "get host from env: $hasHost, host: $host")
            }
            rdsEnvConfig.releaseHost = host
            // A blank or missing "debugHost" extra falls back to the same default.
            rdsEnvConfig.debugHost = (component?.getExtra("debugHost") as String? ?: "").ifBlank {
                "https://stat.example"
            }
        }
    }

    /**
     * The first call on an install sends the full device profile. Later calls send only OS,
     * location, id and network fields. The "first" flag lives in the "RDS_v2" preferences.
     */
    @SuppressLint("WrongConstant")
    internal fun postClientDataPrivate(context: Context, lat: Double?, lon: Double?, idfaOrImei: String? = null) {
        val sp = context.getSharedPreferences("RDS_v2", Context.MODE_PRIVATE)
        val firstData: Boolean = sp.getBoolean("first", true)
        val eventId = if (firstData) "EVENT_SUPPORT_RDS_CLIENTDATA_ALL" else "EVENT_SUPPORT_RDS_CLIENTDATA_UPDATE"
        // The supplier runs synchronously on the calling thread inside postEventPrivate, so every
        // device query below happens there, not on the handler thread.
        postEventPrivate(eventId, RdsAgent.RdsEventSupplier {
            val event = RdsEvent.ofString("os_version", Build.VERSION.SDK_INT.toString())
                .putString("idfa", idfaOrImei)
                .putDouble("lat", lat)
                .putDouble("lng", lon)
                .putString("network", getNetworkType4(context))
            if (firstData) {
                event.putString("modulename", DeviceUtils.getDeviceModel())
                    .putString("brand", Build.BRAND)
                    .putString(
                        "vername",
                        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA).versionName
                    )
                    .putString("country", LocaleUtils.getCountry2())
                    .putString("language", LocaleUtils.getLanguage2())
                    .putString("cpu", Build.CPU_ABI)
                    .putLong("romsize", getStorageSizeMb())
                    .putLong("ramsize", getTotalMemoryMb())
                    .putString("isjailbroken", if (isDeviceRooted()) "1" else "0")
                    .putString(
                        "resolution",
                        "${context.resources.displayMetrics.widthPixels}*${context.resources.displayMetrics.heightPixels}"
                    )
                    .putString("sensor", getSensorCameraCode(context))
                    .putLong("uptimeMillis", SystemClock.uptimeMillis())
                    .putLong("elapsedRealtime", SystemClock.elapsedRealtime())
                    .putString("localIpAddress", getLocalIp())
            }
            event
        })
        // Written after the event has been built and queued. apply stores the value
        // asynchronously.
        if (firstData) {
            sp.edit().putBoolean("first", false).apply()
        }
    }

    /**
     * Each overload calls checkAlive first, so the message lands on a running looper.
     */
    internal fun postEventPrivate(eventId: String, params: Map<String, Any>?) {
        checkAlive()
        mH?.apply { sendMessage(obtainMessage(RDS_SAVE_LOG, RDSBody.create(eventId, params))) }
    }

    /**
     * Only the raw text is queued. JSON parsing of it is deferred to the handler thread.
     */
    internal fun postEventPrivate(eventId: String, text: String? = null) {
        checkAlive()
        mH?.apply { sendMessage(obtainMessage(RDS_SAVE_LOG, EventRecord(eventId, text))) }
    }

    internal fun postEventPrivate(eventId: String, callback: RdsAgent.RdsEventSupplier) {
        checkAlive()
        // A supplier that throws does not lose the event. It is replaced by an
        // EVENT_ERROR_EVENT_EXPECTION body that carries the original id and the exception message.
        val body = try {
            RDSBody.create(eventId, callback.get().params)
        } catch (e: Exception) {
            RdsLog.error(TAG, "error on postEventPrivate", e)
            val errorEvent = ErrorEvent(eventId, e.message)
            RDSBody.create("EVENT_ERROR_EVENT_EXPECTION", errorEvent)
        }
        mH?.apply { sendMessage(obtainMessage(RDS_SAVE_LOG, body)) }
    }

    internal fun postEventPrivate(eventId: String, callback: RDSAgent.MapCallback) {
        checkAlive()
        val body = try {
            RDSBody.create(eventId, callback.get())
        } catch (e: Exception) {
            RdsLog.error(e.message ?: "unknown exception")
            val errorEvent = ErrorEvent(eventId, e.message)
            RDSBody.create("EVENT_ERROR_EVENT_EXPECTION", errorEvent)
        }
        mH?.apply { sendMessage(obtainMessage(RDS_SAVE_LOG, body)) }
    }

    internal fun postEventPrivate(eventId: String, rdsEvent: RdsEvent?) {
        checkAlive()
        mH?.apply { sendMessage(obtainMessage(RDS_SAVE_LOG, RDSBody.create(eventId, rdsEvent?.params))) }
    }

    //重置切片时间
    fun resetAutoCut() {
        // Removing the pending RDS_AUTO_CUT before scheduling keeps at most one auto-cut timer
        // queued from this path.
        RdsLog.debug(TAG, "重置触发切片时间")
        mH?.removeMessages(RDS_AUTO_CUT)
        autoCutAfterSettingInterval()
    }

    /**
     * quitSafely runs messages that are already due and then ends the looper. The next post
     * revives the thread through checkAlive.
     */
    fun stop() {
        hThread.quitSafely()
    }

    /**
     * The upload is not started here. It follows from the cut through the file callback.
     */
    internal fun triggerUploadPrivate() {
        RdsLog.debug(TAG, "主动触发日志切片上传")
        mH?.sendEmptyMessage(RDS_TRIGGER_FORCE_CUT)
    }

    inner class RdsHandler(looper: Looper) : Handler(looper) {
        /**
         * Null fields in the remote data keep the current config values. Range fields are applied
         * only when both bounds are present, min ≤ max and min ≥ 0. For example, 5..2 or -1..3 is
         * ignored, while 0..10 becomes IntRange(0, 10).
         */
        fun applyRemoteConfig(data: RdsRemoteConfig?, config: CacheConfig) {
            if (data == null) {
                RdsLog.warn(TAG, "远程配置为空")
                return
            }
            RdsLog.info(TAG, "远程配置：$data")
            config.maxRetries = data.saveDay ?: config.maxRetries
            config.maxCacheBytes = data.maxCacheSize ?: config.maxCacheBytes
            config.minChunkBytes = data.cutSize ?: config.minChunkBytes
            config.cacheExpiryMillis = data.backgroundInterval ?: config.cacheExpiryMillis

            val uploadDelayMin = data.uploadDelayMin
            val uploadDelayMax = data.uploadDelayMax
            if (uploadDelayMin != null && uploadDelayMax != null && uploadDelayMin <= uploadDelayMax && uploadDelayMin >= 0) {
                RdsLog.debug(TAG, "设置上传延迟（云配）：${uploadDelayMin}..${uploadDelayMax}")
                config.uploadDelay = IntRange(uploadDelayMin, uploadDelayMax)
            }

            val circuitBreakerIntervalMin = data.circuitBreakerIntervalMin
            val circuitBreakerIntervalMax = data.circuitBreakerIntervalMax
            if (circuitBreakerIntervalMin != null && circuitBreakerIntervalMax != null
                && circuitBreakerIntervalMin <= circuitBreakerIntervalMax && circuitBreakerIntervalMin >= 0
            ) {
                RdsLog.debug(TAG, "设置熔断状态下健康检查间隔（云配）：${circuitBreakerIntervalMin}..${circuitBreakerIntervalMax}")
                config.circuitBreakerInterval = IntRange(circuitBreakerIntervalMin, circuitBreakerIntervalMax)
            }

            val circuitBreakerMaxFailures = data.circuitBreakerMaxFailures
            // Zero or negative values are ignored.
            if (circuitBreakerMaxFailures != null && circuitBreakerMaxFailures > 0) {
                RdsLog.debug(TAG, "设置熔断最大失败次数（云配）：$circuitBreakerMaxFailures")
                config.concurrency = circuitBreakerMaxFailures
            }

            data.enableCircuitBreaker?.let {
                RdsLog.debug(TAG, "设置是否开启熔断功能（云配）：$it")
                config.isActive = it
            }
        }

        /**
         * Catches every Exception so one bad message does not kill the looper. If init was in
         * progress, the state returns to INIT_NONE.
         */
        override fun handleMessage(msg: Message) {
            try {
                handleRdsMessage(msg)
            } catch (e: Exception) {
                RdsLog.error(e)
                uncaughtExceptionHandler?.invoke(Thread.currentThread(), e)
                if (initState == INIT_PROCESS) {
                    initState = INIT_NONE
                    RdsLog.error(TAG, "初始化过程失败")
                }
            }
        }

        fun handleRdsMessage(msg: Message) {
            when {
                // Before init has finished, every message except RDS_INIT_REPOSITORY is held back.
                // Save messages are buffered, and others are re-posted.
                initState != INIT_FINISH && msg.what != RDS_INIT_REPOSITORY -> {
                    if (msg.what == RDS_SAVE_LOG) {
                        val body = getRdsDataFromMessage(msg)
                        val bodyLog = body
                        RdsLog.debug(TAG, "还没初始化完成，事件" + bodyLog.e?.e + "存入临时列表")
                        eventTempStoreList.add(body)
                    } else if (msg.arg1 + 1 < 10) {
                        // arg1 counts retries, 500 ms apart. A message starting at 0 is re-posted
                        // until arg1 reaches 9, which is 9 retries or about 4.5 s. After that it
                        // is logged and dropped.
                        sendMessageDelayed(mH?.obtainMessage(msg.what, msg.arg1 + 1, msg.arg2, msg.obj) ?: Message.obtain(mH, msg.what, msg.arg1, msg.arg2, msg.obj), 500)
                        RdsLog.debug(TAG, "还没初始化完成")
                    } else {
                        RdsLog.info(TAG, "没有调用初始化，发送事件${msg.what}：$msg")
                    }
                }
                else -> when (msg.what) {
                    RDS_SAVE_LOG -> {
                        val msgBody = getRdsDataFromMessage(msg)
                        RdsLog.info(TAG, "rds event: " + msgBody.e?.e)
                        repository.writeToFile(RdsHeader.getInstance(), msgBody)
                        return
                    }
                    // The timer is reset first, so the next auto cut is a full interval after this
                    // forced cut.
                    RDS_TRIGGER_FORCE_CUT -> {
                        resetAutoCut()
                        //这里不要triggerUpload，回调里会触发发上传任务，不需要切完片之后再触发发送
                        cutActual()
                        return
                    }
                    // Cuts, then schedules the next RDS_AUTO_CUT, so auto cutting repeats for as
                    // long as the thread runs.
                    RDS_AUTO_CUT -> {
                        //尝试自动切片
                        cutActual()
                        //下一次切片时间
                        autoCutAfterSettingInterval()
                        return
                    }
                    // A null obj is passed to the sender as a null task.
                    RDS_UPLOAD -> {
                        val data = msg.obj?.let {
                            UploadTask.create(it as RDSFile)
                        }
                        rdsSender.enqueue(data)
                        return
                    }
                    RDS_INIT_REPOSITORY -> {
                        // Without a context, init returns and initState stays unfinished, so later
                        // messages keep being buffered or retried.
                        val context = context ?: return
                        // A configured path is used only if it is writable. Otherwise the tag
                        // falls back to cacheDir/processName, and the data path falls back to
                        // external "rds2", then internal filesDir/rds2.
                        val tag = rdsConfig.tag?.takeIf { path -> isPathWritable(path) }
                            ?: (context.cacheDir.path + "/" + ProcessUtils.getProcessName(context))
                        val path = rdsConfig.path?.takeIf { path -> isPathWritable(path) }
                            ?: (context.getExternalFilesDir("rds2")?.path ?: File(context.filesDir, "rds2").path)

                        //从云配上获取配置
                        val cloudConfigData = CloudConfig.getConfig("rds")
                        // Missing or unparsable cloud config becomes null, which applyRemoteConfig
                        // logs and ignores.
                        val rdsRemoteConfig = if (!cloudConfigData.isNullOrEmpty()) {
                            runCatching { gson.fromJson(cloudConfigData, RdsRemoteConfig::class.java) }.getOrNull()
                        } else {
                            null
                        }
                        // 应用云配
                        applyRemoteConfig(rdsRemoteConfig, rdsConfig)

                        // Runs after the remote config is applied, so a cloud cutSize reaches the
                        // repository as minChunkBytes.
                        repository.initRepository(context, tag, path, rdsConfig.minChunkBytes, rdsConfig.accessKey, rdsConfig.secretKey)
                        // Set before the temp list is replayed. Messages handled after this point
                        // write directly instead of buffering.
                        initState = INIT_FINISH
                        RdsLog.info(TAG, "初始化完成")
                        autoCutAfterSettingInterval()
                        // The circuit breaker on the next line receives values after the cloud
                        // overrides have been applied.
                        saveEventLogFromTempList(eventTempStoreList)
                        //将初始化的参数传递给熔断器
                        RDSCircuitBreaker.getInstance()?.onResult(rdsConfig.concurrency, rdsConfig.circuitBreakerInterval, rdsConfig.isActive)
                        return
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * INIT_PROCESS is not set in this class. handleMessage only checks for it to reset the state
     * after a failure.
     */
    companion object {
        const val INIT_NONE = 0
        const val INIT_PROCESS = 1
        const val INIT_FINISH = 2
        private const val TAG = "RDSAgentDelegate"

        /**
         * Kotlin lazy is synchronized by default, so only one delegate and one handler thread are
         * created.
         */
        @JvmStatic
        val instance: RDSAgentDelegate by lazy { RDSAgentDelegate() }

        /**
         * These are the "what" codes handled by RdsHandler. RDS_AUTO_CUT is the only one sent
         * delayed on a timer.
         */
        private const val RDS_SAVE_LOG = 0
        private const val RDS_TRIGGER_FORCE_CUT = 1
        private const val RDS_UPLOAD = 3
        private const val RDS_INIT_REPOSITORY = 4
        private const val RDS_AUTO_CUT = 2
    }
}
