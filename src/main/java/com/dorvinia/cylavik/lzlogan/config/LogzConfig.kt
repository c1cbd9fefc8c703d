/*
 * Holds the logging settings made by Builder and, through init, starts the Logan file logger on a
 * background thread. init runs one task on a single-thread executor. That task copies the builder
 * interceptors into a shared companion list and reads the "logz" remote config, which overrides
 * local and disk-cache values. It then updates upload hosts, derives the mmap, output and zip
 * paths, initializes Logan, wraps the default uncaught-exception handler and calls the callback.
 * The companion's lazily created listeners are registered with Logan on each init, and the file
 * listener answers Logan through LoganUFileDao. init returns before this work runs, so callers
 * should wait for initCallback.
 */
package com.dorvinia.cylavik.lzlogan.config

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.cloudconfig.CloudConfig
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.common.LogzConstant
import com.dorvinia.cylavik.lzlogan.database.daos.LoganUFileDao
import com.dorvinia.cylavik.lzlogan.interfaces.LogInterceptor
import com.dorvinia.cylavik.lzlogan.upload.HttpPostUrlBuilder
import com.dorvinia.cylavik.lzlogan.utils.CrashLogHandler
import com.dorvinia.cylavik.lzlogan.utils.FileDisposeUtils
import com.dorvinia.cylavik.lzlogan.utils.GsonUtils
import java.io.File
import java.util.LinkedList
import java.util.concurrent.Executors
import com.dianping.logan.Logan
import com.dianping.logan.LoganConfig
import com.dianping.logan.LoganProtocolStatus
import com.dianping.logan.OnLoganFileModify

/**
 * 日志配置项
 */
class LogzConfig private constructor(
    internal var isShowBorder: Boolean,
    internal var minLogLevel: Int,
    internal var printMode: Int,
    internal var argMode: Int,
    internal var parserLevel: Int,
    internal var mUploadFlag: Boolean,
    internal var mCrashUpload: Boolean,
    internal var interceptors: LinkedList<LogInterceptor>?,
    internal var retryUploadInterval: Long // ms
) {
    /** 是否启用 */
    internal var isEnable: Boolean = true

    /** Logan 是否输出debug信息 */
    private var loganDebug: Boolean = false

    // ============================= Logan 配置项 =================================

    /**
     * 给Logan初始化日志地址，输出路径为空时抛出IllegalArgumentException
     *
     * @param context 上下文
     * @param mmapPath 存储mmap日志的路径
     * @param outputPath 输出日志的路径
     * @param zipPath 备份ZIP日志的路径
     * @param emulated 外部存储是否为emulated
     */
    private fun buildConfigIntoLoganMeituan(context: Context, mmapPath: String,
                                            outputPath: String, zipPath: String, emulated: Boolean) {
        // Only the output path is validated here; mmapPath and zipPath go on to the path check and
        // Logan unchecked.
        if (TextUtils.isEmpty(outputPath)) {
            throw IllegalArgumentException("Some Important Params can not be empty: Output Path empty!")
        }

        // Both cache and zip folders go through FileDisposeUtils.checkPathFileExist before Logan
        // is started with them.
        FileDisposeUtils.checkPathFileExist(mmapPath, zipPath)

        startInitial(context, emulated, mmapPath, outputPath, zipPath)
    }

    /**
     * 根据ProcessName决定输出的路径
     */
    private fun checkMmapPath(context: Context): String {
        // Emulated storage gives <cacheDir>/<processName>/log, otherwise <cacheDir>/<processName>,
        // so each process gets its own mmap folder; for a process "app:push" the first case is
        // cacheDir/app:push/log.
        val mmapPath: String = if (Environment.isExternalStorageEmulated()) {
            // 使用Cache路径，取不到时使用外部Cache路径
            (context.cacheDir.absolutePath ?: context.externalCacheDir?.absolutePath) + File.separator + ProcessUtils.getProcessName(context) + File.separator + "log"
        } else {
            // 内置缓存路径
            context.cacheDir.absolutePath + File.separator + ProcessUtils.getProcessName(context)
        }
        return mmapPath
    }

    /**
     * 使用远端配置覆盖本地配置
     */
    private fun resetConfigByRemote(config: RemoteConfig?, diskConfig: LogDiskCacheConfig, debug: Boolean) {
        // A null remote config leaves every field of this object and of diskConfig as it was.
        if (config == null) return
        Logz.tag("LOGAN_TASK").i("本地日志配置被远程配置覆盖，远程配置的值为 $config")
        // Each remote field is nullable and a null field keeps the current value, so a partial
        // remote config overrides only what it carries; in debug minLogLevel becomes
        // Int.MIN_VALUE, so no level is filtered whatever the remote says.
        diskConfig.mDay = config.saveDay ?: diskConfig.mDay
        // 非Debug时最小日志级别由远程配置控制
        minLogLevel = if (debug) Int.MIN_VALUE else (config.minLogLevel ?: minLogLevel)
        diskConfig.logFileSize = config.logFileSize ?: diskConfig.logFileSize
        // In debug the remote fileCountPerDay is ignored even when present.
        diskConfig.fileCountPerDay = when (debug) {
            // 当处于Debug的时候不限制日志记录
            true -> Int.MAX_VALUE
            else -> config.fileCountPerDay ?: diskConfig.fileCountPerDay
        }
        // Upload flags and the retry interval overwrite fields that Builder set, so the remote
        // value wins over the app's own choice.
        mUploadFlag = config.allowLogUpload ?: mUploadFlag
        mCrashUpload = config.crashAutoUpload ?: mCrashUpload
        diskConfig.sdkUpload = config.allowSdkUpload ?: diskConfig.sdkUpload
        diskConfig.sdkZipMax = config.sdkZipMaxSize ?: diskConfig.sdkZipMax
        // startInitial reads Logz.diskConfig, not this diskConfig parameter, so these overrides
        // reach Logan only when both refer to the same object.
        retryUploadInterval = config.retryInterval ?: retryUploadInterval
    }

    private fun startInitial(context: Context, emulated: Boolean, mmapPath: String, outputPath: String, zipPath: String) {
        // Day limit, file count and file size are read here, after resetConfigByRemote has had its
        // chance to change them in init.
        val config = LoganConfig.Builder()
            .setPath(outputPath) // 输出日志的文件夹
            .setCachePath(mmapPath) // 存储mmap加密日志的路径
            .setZipPath(zipPath) // 备份ZIP日志的路径
            .setDay(Logz.diskConfig.mDay) // 日志最长保存的天数
            .setMaxFile(Logz.diskConfig.mMaxFile) // 文件最大限制
            .setMinSDCard(Logz.diskConfig.mMinSDCard) // 剩余磁盘空间最小限制
            .setEncryptIV16(LogzConstant.defaultEncryptIV) // 默认的加密IV
            .setEncryptKey16(LogzConstant.defaultEncryptKey) // 默认的加密Key
            .setFileCountPerDay(Logz.diskConfig.fileCountPerDay) // 每天最多记录的文件数
            .setLogFileSize(Logz.diskConfig.logFileSize) // 单个日志文件大小
            .setMainProcess(ProcessUtils.isMainProcess(context)) // 是否主进程
            .setEmulated(emulated) // 外部存储是否为emulated
            .build()

        // Debug flag and listeners are set after Logan.init, using the loganDebug value that init
        // stored first.
        Logan.init(context, config) // 初始化配置
        Logan.setDebug(loganDebug) // 按debug参数设置
        // The same lazily created companion instances are registered on every init, so repeated
        // init calls do not create new listeners.
        Logan.setOnLoganProtocolStatus(globalStatusListener)
        Logan.setOnLoganFileModify(globalLoganFileModify)
    }

    /**
     * Only logs each protocol command and status code; no state changes on any code.
     */
    internal class GlobalLoganProtocolStatus : LoganProtocolStatus {
        override fun loganProtocolStatus(cmd: String, code: Int) {
            Logz.tag("LoganTask").d("GlobalLoganProtocolStatus > cmd : $cmd | code : $code")
        }
    }

    internal class GlobalLoganFileModify : OnLoganFileModify {
        /**
         * Logan gets the retry count stored in the database for this file name and path, so the
         * count lives in the DAO rather than in Logan.
         */
        override fun onQueryFileRetryTime(name: String, path: String): Int {
            Logz.tag("LoganTask")
                .d("GlobalLoganFileModify >>> onQueryFileRetryTime >> fn:%s >> path:%s", name, path)
            // Logz.context has to be set before Logan calls any of these methods, since each one
            // opens the DAO with it.
            val dao = LoganUFileDao.getInstance(Logz.context)
            return dao.queryRetryColumn(name, path)
        }

        /**
         * Keeps the database in step with Logan by removing the record for a file Logan deleted.
         */
        override fun onSyncFileDelete(fn: String, path: String) {
            Logz.tag("LoganTask")
                .d("GlobalLoganFileModify >>> onSyncFileDelete >> fn:%s >> path:%s", fn, path)
            val dao = LoganUFileDao.getInstance(Logz.context)
            dao.syncDelete(fn, path)
        }

        /**
         * Not part of OnLoganFileModify; removes DAO records matched by path alone, whatever the
         * file name.
         */
        fun onSyncFileDeleteOnlyPath(path: String) {
            Logz.tag("LoganTask")
                .d("GlobalLoganFileModify >>> onSyncFileDeleteOnlyPath >> path:%s", path)
            val dao = LoganUFileDao.getInstance(Logz.context)
            dao.syncDeleteOnlyPath(path)
        }
    }

    internal fun init(context: Context,
                      appId: String?,
                      deviceId: String?,
                      channel: String?,
                      diskConfig: LogDiskCacheConfig,
                      debug: Boolean,
                      initCallback: () -> Unit) {
        // Stored before the task is queued so startInitial hands the same debug flag to Logan.
        loganDebug = debug
        // A new single-thread executor per call; init returns at once, and the task later runs
        // remote config, path setup, Logan init and crash handler in that order.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(Runnable {
            // 将自定义Interceptor都归纳到全局的Interceptors当中管理
            if (null != interceptors)
                // Builder interceptors are appended to the shared companion list, which every
                // LogzConfig instance sees.
                globalLogInterceptors.addAll(interceptors!!)

            // 初始化CloudConfig
            CloudConfig.init(context, appId, deviceId, channel)

            // 请求远程配置
            val json = CloudConfig.getConfig("logz")
            // The parsed remote config may be null; resetConfigByRemote then changes nothing.
            val remoteConfig = GsonUtils.fromJson(json, RemoteConfig::class.java)

            // 使用远端配置覆盖本地文本配置
            resetConfigByRemote(remoteConfig, diskConfig, debug)

            // 从配置平台使用获取Debug域名替换原域名
            Environments.readComponentConfig(context, "logz") { component ->
                if (component == null) {
                    // No component config leaves both hosts unchanged.
                    return@readComponentConfig
                }
                val selectHostOnEnv = component.getServerHostOnEnv(Environments.getEnv(context))
                // A null host for the current environment keeps the previous host.
                HttpPostUrlBuilder.host = selectHostOnEnv ?: HttpPostUrlBuilder.host
                // debugHost is replaced only by a non-blank string from the component extras.
                val newDebugHost: String? = component.getExtra("debugHost") as String?
                if (null != newDebugHost && newDebugHost.isNotBlank()) {
                    HttpPostUrlBuilder.debugHost = newDebugHost
                }
            }

            // 获取存放日志的MmapPath路径
            val mmapPath = checkMmapPath(context)
            // 存放Logan日志的路径
            val outputPath = diskConfig.savePath ?: (context.packageName + "/" + "log")
            // 备份ZIP日志的路径
            val zipPath = FileDisposeUtils.getDefaultInternalZipPath(context)
            // The zip folder is also recorded on diskConfig as sdkZipRPath.
            diskConfig.sdkZipRPath = zipPath
            buildConfigIntoLoganMeituan(context, mmapPath, outputPath, zipPath, Environment.isExternalStorageEmulated())

            // Crash Handler
            var oldHandler = Thread.getDefaultUncaughtExceptionHandler()
            // The previous default handler is handed to CrashLogHandler, and the wrapper is then
            // set as the new default.
            oldHandler = CrashLogHandler(context, oldHandler)
            Thread.setDefaultUncaughtExceptionHandler(oldHandler)

            // 初始化完成回调
            initCallback.invoke()
        })
        // shutdown lets the queued task finish, then frees the thread; no further task can be
        // submitted.
        executor.shutdown()
    }

    // 全局拦截器与Logan监听设置
    companion object {

        /**
         * Shared by every LogzConfig instance and created on first access.
         */
        internal val globalLogInterceptors: LinkedList<LogInterceptor> by lazy {
            LinkedList<LogInterceptor>()
        }

        internal val globalLoganFileModify: GlobalLoganFileModify by lazy {
            GlobalLoganFileModify()
        }

        internal val globalStatusListener: GlobalLoganProtocolStatus by lazy {
            GlobalLoganProtocolStatus()
        }
    }

    /**
     * Only the five print settings are copied; upload flags, retry interval and interceptors start
     * again from Builder defaults.
     */
    fun newBuilder(): Builder = Builder()
        .setArgMode(argMode)
        .setClassParserLevel(parserLevel)
        .setMinLogLevel(minLogLevel)
        .setPrintMode(printMode)
        .showBorders(isShowBorder)

    class Builder {

        // Defaults used when the matching setter is never called.
        private var minLogLevel: Int = 4
        private var mode: Int = 1
        private var argMode: Int = 11
        private var isShowBorder: Boolean = false
        // 用于设置Class文件的打印层级
        private var parserLevel: Int = 1

        // 5 * 60 * 1000 = 300000 ms, five minutes.
        private var retryUploadInterval = 5 * 60 * 1000L // ms
        private var mUploadFlag = true
        private var mCrashUpload = false

        private var interceptors: LinkedList<LogInterceptor>? = null

        /**
         * 当前日志最小的输出等级
         *
         * @param minLogLevel
         */
        fun setMinLogLevel(minLogLevel: Int): Builder {
            this.minLogLevel = minLogLevel
            return this
        }

        /**
         * 当前需要输出的格式化模式
         *
         * @param mode
         */
        fun setPrintMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        /**
         * 配置格式化打印的参数类型，为null时使用10
         *
         * @param integer
         */
        fun setArgMode(integer: Int?): Builder {
            // A null argument gives 10, while an untouched builder keeps its default of 11.
            this.argMode = integer ?: 10
            return this
        }

        /**
         * 是否在日志外围设置边框
         *
         * @param isShowBorder
         */
        fun showBorders(isShowBorder: Boolean): Builder {
            this.isShowBorder = isShowBorder
            return this
        }

        /**
         * 配置当前日志打印类的扫描层级，取值范围为0..2，超出范围时使用1
         *
         * @param parserLevel
         */
        fun setClassParserLevel(parserLevel: Int): Builder {
            // Out-of-range values fall back to 1: setClassParserLevel(3) or
            // setClassParserLevel(-1) both store 1.
            if (parserLevel in 0..2) {
                this.parserLevel = parserLevel
            } else {
                this.parserLevel = 1
            }
            return this
        }

        /**
         * 设置Logan重试上传的时间间隔
         *
         * @param retryUploadInterval
         */
        fun setRetryUploadInterval(retryUploadInterval: Long) : Builder {
            this.retryUploadInterval = retryUploadInterval
            return this
        }

        /**
         * 是否允许日志上传
         *
         * @param mUploadFlag
         */
        fun allowLogUpload(mUploadFlag: Boolean) : Builder {
            this.mUploadFlag = mUploadFlag
            return this
        }

        /**
         * 是否允许Crash时的自动上传
         *
         * @param mCrashUpload
         */
        fun enableCrashUpload(mCrashUpload: Boolean) : Builder {
            this.mCrashUpload = mCrashUpload
            return this
        }

        /**
         * 添加全局下的Interceptor
         *
         * @param interceptor
         */
        fun addGlobalLogInterceptor(interceptor: LogInterceptor?) : Builder {
            // Null interceptors are ignored, and the list is created only on the first real add,
            // so a builder with none passes null to build.
            if (null == interceptor)
                return this
            if (null == interceptors)
                interceptors = LinkedList()
            interceptors?.add(interceptor)
            return this
        }

        /**
         * 构造输出Logz初始化的存储配置项
         */
        fun build(): LogzConfig {
            // Order matches the private constructor's parameters; isEnable and loganDebug are not
            // set here and keep their field defaults.
            return LogzConfig(
                isShowBorder,
                minLogLevel,
                mode,
                argMode,
                parserLevel,
                mUploadFlag,
                mCrashUpload,
                interceptors,
                retryUploadInterval
            )
        }
    }
}
