/*
 * Holds the process-wide APM state: the application context, the session, the discovered modules
 * and the remote-config credentials. initModules is meant for every process; it sets the context,
 * creates the session, discovers modules and calls onPreInit on each. init posts a task on the APM
 * handler that starts the modules and passes appId to setAppKey. Once both key and secret are
 * non-null, the main process fetches config, applies it to each module or stops it, then
 * broadcasts and caches it. Other processes wait for that broadcast and fall back to the cached
 * copy after a timeout.
 */
package com.zentezo.component.tekiapm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import ad.ApmListener
import anr.config.ApmRemoteConfigRepository
import app.stats2.StatsManager
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.tekiapm.module.ModuleDiscoveryService
import com.zentezo.component.tekiapm.session.ApmSession
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.MmkvProvider
import com.zentezo.component.tekiapm.utils.toApplication
import com.zentezo.component.tekiapm.utils.isTekiApmEnabled
import hd.ApmModule
import hd.ModuleDiscovery
import logging.TekiLogger
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

object TekiApm {

    /**
     * 端侧APM系统使用的context 上下文对象。在[TekiApm.init]时，从入参中传入
     */
    lateinit var context: Application

    /**
     * ApmSession 对象
     */
    private lateinit var apmSession: ApmSession

    //模块的声明式服务发现 本APM的所有模块的集合。
    private var modules = emptySet<ApmModule>()

    /**
     * Module的自动发现服务。
     */
    private val moduleDiscovery: ModuleDiscovery by lazy {
        // Created on first access, so discovery is only set up when getModuleDiscoveryService or
        // init's posted task first needs it.
        ModuleDiscovery(ModuleDiscoveryService::class.java)
    }

    /**
     * 初始化后，可以设置配置
     */
    private var appKey:String? = null

    /**
     * Stores the key and tries a request when it is non-empty; requestRemoteConfig returns while
     * appSecret is still null, so whichever of setAppKey and setAppSecret arrives second triggers
     * the fetch.
     */
    fun setAppKey(value: String?) {
        appKey = value
        if (!value.isNullOrEmpty()) {
            requestRemoteConfig(appKey, appSecret)
        }
    }

    private var appSecret:String? = null
    fun setAppSecret(value: String?) {
        appSecret = value
        if (!value.isNullOrEmpty()) {
            requestRemoteConfig(appKey, appSecret)
        }
    }

    /**
     * Default endpoint, replaced by setHost or by the "host" extra of the component config read in
     * init.
     */
    private var host:String = "https://rdstat.stats.example"
    fun setHost(value: String) {
        host = value
    }

    /**
     * 判断其他进程是否已经拿到配置
     */
    private val configReceived = AtomicBoolean(false)

    /**
     * Used only outside the main process. It listens for the main process's config broadcast.
     * After 10000 ms on the APM handler, if onRemoteConfigIntent has not set configReceived, it
     * unregisters and falls back to the config cached under "remoteConfig". An empty cache or
     * unparsable JSON stops every module instead.
     */
    private fun registerConfigReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.zentezo.component.tekiapm.REMOTE_CONFIG")
        val configReceiver = object : BroadcastReceiver() {
            /*
             * 在其他进程中注册receiver，通过接收主进程的广播方式来获取到apm配置
             * 但如果没有接受到广播，则只能使用缓存的配置了
             */
            override fun onReceive(context: Context?, intent: Intent?) {
                // On a match the receiver removes itself, so later config broadcasts are not
                // delivered to it.
                if (intent?.action == "com.zentezo.component.tekiapm.REMOTE_CONFIG") {
                    onRemoteConfigIntent(intent)
                    try {
                        // unregisterReceiver throws IllegalArgumentException when the receiver is
                        // no longer registered; the failure is only logged.
                        context?.unregisterReceiver(this)
                    } catch (e: Exception) {
                        TekiLogger.warnThrowable(
                            TAG,
                            "waitForMainProcessConfigOrTimeout error: ${e.message}",
                            e
                        )
                    }
                }
            }
        }

        // Android 13 added the export flag; RECEIVER_NOT_EXPORTED limits delivery to this app's
        // own broadcasts, which is enough because the main process sends with setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                configReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context.registerReceiver(configReceiver, intentFilter)
        }
        ApmThreads.getHandler().postDelayed({
            if (!configReceived.get()) {
                try {
                    context.unregisterReceiver(configReceiver)
                } catch (e: Exception) {
                    TekiLogger.warnThrowable(
                        TAG,
                        "waitForMainProcessConfigOrTimeout error: ${e.message}",
                        e
                    )
                }
                // A missing entry yields the default, which counts as no cached config.
                val config = MmkvProvider.getStore(context).getString("remoteConfig", "")
                if (config.isNullOrEmpty()) {
                    modules.forEach {
                        stopModuleSafely(it)
                    }
                    return@postDelayed
                }
                try {
                    val json = JSONObject(config)
                    modules.forEach { it.onConfigChange(json) }
                } catch (e: Exception) {
                    TekiLogger.warnThrowable(TAG, "waitForMainProcessConfigOrTimeout error: ${e.message}", e)
                    modules.forEach {
                        stopModuleSafely(it)
                    }
                }
            }
        }, 10000)
    }

    /**
     * Throws UninitializedPropertyAccessException if no session has been created or set;
     * getSessionId is the checked variant.
     */
    fun getApmSession(): ApmSession {
        return apmSession
    }

    /**
     * Sets configReceived before anything else, so the timeout fallback is skipped even when the
     * intent carries no config. Parsing and delivery run on the APM handler thread. The empty
     * string sent after a failed fetch does not parse as JSON, so the modules are stopped.
     */
    fun onRemoteConfigIntent(intent: Intent?) {
        configReceived.set(true)
        if (intent == null) {
            return
        }
        val configStr = intent.getStringExtra("config") ?: return
        ApmThreads.getHandler().post {
            try {
                val configJson = JSONObject(configStr)
                modules.forEach { it.onConfigChange(configJson) }

            } catch (e: Exception) {
                TekiLogger.warnThrowable(TAG, "getConfigFromIntent error: ${e.message}", e)
                modules.forEach {
                    stopModuleSafely(it)
                }
            }
        }
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun getHost() : String = host


    fun getModuleDiscoveryService(): ModuleDiscovery {
        return moduleDiscovery
    }

    /**
     * Logs and returns an empty string instead of throwing when no session exists yet.
     */
    fun getSessionId(): String {
        if (!::apmSession.isInitialized) {
            TekiLogger.error(TAG, "has not init apm session")
            return ""
        }
        return apmSession.sessionId
    }

    fun getApmListener(): ApmListener? {
        return null
    }

    //缓存的UUID
    private var mappingUuid = ""

    /**
     * Looks up the resource named apmMappingUuid by name at runtime. If the lookup fails
     * (getIdentifier returns 0 and getString throws), it caches "_uuid" and reports the error.
     * Later calls return the cached value, so the error is reported only once.
     */
    fun getMappingUuid(): String {
        if (mappingUuid.isNotEmpty()) {
            return mappingUuid
        }
        try {
            val id =
                context.resources.getIdentifier("apmMappingUuid", "string", context.packageName)
            mappingUuid = context.resources.getString(id)
        } catch (e: Exception) {
            mappingUuid = "_uuid"
            StatsManager.reportError("base", "uuid", e.toString())
        }
        return mappingUuid
    }


    /**
     * App调用此接口进行传入入参：context上下文对象
     * appId 本App在线上平台应用的Id，目前主要是用来获取远端配置
     */
    fun init(context: Context, appId: String, apmListener: ApmListener? = null) {
        // When isTekiApmEnabled is false, nothing is set up here, including context.
        if (!isTekiApmEnabled(context)) {
            return
        }
        this.context = context.applicationContext as Application
        // Zero delay still moves the work onto the APM handler thread after init returns. Modules
        // are discovered only if initModules left the set empty, and each gets onStart before any
        // config arrives. The host override is applied before setAppKey can start the fetch.
        ApmThreads.getHandler().postDelayed({
            if (modules.isEmpty()) {
                modules = getModuleDiscoveryService().discoverModules(context)
            }
            //通知所有Module启动
            modules.forEach {
                it.onStart(context)
            }
            val compoentConfig = Environments.readComponentConfigSync(context, "tekiapm")
            val host = compoentConfig?.extra?.get("host") as String?
            if (host != null) {
                setHost(host)
            }
            setAppKey(appId)
        }, 0)
    }

    /**
     * Creates the session once; a repeated call keeps the existing one and only logs a warning.
     */
    private fun initSession(context: Context) {
        if (!::apmSession.isInitialized) {
            apmSession = ApmSession.create(context)
            return
        }
        TekiLogger.warn(TAG, "redundant initSession() called")
    }

    //根据 appKey、appSecret 获取远端配置；非主进程等待主进程广播
    private fun requestRemoteConfig(appKey: String?, appSecret: String?) {
        // Both credentials must be non-null before anything is fetched or registered.
        if (appKey == null) {
            return
        }
        if (appSecret == null) {
            return
        }
        // Only the main process contacts the backend; other processes register for its broadcast
        // instead.
        if (ProcessUtils.isMainProcess(context)) {
            ApmThreads.getHandler().post {
                var version: String? = null
                try {
                    // Failures here are ignored, and an empty version string is sent instead.
                    version =
                        context.packageManager.getPackageInfo(context.packageName, 0).versionName

                } catch (e: Throwable) {
                }
                // The returned Result drives onSuccess or onFailure, and then also runs for either
                // outcome.
                ApmRemoteConfigRepository
                    .fetchConfig(appKey, appSecret, version ?: "", "0.13.0")
                    .onSuccess { config ->
                        modules.forEach { module ->
                            if (config == null) {
                                // A successful fetch with a null body means there is no config, so
                                // the module is stopped rather than configured.
                                stopModuleSafely(module)//后台返回为空
                            } else {
                                module.onConfigChange(config)
                            }
                            // Built inside the per-module loop, so the broadcast and the cache
                            // write happen once per module; setPackage keeps delivery within this
                            // app.
                            val intent = Intent("com.zentezo.component.tekiapm.REMOTE_CONFIG")
                            intent.setPackage(context.packageName)
                            intent.putExtra("config", "$config")
                            context.sendBroadcast(intent)
                            MmkvProvider.getStore(context)
                                .putString("remoteConfig", "$config")
                                .apply()
                        }
                    }
                    .onFailure {
                        // Stops local modules and broadcasts an empty config, so waiting processes
                        // stop theirs as well rather than waiting out the timeout.
                        modules.forEach { module ->
                            stopModuleSafely(module)
                        }
                        val intent = Intent("com.zentezo.component.tekiapm.REMOTE_CONFIG")
                        intent.setPackage(context.packageName)
                        intent.putExtra("config", "")
                        context.sendBroadcast(intent)
                    }.also { result ->
                        if (ProcessUtils.isMainProcess(context)) {
                            // Creates the session here if initModules has not, then reports the
                            // fetch outcome to it whether it succeeded or failed.
                            if (!::apmSession.isInitialized) {
                                initSession(context)
                            }
                            getApmSession().reportSessionConfig(result)
                        }
                    }
            }
        } else {
            registerConfigReceiver()
        }
    }


    /**
     * Catches exceptions so one failing onStop cannot keep the surrounding loops from reaching the
     * remaining modules.
     */
    private fun stopModuleSafely(module: ApmModule) {
        try {
            module.onStop()
        } catch (e: Exception) {
            val exceptionClazz = e.javaClass.name
            val moduleClazz = module.javaClass.name
            TekiLogger.error(
                TAG,
                "$moduleClazz onStopSafely error: $exceptionClazz-${e.message}"
            )
        }
    }

    //各个进程都需要调用，触发Module们的初始化
    fun initModules(context: Context) {
        // Sets context only when toApplication yields one, then replaces the module set, so
        // modules found earlier by init are discarded.
        if (!isTekiApmEnabled(context)) {
            return
        }
        context.toApplication()?.let {
            this.context = it
        }
        initSession(context)
        modules = getModuleDiscoveryService().discoverModules(context)
        modules.forEach { it.onPreInit(context) }
    }

    /**
     * Overwrites any existing session without the duplicate check that initSession applies.
     */
    fun setApmSession(session: ApmSession) {
        apmSession = session
    }


    //功能是否开启
    private var enabled = true

    private const val TAG: String = "TekiApm"
}
