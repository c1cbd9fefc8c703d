/*
 * Keeps one process-wide cloud configuration client. init stores the app, device, channel and
 * version identifiers, builds a Repository from a remote and a local source, then resolves the
 * server host for the current environment. Environment switches, debug-mode switches, the
 * foreground or check-time trigger and network reconnection all lead into request(). Sync results
 * go to listeners keyed by module id, while getConfig reads whatever the repository currently
 * holds.
 */
package com.zentezo.component.cloudconfig

import android.content.Context
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.cloudconfig.data.source.Repository
import com.zentezo.component.cloudconfig.data.source.impl.LocalDataSource
import com.zentezo.component.cloudconfig.data.source.impl.RemoteDataSource
import com.zentezo.component.cloudconfig.util.CloudConfigLogger
import com.zentezo.component.cloudconfig.util.onForegroundOrArriveCheckTime
import com.zentezo.component.cloudconfig.util.toJsonString
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService

object CloudConfig {

    /** 单线程执行器 */
    private val executor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     * These identifiers stay null until init, and request() does nothing while any of them is
     * null.
     */
    private var appId: String? = null
    private var deviceId: String? = null
    private var channel: String? = null
    private var appVersion: String? = null
    private var repository: Repository? = null
    private var lastUpdateTime: Long? = null
    /**
     * Maps a module id to the callback that gets that module's configs as a JSON string after each
     * sync.
     */
    private val listenerMap: ConcurrentHashMap<String, (Any?) -> Unit> by lazy {
        ConcurrentHashMap()
    }


    private var initialized: Boolean = false
    private var debugMode = Environments.isFlashDebugMode()
    internal var host: String = "https://appconfig.example"
    private var debugHost: String = "https://appconfig.example"
    /**
     * Keeps the debug-mode callback from being added twice, since configHostAndRequest runs again
     * on every environment change.
     */
    private var debugModeCallbackAdded: Boolean = false

    /**
     * 清除所有缓存
     */
    @JvmStatic
    fun clearAllCache() {
        CloudConfigLogger.logDebug("清除所有缓存")
        repository?.clear()
    }

    @JvmStatic
    fun getConfig(appId: String?): String? {
        // 尚未同步时先发起一次请求
        if (repository?.syncState?.get() == 3) {
            request()
        }
        // A null or empty id returns null, but the sync-state check above has already run by this
        // point.
        if (appId.isNullOrEmpty()) return null
        if (repository == null) {
            // Before init there is no repository, so the id is recorded in
            // Repository.pendingModules and null is returned.
            Repository.pendingModules.add(appId)
        }
        return repository?.getConfig(appId)
    }

    /**
     * 初始化配置
     */
    @JvmStatic
    fun init(
        context: Context, appId: String?, deviceId: String?, channel: String?
    ) {
        // Later calls are ignored, so the identifiers and context from the first call stay in use.
        if (initialized) return
        initialized = true

        this.appId = appId
        this.deviceId = deviceId
        this.channel = channel
        this.appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()

        repository = Repository(
            RemoteDataSource(), LocalDataSource(context.applicationContext)
        )


        // Clearing first stops configs fetched under the old environment from being served after
        // the switch.
        Environments.addEnvChangeCallback { newEnv ->
            //切换环境后，先清除之前数据，再更新新的配置，再拉取新的数据
            clearAllCache()
            configHostAndRequest(context, newEnv)
        }

        onForegroundOrArriveCheckTime({
            lastUpdateTime
        }, {
            request()
        })
        //网络连接变化监听
        NetStateWatcher.addNetWatcher {
            if (it) request()//联网成功后发起请求
        }
        configHostAndRequest(context, Environments.getEnv(context))

    }

    private fun configHostAndRequest(
        context: Context, env: String,
    ) {
        CloudConfigLogger.logDebug("当前环境为$env")
        // The host falls back to the default when no component config is found; debugHost changes
        // only for a non-blank "debugHost" extra.
        Environments.readComponentConfig(context, "cloudconfig") { config ->
            host = config?.getServerHostOnEnv(env) ?: "https://appconfig.example"
            if (config != null) {
                val extra = config.getExtra("debugHost") as String?
                if (extra != null && !extra.isBlank()) {
                    debugHost = extra
                }
            }
            // The first pass only adds the callback and makes no request itself; later passes
            // request directly.
            if (!debugModeCallbackAdded) {
                debugModeCallbackAdded = true
                // A real change of debug mode clears the cache because the cached configs came
                // from the other mode's host; every callback still leads to a request.
                Environments.addDebugModeCallback { switch ->
                    if (debugMode != switch) {
                        debugMode = switch
                        clearAllCache()
                    }
                    request()

                }
            } else {
                request()
            }
        }
    }

    fun getHost(): String {
        return if (debugMode) debugHost else host
    }

    /**
     * 从服务器同步配置
     */
    private fun request() {
        // Copies the mutable fields to locals so the null checks hold for the whole call; subAppId
        // is always sent as "0".
        val appId = this.appId
        val deviceId = this.deviceId
        val channel = this.channel
        val appVersion = this.appVersion
        if (appId != null && deviceId != null && channel != null && appVersion != null) {
            CloudConfigLogger.logDebug(
                "发起请求, appId: $appId, subAppId: 0, " + "deviceId: $deviceId, channel: $channel, appVer: $appVersion"
            )
            repository?.loadConfig(
                appId, "0", deviceId, channel, appVersion, debugMode, { configMap, success ->
                    for (entry in listenerMap.entries) {
                        var moduleConfig = configMap[entry.key]?.configs
                        if (success) {
                            entry.value.invoke(moduleConfig.toJsonString())
                        } else {
                            // 请求失败时，仅回调状态为 0 的模块，并将其状态置为 2
                            val moduleState = configMap[entry.key]?.code
                            // Example: a module with code 0 is notified once and then set to 2, so
                            // a second failed sync skips it.
                            if (moduleState == 0) {
                                entry.value.invoke(moduleConfig.toJsonString())
                                configMap[entry.key]?.code = 2
                            }
                        }
                    }
                })

        }
    }
}
