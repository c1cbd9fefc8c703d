/*
 * Wraps a native configuration store in one instance per appId. init runs only once per tower. It
 * passes the app's version code, version name, environment, channel and an mmkv directory under
 * filesDir to ConfigNative, starts it, then starts a recurring updateConfig timer. Until init sets
 * nativeHandle, the synchronized getters, setters and clear methods log an error and return early.
 * Pushed JSON enters through the static dispatchConfig and goes to the tower registered for that
 * appId. That tower's onConfigChange gives each module listener its slice of the JSON, then passes
 * the whole string to the shared dispatcher.
 */
package com.zentezo.component.policytower

import android.content.Context
import android.util.Log
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.policytower.util.ConfigParser
import com.zentezo.component.policytower.util.PolicyLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import app.timer.PolicyTimerTask


/**
 * Only towers created through getTower are stored in towers, so a directly constructed instance
 * never receives dispatchConfig calls.
 */
class PolicyTower(private val appId: String) {

    private var appKey: String? = null
    private var appSecret: String? = null
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    private val listeners: ConcurrentHashMap<String, (String?) -> Unit> by lazy { ConcurrentHashMap() }
    private var serverHost: String = "https://appconfig.example"
    private val initialized: AtomicBoolean = AtomicBoolean(false)
    private var recheckTimer: PolicyTimerTask? = null


    /**
     * Zero means init has not run yet.
     */
    private var nativeHandle: Long = 0

    companion object {
        /**
         * One callback shared by all towers; the last one set receives every appId's raw JSON
         * after that tower's listeners run.
         */
        private var dispatcher: ((String, String) -> Unit)? = null
        private val towers: ConcurrentHashMap<String, PolicyTower> = ConcurrentHashMap()
        fun setDispatcher(dispatch: (String, String) -> Unit) {
            dispatcher = dispatch
        }

        fun dispatchConfig(appId: String, configJson: String) {
            towers[appId]?.onConfigChange(configJson)
        }

        fun getTower(appId: String): PolicyTower {
            return towers.getOrPut(appId) { PolicyTower(appId) }
        }

        /**
         * Does nothing for an unknown appId or before that tower's timer exists.
         */
        fun setRecheckDelay(appId: String, delay: Long) {
            towers[appId]?.setRecheckDelay(delay)
        }
    }

    @Synchronized
    fun setServerHost(host: String) {
        if (nativeHandle == 0L){
            Logger.getLogger().log(Log.ERROR, "PolicyTower", "setServerHost failed, has not init!!")
            return
        }
        ConfigNative.setServerHost(nativeHandle, host)
    }

    @Synchronized
    fun getConfig(key: String?, path: String?, defaultValue: Any?): Any? {
        // A blank key or path returns the default even before the initialization check.
        if (key.isNullOrBlank() || path.isNullOrBlank()) return defaultValue
        if (nativeHandle == 0L){
            Logger.getLogger().log(Log.ERROR, "PolicyTower", "get failed, has not init!!")
            return null
        }
        val configJson = ConfigNative.getConfigJson(nativeHandle, key)
        if (configJson.isNullOrEmpty()) return defaultValue
        try {
            val config = ConfigParser.parseConfiguration(configJson)
            return config?.let {
                var node: Any? = it.configs
                if (node == null) {
                    // This return exits getConfig itself, so a parsed configuration without
                    // configs yields null.
                    return null
                }
                val paths = path.split(":")
                // walk the colon-separated path; a non-map step yields the default value
                paths.forEach { p ->
                    try {
                        // With configs {a:{b:1}}, path "a:b" steps to the map under a, then to 1.
                        // If a held 5, the cast fails at b and node becomes defaultValue. A
                        // missing final key leaves null.
                        val map = node as? Map<*, *>
                        if (map != null) {
                            node = map[p]
                            return@forEach
                        }
                    } catch (e: Exception) {
                    }
                    node = defaultValue
                }
                return node
            }
        } catch (e: Exception) {
        }
        // Reached only when parsing or the walk throws; a null parse result already returned null
        // above.
        return defaultValue
    }

    @Synchronized
    fun getConfigJson(key: String?): String? {
        if (nativeHandle == 0L){
            Logger.getLogger().log(Log.ERROR, "PolicyTower", "getConfigJson failed, has not init!!")
            return null
        }
        val configJson = ConfigNative.getConfigJson(nativeHandle, key)
        if (configJson.isNullOrEmpty()) return null
        // optString yields an empty string, not null, when configs is missing; malformed JSON
        // throws to the caller.
        return JSONObject(configJson).optString("configs")
    }


    /**
     * Returns the live map, so callers' changes alter which listeners onConfigChange notifies.
     */
    fun getListenerMap(): ConcurrentHashMap<String, (String?) -> Unit> {
        return listeners
    }


    @Synchronized
    fun init(context: Context, channel: String?, appKey: String?, appSecret: String?, extra: String?) {
        // compareAndSet lets only the first call proceed; later calls with other keys or channel
        // are ignored.
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        this.appKey = appKey
        this.appSecret = appSecret
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val env = Environments.getEnv(context)
        val mmkvPath = context.filesDir.absolutePath + "/mmkv"
        // The handle must be stored before start and the timer, because both pass it to
        // ConfigNative.
        nativeHandle = ConfigNative.init(mmkvPath, version, versionName, channel, appId, env, extra)
        ConfigNative.start(nativeHandle, appKey, appSecret)
        startTimer()
    }

    fun startTimer() {
        // A repeat call reuses the existing timer and calls start on it again.
        if (null == recheckTimer){
            // re-check the configuration every hour
            recheckTimer = PolicyTimerTask(3600000L, true){
                ConfigNative.updateConfig(nativeHandle)
            }
        }
        recheckTimer?.start()

    }

    fun onConfigChange(configJson: String) {
        val json: JSONObject = try {
            JSONObject(configJson)
        }catch (e: Exception){
            Logger.getLogger().log(Log.ERROR, "PolicyTower", "onConfigChange failed, json parse error!!, $configJson")
            return
        }

        getListenerMap().forEach { (type, listener) ->
            val moduleJson = json.optJSONObject(type)
            var result: String? = null
            moduleJson?.let {
                result = it.optJSONObject("configs")?.toString()
            }
            listener(result)
        }
        dispatcher?.let { dispatch ->
            dispatch(appId, configJson)
        }
    }

    fun addListener(module: String?, listener: (String?) -> Unit) {
        if (module.isNullOrEmpty()) return
        // A second listener for the same module replaces the first.
        getListenerMap()[module] = listener
    }

    fun removeListener(module: String?) {
        getListenerMap().remove(module)
    }

    fun setRecheckDelay(delay: Long){
        recheckTimer?.reschedule(delay)
    }

    @Synchronized
    fun setRecheckInterval(interval: Int, timeUnit: TimeUnit) {
        if (nativeHandle == 0L){
            Logger.getLogger().log(Log.ERROR, "PolicyTower", "setRecheckInternal failed, has not init!!")
            return
        }
        // For example, 2 with TimeUnit.MINUTES becomes 120000 ms.
        val ms = timeUnit.toMillis(interval.toLong())
        ConfigNative.setRecheckInternal(nativeHandle, ms)
    }

    @Synchronized
    fun clearModule(module: String?) {
        if (nativeHandle == 0L){
            Logger.getLogger().log(Log.ERROR, "PolicyTower", "clear failed, has not init!!")
            return
        }
        PolicyLog.log("清除 $module 模块缓存")
        // A null module is passed on as an empty string.
        ConfigNative.clear(nativeHandle, module ?: "")
    }

    @Synchronized
    fun clearAll() {
        if (nativeHandle == 0L){
            Logger.getLogger().log(Log.ERROR, "PolicyTower", "clearAll failed, has not init!!")
            return
        }
        PolicyLog.log("清除所有缓存")
        ConfigNative.clearAll(nativeHandle)
    }
}
