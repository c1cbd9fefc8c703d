/*
 * Static logging entry point: after init stores the context and configuration, registers a
 * broadcast receiver in the calling process and hooks app state and network callbacks, each log
 * call is routed through tag(), which picks a Logger builder depending on whether init has
 * finished. Changing deviceId, userId or bizld triggers checkNeedUpload, including the deviceId
 * assignment inside init. On the main process that logs and deletes leftover crash files, queues a
 * crash upload and, five seconds later, a start retry and an offline sync retry. Background work
 * shares one single-thread executor, so those steps run one at a time in submission order. The
 * three send overloads each build an upload task and hand it to LogSendProxy.instance, and do
 * nothing while that instance is null.
 */
package com.dorvinia.cylavik.lzlogan

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.basetool.common.Logger as BaseToolLogger
import com.zentezo.component.basetool.env.Environments
import com.dorvinia.cylavik.lzlogan.base.Logger
import com.dorvinia.cylavik.lzlogan.base.ProcessFlushReceiver
import com.dorvinia.cylavik.lzlogan.config.ILogzConfig
import com.dorvinia.cylavik.lzlogan.config.LogDiskCacheConfig
import com.dorvinia.cylavik.lzlogan.config.LogzConfig
import com.dorvinia.cylavik.lzlogan.config.LogzConfiger
import com.dorvinia.cylavik.lzlogan.database.daos.LoganUFileDao
import com.dorvinia.cylavik.lzlogan.tree.ITree
import com.dorvinia.cylavik.lzlogan.upload.LogSendProxy
import com.dorvinia.cylavik.lzlogan.upload.RealSendRunnable
import com.dorvinia.cylavik.lzlogan.upload.callback.ILogzUploadListener
import com.dorvinia.cylavik.lzlogan.upload.stat.UploadStat
import com.dorvinia.cylavik.lzlogan.upload.task.FeedBackUTask
import com.dorvinia.cylavik.lzlogan.upload.task.NetRetryUTask
import com.dorvinia.cylavik.lzlogan.upload.task.StartRetryUTask
import com.dorvinia.cylavik.lzlogan.upload.task.SyncCmdUTask
import com.dorvinia.cylavik.lzlogan.upload.task.SyncRetryUTask
import com.dorvinia.cylavik.lzlogan.upload.task.ThirdSdkUTask
import com.dorvinia.cylavik.lzlogan.utils.CrashLogHandler
import com.dorvinia.cylavik.lzlogan.utils.FileDisposeUtils
import com.dorvinia.cylavik.lzlogan.utils.LogzStatistics
import com.dorvinia.cylavik.lzlogan.utils.LzLogger

import app.transaction.UniqueIdGenerator

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** 日志入口 **/
class Logz private constructor() {
    /**
     * The companion itself is the ITree behind the static Logz.v/d/i/w/e calls; its tag is worked
     * out from the call stack on each access rather than stored.
     */
    companion object : ITree {
        /**
         * 取调用类名时的堆栈下标
         */
        private const val STACK_CLASS_INDEX = 8

        /**
         * 设置 AppId
         */
        internal var appId: String? = null

        /**
         * 获取配置
         */
        @JvmStatic
        val logConfiger: ILogzConfig
            get() = LogzConfiger()

        /**
         * 默认的 Tag
         */
        override val tag: String
            get() = getTagScope(STACK_CLASS_INDEX)

        /**
         * 设置上下文
         */
        @SuppressLint("StaticFieldLeak")
        internal var context: Context? = null

        /**
         * 是否 Debug
         */
        @JvmStatic
        var debug = false

        /**
         * 设置设备Id
         */
        @JvmStatic
        var deviceId: String? = null
            set(value) {
                // Assigning the value already held returns here, so repeated identical calls
                // neither log nor start another upload check.
                if (field == value) {
                    return
                }
                field = value
                tag("LoganTask").i("Logan set deviceid : $value in memory success!")

                // Skipped while no context is stored, so a deviceId set before init is only kept
                // in memory; init stores the context first and then assigns its deviceId argument
                // through this setter, which starts an upload check whenever the value changes,
                // e.g. from null to a real id.
                context?.let {
                    checkNeedUpload(it, config)
                }
            }

        /**
         * init标记
         */
        internal var inited = false

        /**
         * 上次检测时间戳
         */
        internal var lastCheckTime: Long = 0L

        /**
         * 上次重试时间戳
         */
        internal var lastRetryUploadTime = SystemClock.elapsedRealtime()

        /**
         * 设置用户Id
         */
        @JvmStatic
        var userId = 0L
            set(value) {
                // Same guard as deviceId: setting the value already held, including 0 when it is
                // already 0, returns without logging or checking.
                if (field == value) {
                    return
                }
                field = value

                tag("LoganTask").i("Logan set userid : $field in memory success!")

                // A changed userId triggers checkNeedUpload once a context exists; setLogHUid goes
                // through this setter too.
                context?.let {
                    checkNeedUpload(it, config)
                }
            }

        /**
         * 日志配置
         */
        internal var config: LogzConfig = LogzConfig.Builder().build()

        /**
         * 日志磁盘缓存配置
         */
        internal var diskConfig: LogDiskCacheConfig = LogDiskCacheConfig.Builder().build()

        /**
         * 设置业务Id
         */
        @JvmStatic
        var bizld: String? = null
            set(value) {
                // Equal values return early, as for deviceId and userId.
                if (field == value) {
                    return
                }
                field = value
                tag("LoganTask").i("Logan set bizld : $field in memory success!")

                // Runs only after init has stored a context; the config passed is whichever
                // LogzConfig init last stored, or the default one before that.
                context?.let {
                    checkNeedUpload(it, config)
                }
            }

        /**
         * Each callback copies its arguments into a fresh map, passes it to UploadStat, then adds
         * a transactionId entry and reports a statistics event named for the outcome.
         */
        internal var globalUploadListener: ILogzUploadListener = object : ILogzUploadListener {
            // Created on the first callback, so no UploadStat exists until an upload is reported.
            private val uploadStat by lazy { UploadStat.Factory.create() }

            override fun onLogUploadFailure(
                tId: String,
                uploadType: Int,
                uploadUrl: String?,
                filePath: String?,
                exceptionMsg: String?
            ) {
                // Failure maps carry the exception message instead of the upload type; the
                // transactionId key is put only after uploadStat has been called with the map.
                val map = HashMap<String, Any?>()
                map["tId"] = tId
                map["exceptionMsg"] = exceptionMsg
                map["uploadUrl"] = uploadUrl
                map["filePath"] = filePath
                uploadStat.onUploadFail(map)
                map["transactionId"] = tId
                LogzStatistics.stat("EVENT_SUPPORT_LOGZ_UPLOAD_FAIL", map)
            }

            override fun onLogUploadStart(
                tId: String,
                uploadType: Int,
                uploadUrl: String?,
                filePath: String?
            ) {
                // Start maps record the upload type along with tId, URL and file path.
                val map = HashMap<String, Any?>()
                map["tId"] = tId
                map["uploadType"] = uploadType
                map["uploadUrl"] = uploadUrl
                map["filePath"] = filePath
                uploadStat.onUploadStart(map)
                map["transactionId"] = tId
                LogzStatistics.stat("EVENT_SUPPORT_LOGZ_UPLOAD_START", map)
            }

            override fun onLogUploadSuccess(
                tId: String,
                uploadType: Int,
                uploadUrl: String?,
                filePath: String?
            ) {
                // Success maps have the same four entries as start maps; the statistic sent
                // afterwards takes its transactionId from UniqueIdGenerator.
                val map = HashMap<String, Any?>()
                map["tId"] = tId
                map["uploadType"] = uploadType
                map["uploadUrl"] = uploadUrl
                map["filePath"] = filePath
                uploadStat.onUploadSuccess(map)
                map["transactionId"] = UniqueIdGenerator.nextId()
                LogzStatistics.stat("EVENT_SUPPORT_LOGZ_UPLOAD_SUCCESS", map)
            }
        }

        /**
         * 启动任务线程池
         */
        internal val executors: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

        /**
         * 检测Crash日志
         */
        private fun checkCrashFile(context: Context) {
            // Crash files live in the directory CrashLogHandler reports, and the parsing below
            // treats each name as a numeric time prefix and a thread name joined by one '-'; a
            // missing directory ends the check.
            val crashFileDir = CrashLogHandler.getCrashFileDir(context)
            val crashFileRootFile = File(crashFileDir)
            if (!crashFileRootFile.exists()) {
                return
            }
            // The pattern keeps month, day and time of day but drops the year.
            val format = SimpleDateFormat("MM-dd HH:mm:ss")
            // listFiles gives null when the path cannot be listed, and then nothing is processed;
            // otherwise every entry is read, whether its name is valid or not.
            crashFileRootFile.listFiles()?.forEach { file ->
                val content = FileReader(file).use {
                    // A read failure yields null content, which is logged as the text null instead
                    // of aborting the loop.
                    runCatching {
                        BufferedReader(it).use {
                            it.readText()
                        }
                    }.getOrNull()
                }
                //如果文件名称不合法,跳过
                val nameSplit = file.name.split("-")
                // Only names that split into exactly two parts are handled: a thread name
                // containing '-' gives three or more parts, and the file is left on disk.
                if (nameSplit.size == 2) {
                    // Any failure in parsing, logging or deleting is swallowed; delete is reached
                    // only after the entry has been logged, so a name such as abc-main, whose
                    // prefix fails toLong, keeps its file.
                    runCatching {
                        // The numeric prefix is read as epoch milliseconds and rendered with the
                        // pattern above; the result is formatted text, not a number.
                        val timeMillis = format.format(nameSplit[0].toLong())
                        tag("uncaughtException").e("uncaughtException happened on $timeMillis on thread ${nameSplit[1]}: \n $content")
                        file.delete()
                    }
                }
            }
        }

        /**
         * 当配置变化或初始化的时候，检测是否需要补发
         */
        private fun checkNeedUpload(context: Context, config: LogzConfig) {
            // When deviceId and bizld are null or empty and userId is 0 the method returns, so
            // neither the crash check nor the delayed retry is scheduled; setting any one of them
            // lets the next call proceed.
            if (deviceId.isNullOrEmpty() && userId == 0L && bizld.isNullOrEmpty()) {
                return
            }
            // Runs on the single-thread executor, so it finishes before the delayed retry below,
            // which is queued on the same executor at least five seconds later.
            executors.execute {
                // ProcessUtils decides which process is main; in any other process the crash
                // handling is skipped, so crash files are read and deleted there only.
                if (!ProcessUtils.isMainProcess(context)) return@execute
                //检测Crash日志
                checkCrashFile(context)
                //未开启Crash上传则不处理
                if (!config.mCrashUpload) return@execute
                // When FileDisposeUtils holds a last crash time it is sent as a feedback task with
                // mode 16, not forced and not marked as app, and the stored time is removed right
                // after send returns, so a later identifier change does not queue it again.
                FileDisposeUtils.getLastCrashTime(context)?.let {
                    tag("LoganTask").i("crash日志上传，crash时间：$it")
                    //crash类型为16
                    send(timeStamp = it, type = 16, force = false, isApp = false)
                    //数据重置
                    FileDisposeUtils.removeCrashTime(context)
                }
            }
            // Posting to the main looper with a 5000 ms delay and then hopping back onto the
            // executor holds the start retry back five seconds; several identifier changes in a
            // row each post their own delayed task.
            Handler(Looper.getMainLooper()).postDelayed({
                executors.execute {
                    if (!ProcessUtils.isMainProcess(context)) return@execute
                    // Restarts the retry-interval clock that isNeedRetryUpload measures against.
                    lastRetryUploadTime = SystemClock.elapsedRealtime()
                    LogSendProxy.instance?.runTask(StartRetryUTask.Builder().build())
                    //再执行一遍离线同步
                    val lastSyncTimeStamp = FileDisposeUtils.getLastSyncTimeStamp(context)
                    // Offline sync starts from the last sync time stored by FileDisposeUtils.
                    retryOffLine(lastSyncTimeStamp, isNeedRetryUpload())
                }
            }, 5000L)
        }

        /**
         * 获取tag
         */
        private fun getTagScope(limit: Int): String {
            // Outside flash-debug mode the stack walk is skipped and every call gets the fixed tag
            // noTag.
            if (!Environments.isFlashDebugMode()) {
                return "noTag"
            }
            try {
                val stackTrace = Thread.currentThread().stackTrace
                // The index is clamped to the last frame: with the default limit of 8 and a stack
                // of only 5 frames, frame 4 is used.
                val clazz =
                    stackTrace[if (limit > stackTrace.size - 1) stackTrace.size - 1 else limit].className
                // Empty class names and any exception while reading the stack fall through to the
                // fixed default tag below.
                if (!TextUtils.isEmpty(clazz)) {
                    return clazz
                }
            } catch (e: Exception) {
            }
            return "Lizhi_Logz"
        }

        /*
        * 是否需要重试上传
        * */
        internal fun isNeedRetryUpload(): Boolean {
            // A zero or negative retryUploadInterval turns retries of other uploads off.
            if (config.retryUploadInterval <= 0) {
                return false
            }
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Check and reset happen together, so at most one caller per interval gets true: with
            // an interval of 60000 ms and the last mark at 100000, a call at 170000 returns true
            // and moves the mark to 170000, while a call at 200000 returns false. The mark starts
            // when the class loads, so the first true comes no sooner than one interval after
            // that.
            if ((elapsedRealtime - lastRetryUploadTime) > config.retryUploadInterval) {
                lastRetryUploadTime = elapsedRealtime
                return true
            }
            return false
        }

        /**
         * 前后台切换|启动时重试
         */
        internal fun retryOffLine(recentStamp: Long, needOtherUploadCheck: Boolean) {
            // Builds a SyncRetryUTask from the recent sync time and the flag for retrying other
            // uploads, and hands it to the send proxy; nothing happens while LogSendProxy.instance
            // is null.
            val build = SyncRetryUTask.Builder()
                .setRecentStamp(recentStamp)
                .setRetryOtherUpload(needOtherUploadCheck)
                .build()
            LogSendProxy.instance?.runTask(build)
        }

        /**
         * flush所有进程
         */
        internal fun flushAllProcess(context: Context) {
            // The broadcast is limited to this app's package, so it reaches only this app's
            // processes that registered the receiver in init.
            context.sendBroadcast(Intent("lizhi.logz.flush").apply {
                setPackage(context.packageName)
            })
        }

        /**
         * 迁移任务表,加入到init之前调用
         */
        @JvmStatic
        fun migrateBeforeInit(context: Context) {
            // 仅在主进程中清空旧任务表
            val migrate = context.getSharedPreferences("logz_migrate", Context.MODE_PRIVATE)
            // Once the flag is set the migration never repeats, in any process.
            if (migrate.getBoolean("migrate", false)) {
                return
            }
            // Only the main process deletes every row through LoganUFileDao and sets the flag;
            // other processes leave both untouched and check again on each call.
            if (ProcessUtils.isMainProcess(context)) {
                LoganUFileDao.getInstance(context).deleteAll()
                migrate.edit().putBoolean("migrate", true).apply()
            }
        }

        /**
         * 日志库初始化，需要再使用前进行调用
         * @param context 上下文Context
         * @param appId 应用id
         * @param deviceId 当前设备id
         * @param bizld 业务id
         * @param config 日志配置
         * @param diskConfig 日志磁盘缓存配置
         */
        @JvmStatic
        @JvmOverloads
        fun init(
            context: Context,
            appId: String?,
            deviceId: String?,
            bizld: String?,
            config: LogzConfig = LogzConfig.Builder().build(),
            diskConfig: LogDiskCacheConfig = LogDiskCacheConfig.Builder().build()
        ) {
            // Once inited is set, a further call is ignored, keeping the first context, config and
            // listeners; inited is set only inside the config.init callback, not here.
            if (inited) return
            // Stores the application context, falling back to the given context only if
            // applicationContext is null.
            this.context = context.applicationContext ?: context
            this.appId = appId
            this.config = config
            this.diskConfig = diskConfig
            // From API 34 a receiver registered at runtime must state whether it is exported; here
            // it is not, so only broadcasts from this app reach it. Each process that calls init
            // registers its own receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(
                    ProcessFlushReceiver(),
                    IntentFilter("lizhi.logz.flush"),
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                // Older releases take no export flag.
                context.registerReceiver(
                    ProcessFlushReceiver(),
                    IntentFilter("lizhi.logz.flush")
                )
            }
            // config.init receives the ids, the disk config and the debug mode; its callback marks
            // the library initialized and installs LzLogger as the base-tool logger, and from then
            // on tag() returns Logger.Builder trees instead of UnInitBuilder ones.
            config.init(context, appId, deviceId, bizld, diskConfig, Environments.isFlashDebugMode()) {
                inited = true
                BaseToolLogger.setLogger(LzLogger)
            }
            //设置deviceId
            this.deviceId = deviceId

            //当app切换的时候,进行日志发送
            val onAppStateChange: () -> Unit = {
                //切换需要通知各个进程写入磁盘
                flushAllProcess(context)
                executors.execute {
                    // Only the main process retries; the flush broadcast sent just before still
                    // reaches the other processes.
                    if (!ProcessUtils.isMainProcess(context)) return@execute
                    val currentTimeMillis = System.currentTimeMillis()
                    // Foreground and background share this lambda, so quick switches are
                    // debounced: with lastCheckTime at 10000 ms, a change at 12000 is dropped
                    // while one at 16000 runs. Wall-clock time is used here, unlike the
                    // elapsed-realtime retry clock.
                    if ((currentTimeMillis - lastCheckTime) < 5000) {
                        return@execute
                    }
                    //同步失败队列
                    FileDisposeUtils.getLastSyncTimeStamp(context = context).let {
                        retryOffLine(it, isNeedRetryUpload())
                    }
                    // The mark moves only after a retry has been queued, so dropped events never
                    // push the window forward.
                    lastCheckTime = currentTimeMillis
                }
            }
            // Registering the same lambda for both directions makes every foreground or background
            // transition flush all processes and possibly retry.
            AppStateWatcher.addForegroundListener(onAppStateChange)
            AppStateWatcher.addBackgroundListener(onAppStateChange)
            //当网络切换的时候,进行日志发送
            NetStateWatcher.addNetWatcher {
                executors.execute {
                    if (!ProcessUtils.isMainProcess(context)) return@execute
                    // Only a true value from the watcher leads to a retry; false is ignored.
                    if (it) {
                        // Restarts the retry-interval clock, as the delayed retry in
                        // checkNeedUpload does.
                        lastRetryUploadTime = SystemClock.elapsedRealtime()
                        // Copying CACHE_SET into a list before clearing it gives NetRetryUTask a
                        // snapshot; entries added after the clear wait for the next true callback.
                        val list = RealSendRunnable.CACHE_SET.map { item -> item }
                        if (list.isNotEmpty()) {
                            d("网络恢复，重试上传，list:$list")
                            RealSendRunnable.CACHE_SET.clear()
                            LogSendProxy.instance?.runTask(
                                NetRetryUTask.Builder().build(
                                    list
                                )
                            )
                        }
                    }
                }
            }
        }

        /**
         * 日志级别，input log level
         * @param level 日志级别，like android.util.Log
         * @param format 类型，类似 String.format()
         * @param args  参数列表
         */
        @JvmStatic
        override fun log(level: Int, format: String?, args: Array<out Any?>) {
            // Each log overload reads the tag property on every call, which walks the stack in
            // flash-debug mode, and forwards to the tree that tag() builds.
            tag(tag).log(level, format, args)
        }

        /**
         * 日志级别，input log level
         * @param level 日志级别，like android.util.Log
         * @param object 日志对象
         */
        @JvmStatic
        override fun log(level: Int, `object`: Any?) {
            tag(tag).log(level, `object`)
        }

        /**
         * 日志级别，input log level
         * @param level 日志级别，like android.util.Log
         * @param throwable 错误日志对象
         * @param format 类型，类似String.format()
         * @param args   参数列表
         */
        @JvmStatic
        override fun log(level: Int, throwable: Throwable?, format: String?, args: Array<out Any?>) {
            tag(tag).log(level, throwable, format, args)
        }

        /**
         * 日志级别，input verbose log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun v(message: String?) {
            // The level overloads from here on only call ITree's default bodies; overriding them
            // with @JvmStatic exposes them to Java as static Logz methods.
            super.v(message)
        }

        /**
         * 日志级别，input verbose log level
         * @param format 类型，类似 String.format()
         * @param args 参数列表
         */
        @JvmStatic
        override fun v(format: String?, vararg args: Any?) {
            super.v(format, *args)
        }

        /**
         * 日志级别，input verbose log level
         * @param throwable 错误日志对象
         */
        @JvmStatic
        override fun v(throwable: Throwable?) {
            super.v(throwable)
        }

        /**
         * 日志级别，input verbose log level
         * @param throwable 错误日志对象
         * @param format 类型，类似String.format()
         * @param args 参数列表
         */
        @JvmStatic
        override fun v(throwable: Throwable?, format: String?, vararg args: Any?) {
            super.v(throwable, format, *args)
        }

        /**
         * 日志级别，input verbose log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun v(message: Any?) {
            super.v(message)
        }

        /**
         * 日志级别，input debug log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun d(message: String?) {
            super.d(message)
        }

        /**
         * 日志级别，input debug log level
         * @param format 类型，类似 String.format()
         * @param args 参数列表
         */
        @JvmStatic
        override fun d(format: String?, vararg args: Any?) {
            super.d(format, *args)
        }

        /**
         * 日志级别，input debug log level
         * @param throwable 错误日志对象
         */
        @JvmStatic
        override fun d(throwable: Throwable?) {
            super.d(throwable)
        }

        /**
         * 日志级别，input debug log level
         * @param throwable 错误日志对象
         * @param format 类型，类似String.format()
         * @param args 参数列表
         */
        @JvmStatic
        override fun d(throwable: Throwable?, format: String?, vararg args: Any?) {
            super.d(throwable, format, *args)
        }

        /**
         * 日志级别，input debug log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun d(message: Any?) {
            super.d(message)
        }

        /**
         * 日志级别，input info log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun i(message: String?) {
            super.i(message)
        }

        /**
         * 日志级别，input info log level
         * @param format 类型，类似 String.format()
         * @param args 参数列表
         */
        @JvmStatic
        override fun i(format: String?, vararg args: Any?) {
            super.i(format, *args)
        }

        /**
         * 日志级别，input info  log level
         * @param throwable 错误日志对象
         */
        @JvmStatic
        override fun i(throwable: Throwable?) {
            super.i(throwable)
        }

        /**
         * 日志级别，input info log level
         * @param throwable 错误日志对象
         * @param format    类型，类似 String.format()
         * @param args      参数列表
         */
        @JvmStatic
        override fun i(throwable: Throwable?, format: String?, vararg args: Any?) {
            super.i(throwable, format, *args)
        }

        /**
         * 日志级别，input info log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun i(message: Any?) {
            super.i(message)
        }

        /**
         * 日志级别，input warn log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun w(message: String?) {
            super.w(message)
        }

        /**
         * 日志级别，input warn log level
         * @param format 类型，类似 String.format()
         * @param args 参数列表
         */
        @JvmStatic
        override fun w(format: String?, vararg args: Any?) {
            super.w(format, *args)
        }

        /**
         * 日志级别，input warn log level
         * @param throwable 错误日志对象
         */
        @JvmStatic
        override fun w(throwable: Throwable?) {
            super.w(throwable)
        }

        /**
         * 日志级别，input warn log level
         * @param throwable 错误日志对象
         * @param format 类型，类似String.format()
         * @param args 参数列表
         */
        @JvmStatic
        override fun w(throwable: Throwable?, format: String?, vararg args: Any?) {
            super.w(throwable, format, *args)
        }

        /**
         * 日志级别，input warn log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun w(message: Any?) {
            super.w(message)
        }

        /**
         * 日志级别，input error log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun e(message: String?) {
            super.e(message)
        }

        /**
         * 日志级别，input error log level
         * @param format 类型，类似 String.format()
         * @param args 参数列表
         */
        @JvmStatic
        override fun e(format: String?, vararg args: Any?) {
            super.e(format, *args)
        }

        /**
         * 日志级别，input error log level
         * @param throwable 错误日志对象
         */
        @JvmStatic
        override fun e(throwable: Throwable?) {
            super.e(throwable)
        }

        /**
         * 日志级别，input error log level
         * @param throwable 错误日志对象
         * @param format 类型，类似 String.format()
         * @param args  参数列表
         */
        @JvmStatic
        override fun e(throwable: Throwable?, format: String?, vararg args: Any?) {
            super.e(throwable, format, *args)
        }

        /**
         * 日志级别，input error log level
         * @param message 日志内容
         */
        @JvmStatic
        override fun e(message: Any?) {
            super.e(message)
        }

        /**
         * 日志级别，input warn  log level
         * @param throwable 错误日志对象
         * @param format 类型，类似String.format()
         * @param args   参数列表
         */
        @JvmStatic
        fun wtf(throwable: Throwable?, format: String?, vararg args: Any?) {
            // Every wtf overload logs at warn level through the matching w overload.
            w(throwable, format, *args)
        }

        /**
         * 日志级别，input warn  log level
         * @param throwable 错误日志对象
         */
        @JvmStatic
        fun wtf(throwable: Throwable?) {
            w(throwable)
        }

        /**
         * 日志级别，input warn log level
         * @param message 日志内容
         */
        @JvmStatic
        fun wtf(message: Any?) {
            w(message)
        }

        /**
         * 日志级别，input warn log level
         * @param format  类型，类似 String.format()
         * @param args   参数列表
         */
        @JvmStatic
        fun wtf(format: String?, vararg args: Any?) {
            w(format, *args)
        }

        /**
         * 手动触发日志发送任务
         *
         * @param syncId    任务Id
         * @param rule      过滤规则
         * @param path      文件路径
         * @param tag       客户端Tag
         * @param callback  回调
         */
        @JvmStatic
        @JvmOverloads
        fun send(
            tag: String?,
            path: String?,
            rule: String?,
            fileType: String? = "1",
            syncId: String? = null,
            callback: ((Boolean) -> Unit)? = null,
        ) {
            // Builds a ThirdSdkUTask from tag, path, rule, fileType (default "1"), optional sync
            // id and callback; nothing is queued while LogSendProxy.instance is null.
            LogSendProxy.instance?.runTask(
                ThirdSdkUTask.Builder().setTag(tag).setPath(path).setRule(rule)
                    .setFileAnchor(fileType).setSyncId(syncId).setCallback(callback).build()
            )
        }

        /**
         * 手动触发日志发送任务
         *
         * @param start     开始时间
         * @param end       结束时间
         * @param mode      日志模式
         * @param force     是否强制上传
         * @param syncId    任务Id
         * @param callback  回调
         */
        @JvmStatic
        @JvmOverloads
        fun send(
            start: Long,
            end: Long,
            mode: Int,
            force: Boolean,
            syncId: String? = null,
            callback: ((Boolean) -> Unit)? = null,
        ) {
            // SyncCmdUTask carries mode, force flag and the start and end times as given; nothing
            // here checks that start comes before end.
            LogSendProxy.instance?.runTask(
                SyncCmdUTask.Builder().setMode(mode).setForce(force).setStart(start).setEnd(end)
                    .setSyncId(syncId).setCallback(callback).build()
            )
        }

        /**
         * 反馈口自定义上传
         * @param timeStamp 时间戳
         * @param type      崩溃类型 或 日志级别
         * @param force     是否强制上传
         * @param isApp     是否是app
         */
        @JvmStatic
        fun send(timeStamp: Long, type: Int, force: Boolean, isApp: Boolean) {
            // checkNeedUpload also calls this with type 16 for crash logs; isApp is passed on as
            // the builder's carry flag.
            val build = FeedBackUTask.Builder()
                .setCurTimeStamp(timeStamp)
                .setMode(type)
                .setForce(force)
                .setCarry(isApp)
                .build()
            LogSendProxy.instance?.runTask(build)
        }

        /**
         * 设置HCrash用户id
         */
        @JvmStatic
        fun setLogHUid(hUid: Long) {
            // Goes through the userId setter, so an unchanged id is ignored and a new one triggers
            // checkNeedUpload once init has stored a context.
            userId = hUid
        }

        /**
         * plant the tree.
         *
         * @param tag tag (name model)
         * @return ITree
         */
        @JvmStatic
        fun tag(tag: String?): ITree = if (inited) Logger.Builder().tag(tag) else
            Logger.UnInitBuilder().tag(tag)
    }
}
