/*
 * Stores the whole configuration result as one JSON string under the "component_config" key of an
 * MMKV store and serves it back. Reads go through resolveConfig, which prefers the result last
 * passed to saveResult over the stored value. The stored value is parsed once lazily, or re-read
 * on every call after clear has run. fetchConfig hands the resolved result to the callback, and
 * getConfig picks one module's configs out of it as JSON.
 */
package com.zentezo.component.cloudconfig.data.source.impl

import android.content.Context
import app.mmkv.MmkvStore
import com.zentezo.component.cloudconfig.data.ConfigResult
import com.zentezo.component.cloudconfig.data.Configuration
import com.zentezo.component.cloudconfig.data.source.ConfigDataSource
import com.zentezo.component.cloudconfig.data.source.ConfigDataSource.ConfigCallback
import com.zentezo.component.cloudconfig.util.CloudConfigLogger
import com.zentezo.component.cloudconfig.util.parseConfigResult
import com.zentezo.component.cloudconfig.util.toJsonString
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean

internal class LocalDataSource(context: Context) : ConfigDataSource {

    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the getCacheConfig
     * function below.
     */
    @get:JvmName("cacheConfigLazy")
    private val cacheConfig: ConfigResult? by lazy {
        loadFromStore()
    }

    private val store: MMKV = MmkvStore.openDefaultStore(context)

    /**
     * Set by the first fetchConfig and never reset here, so later fetchConfig calls return without
     * calling the callback.
     */
    private val fetching = AtomicBoolean(false)
    private var cachedResult: ConfigResult? = null

    /**
     * Set by clear so getCacheConfig stops using the lazily parsed value, which would still hold
     * the removed data.
     */
    @Volatile
    private var storeCleared = false

    override fun isReady(): Boolean {
        val config = store.getString("component_config", "")
        // True when nothing is stored, whether the key is missing or holds an empty string.
        return config == null || config.isEmpty()
    }

    override fun clear() {
        cachedResult = null
        storeCleared = true
        store.remove("component_config").apply()
    }

    private fun loadFromStore(): ConfigResult? {
        val config = store.getString("component_config", "")
        // A missing or unparsable string gives null; parse errors are only logged.
        if (config == null || config.isEmpty()) {
            return null
        } else {
            try {
                return config.parseConfigResult()
            } catch (e: Exception) {
                CloudConfigLogger.logError(e)
            }
        }
        return null
    }

    override fun fetchConfig(
        appId: String,
        subAppId: String,
        deviceId: String,
        channel: String,
        appVer: String,
        build: String,
        force: Boolean,
        versionMap: HashMap<String, Int?>?,
        callback: ConfigCallback
    ) {
        if (fetching.compareAndSet(false, true)) {
            val finalConfig = resolveConfig()
            if (finalConfig != null) {
                callback.onSuccess(finalConfig)
            } else {
                // When no result can be resolved, onError is called with no exception.
                callback.onError(null)
            }
        }
    }

    fun resolveConfig(): ConfigResult? {
        // The last saved result wins over anything read from the store.
        return cachedResult ?: getCacheConfig()
    }

    fun getCacheConfig(): ConfigResult? {
        return if (storeCleared) loadFromStore() else cacheConfig
    }

    override fun getConfig(moduleName: String?): String? {
        // A null or empty name, or no resolvable result, gives an empty string rather than null.
        if (moduleName.isNullOrEmpty()) return ""
        val finalConfig = resolveConfig()
        if (finalConfig != null) {
            val map = resolveConfig()?.data?.let { HashMap(it) } ?: return ""
            if (!map.containsKey(moduleName)) {
                // An unknown module gets an empty placeholder with version 0, so the call returns
                // the JSON form of an empty map.
                map[moduleName] = Configuration().apply {
                    version = 0
                    configs = hashMapOf()
                    code = 0
                }
                saveResult(finalConfig)
            }
            return map[moduleName]?.configs.toJsonString()
        }
        return ""
    }

    override fun saveResult(conf: ConfigResult) {
        // Memory is updated before the write, so resolveConfig returns this result at once, even
        // after clear.
        cachedResult = conf
        store.putString("component_config", conf.toJsonString()).apply()
    }
}
