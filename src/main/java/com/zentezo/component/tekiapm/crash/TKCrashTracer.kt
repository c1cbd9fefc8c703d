/*
 * Configures and starts crash capture. On the first call, init builds a CrashConfig with the app
 * version and fixed tuning, then creates the historical native-crash tracer and calls
 * startTracing. startTracing records package, version and directory in this object's fields, then
 * starts the file manager and each handler whose config flag is set. Later init calls do not
 * reconfigure; they only retry uploads, clean uploaded tombstones and may refresh an unknown
 * version.
 */
package com.zentezo.component.tekiapm.crash

import activity.ActivityStackManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.zentezo.component.tekiapm.crash.util.ActivityMonitor
import com.zentezo.component.tekiapm.crash.util.AppVersionUtils
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.resolveProcessName
import crash.config.CrashConfig
import logging.TekiLogger
import java.io.File

object TKCrashTracer {
    private const val TAG = "TKCrashTracer"
    /**
     * Created once, on the first init; stop() and the native-crash listener both reach it through
     * this field.
     */
    private var historicalTracer: HistoricalNativeCrashTracer? = null
    /**
     * Set by startTracing, not by init, so calling startTracing directly also counts as
     * initialized.
     */
    var initialized = false
    var packageName: String? = null
        private set
    var appVersion: String? = null
        private set
    var versionCode: Int? = null
        private set
    var logDir: String? = null
        private set
    var nativeLibDir: String? = null
        private set

    private val defaultCallback =
        TombstoneListener { _, _, _ -> defaultConfig() }

    /**
     * Registered through withErrorReporter; when it fires, the historical tracer is told that a
     * native crash happened.
     */
    private val stopCallback = TombstoneListener { _, _, _ ->
        defaultConfig()
        // 检测到 native 崩溃时通知历史崩溃捕获器
        historicalTracer?.onNativeCrashDetected()
    }

    private fun defaultConfig(): ActivityStackManager? {
        return null
    }

    /**
     * @param needReflectAppVersion 为 true 时通过反射 BuildConfig 的 VERSION_NAME、VERSION_CODE 获取应用版本
     */
    fun init(
        ctx: Context,
        activityStackManager: ActivityStackManager?,
        needReflectAppVersion: Boolean = false
    ): Int {
        // Repeat-call path: config and handlers stay as first set, and only upload retry, cleanup
        // and a possible version refresh run.
        if (initialized) {
            CrashEventReporter.retryUploading(ctx) { FileManager.instance.maintain() }
            ApmThreads.handler.post {
                CrashEventReporter.cleanUploadedTombstones(ctx)
            }
            // 应用版本为 unknown 时刷新版本号
            if (appVersion == "unknown" && !needReflectAppVersion) {
                // Runs only when an earlier run stored unknown and reflection is not requested.
                // The refreshed name goes to NativeHandler as well as into these fields.
                val versionInfo = AppVersionUtils.getAppVersion(ctx)
                NativeHandler.getInstance().updateAppVersion(versionInfo.versionName)
                appVersion = versionInfo.versionName
                versionCode = versionInfo.versionCode
            }
        } else {
            val config = CrashConfig()
            val buildConfigVersionName: String
            val buildConfigVersionCode: Int?
            if (needReflectAppVersion) {
                // Any failure, such as a missing class or field or a non-String value, yields
                // null, which becomes unknown below.
                val versionName =
                    runCatching {
                        Class.forName(ctx.packageName + ".BuildConfig")
                            .getField("VERSION_NAME").get(null) as String
                    }.getOrNull()
                TekiLogger.debug(
                    TAG,
                    "reflectGetBuildConfigValue VERSION_NAME: $versionName"
                )
                buildConfigVersionName = versionName ?: "unknown"
                val code =
                    runCatching {
                        Class.forName(ctx.packageName + ".BuildConfig")
                            .getField("VERSION_CODE").get(null) as? Int
                    }.getOrNull()
                buildConfigVersionCode = code
                // The version name goes into the config's process-name slot; startTracing later
                // reads config.processName back as appVersion.
                config.withProcessName(buildConfigVersionName)
                appVersion = buildConfigVersionName
                versionCode = buildConfigVersionCode
            } else {
                val versionInfo = AppVersionUtils.getAppVersion(ctx)
                config.withProcessName(versionInfo.versionName)
                appVersion = versionInfo.versionName
                versionCode = versionInfo.versionCode
            }
            // The pattern entries are written as regular expressions: ^main$ matches only main,
            // while .*Finalizer.* matches any name containing Finalizer.
            config.setUploadEnabled(true)
                .withMinThreads(10)
                .setIgnoredPackages(arrayOf("^main$", "^Binder:.*", ".*Finalizer.*"))
                .withSampleRate(10)
                .withErrorHandler(defaultCallback)
                .setThreadEnabled(true)
                .withMaxThreadCount(10)
                .setAllowedTags(
                    arrayOf(
                        "^Signal Catcher$",
                        "^Jit thread pool$",
                        ".*(R|r)ender.*",
                        ".*Chrome.*"
                    )
                )
                .setStackEnabled(false)
                .withBatchSize(10).withErrorReporter(stopCallback).withMaxFileCount(5)
                .withBufferSize(512)
                .withDirectory(ctx.filesDir.path + File.separator + "tekiapm" + File.separator + "crash")
                .withWriteTimeoutMillis(1000).setDebugEnabled(true)
            
            // 初始化历史崩溃捕获器
            if (historicalTracer == null) {
                // Scanning runs here, before startTracing; the tracer's start() is called later,
                // inside startTracing.
                historicalTracer = HistoricalNativeCrashTracer(ctx)
                historicalTracer?.scanHistoricalCrashes()
            }
            
            // Only the first init returns the NativeHandler result; repeat calls fall through to
            // return 0.
            val initResult: Int = startTracing(ctx, config)
            return initResult
        }
        return 0
    }

    /**
     * Synchronized so concurrent calls do not interleave field writes. It has no guard against
     * running twice, so a second call initializes every enabled handler again.
     */
    @Synchronized
    fun startTracing(context: Context, config: CrashConfig): Int {
        initialized = true
        var code = 0
        val appContext = context.applicationContext
        val ctx: Context = appContext ?: context
        packageName = ctx.packageName.ifBlank { "unknown" }
        if (config.processName.isNullOrEmpty()) {
            config.setProcessName("unknown")
        }
        // Overwrites the appVersion init stored, with the name init placed in processName, or
        // unknown if that was empty.
        appVersion = config.processName
        nativeLibDir = ctx.applicationInfo.nativeLibraryDir
        if (TextUtils.isEmpty(config.directory)) {
            config.setDirectory(ctx.filesDir.path + File.separator + "tekiapm" + File.separator + "crash")
        }
        logDir = config.directory
        TekiLogger.info(TAG, "logdir = $logDir")

        // pid
        val pid = Process.myPid()

        // process name
        val pn = if (config.isCompressEnabled) {
            // Resolved only when the compress flag is set; otherwise null is passed to the Java
            // and Unity handlers.
            ctx.resolveProcessName()
        } else {
            null
        }

        // file
        FileManager.instance.init(
            config.directory,
            config.minThreads,
            config.maxThreadCount,
            config.maxFileCount,
            config.bufferSize,
            config.writeTimeoutMillis.toLong()
        )

        // activity
        if ((config.isCompressEnabled || config.isJavaEnabled) && ctx is Application) {
            // Needs an Application instance; with any other Context type the monitor is not
            // registered.
            ActivityMonitor.instance.register(ctx)
        }

        // JavaCrashHandler
        if (config.isCompressEnabled) {
            JavaCrashHandler.instance.initialize(
                ctx, pid, pn, packageName, config.directory,
                config.isUploadEnabled, config.batchSize, config.flushCount,
                config.maxLineLength, config.isAnrEnabled, config.isNativeEnabled,
                config.isNetworkCheck, config.sampleRate, config.ignoredPackages, config.errorHandler
            )
        }
        
        // init NativeHandle
        if (config.isJavaEnabled) {
            // Only this branch sets code, so the result is 0 unless NativeHandler is initialized;
            // a null allowedTags makes the !! throw.
            code = NativeHandler.getInstance().initialize(
                ctx, packageName ?: "",
                config.processName ?: "", config.directory, config.isJavaEnabled,
                config.isThreadEnabled, config.threadBatch, config.memoryBatch, config.memoryLimit,
                config.isRecordEnabled, config.isStackEnabled, config.isFileEnabled,
                config.isCpuEnabled, config.isDeviceEnabled, config.logSizeLimit,
                config.allowedTags!!, config.errorReporterHook
            )
        }
        
        // init UnityCrashHandler
        if (config.isDebugEnabled) {
            // Gated by the debug flag, which init sets to true. This supplies the context, pid and
            // directory that UnityCrashHandler needs before handleException can report.
            UnityCrashHandler.instance.initialize(
                ctx, pid, pn, packageName, config.directory
            )
        }

        // 启动历史崩溃捕获器
        historicalTracer?.start()

        CrashEventReporter.retryUploading(ctx) { FileManager.instance.maintain() }
        return code
    }

    fun startJavaHandler() {
        JavaCrashHandler.instance.start()
    }

    /**
     * Stops native monitoring and the historical tracer; the Java and Unity handlers are left
     * running as they are.
     */
    fun stop() {
        NativeHandler.getInstance().stopCrashMon()
        historicalTracer?.stop()
    }
}
