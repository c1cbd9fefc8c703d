/*
 * Keeps an in-memory map of module configurations in step with a local cache and a remote source.
 * loadConfig first fills the map from the local source if the map is empty. It then asks the
 * remote source, sending the versions it holds, merges the answer into the map and saves a full
 * copy locally. getConfig serves modules from the map, or from the local source while the map is
 * still empty. In that case it records the module in pendingModules so the next remote request
 * asks for it with version 0. syncState records how far the latest load has got.
 */
package com.zentezo.component.cloudconfig.data.source

import com.zentezo.component.cloudconfig.data.ConfigResult
import com.zentezo.component.cloudconfig.data.Configuration
import com.zentezo.component.cloudconfig.data.source.ConfigDataSource.ConfigCallback
import com.zentezo.component.cloudconfig.util.CloudConfigLogger
import com.zentezo.component.cloudconfig.util.toJsonString
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class Repository(private val remoteDataSource: ConfigDataSource, private val localDataSource: ConfigDataSource) {

    companion object {
        /**
         * Shared by every Repository instance; getConfig adds to it while configMap is empty, and
         * buildVersionMap empties it once the names are in a request.
         */
        val pendingModules = CopyOnWriteArrayList<String>()
    }

    val configMap: ConcurrentHashMap<String, Configuration> by lazy {
        ConcurrentHashMap<String, Configuration>()
    }
    /**
     * 0 before any load, 1 while loading, 2 after the remote source answered and 3 after it
     * failed, as set in loadConfig.
     */
    val syncState: AtomicInteger = AtomicInteger(0)

    /**
     * Empties both the memory map and the local store, so the next loadConfig reads nothing from
     * the local source.
     */
    fun clear() {
        configMap.clear()
        localDataSource.clear()
    }

    /**
     * 获取版本号集合并且兼容没有key的情况，没有key的构建版本号0
     */
    private fun buildVersionMap(): HashMap<String, Int?> {
        // When the local source reports ready, an empty map is sent and pendingModules is left
        // untouched for a later request.
        if (localDataSource.isReady()) {
            return hashMapOf()
        }

        val configVersionMap: HashMap<String, Int?> = hashMapOf()
        for (entry in configMap) {
            // Entries without a version are left out unless they are pending. Example: configMap
            // {a: version 3, b: no version} with pendingModules [b, c] gives {a: 3, b: 0, c: 0}.
            entry.value.version?.toInt()?.let { configVersionMap[entry.key] = it }
        }
        for (moduleName in pendingModules) {
            if (configVersionMap[moduleName] == null) {
                configVersionMap[moduleName] = 0
            }
        }
        // Cleared here so each pending module is requested with version 0 only once.
        pendingModules.clear()
        val keySet = configVersionMap.keys
        CloudConfigLogger.logInfo("request modules: ${keySet.joinToString()}")
        return configVersionMap
    }

    fun getConfig(moduleName: String): String? {
        if (moduleName.isEmpty()) return null
        // Once the map holds anything, an unknown module gets an empty placeholder with version 0
        // and code 0, and a copy of the whole map goes to the local source to save.
        if (configMap.isNotEmpty()) {
            if (!configMap.containsKey(moduleName)) {
                configMap[moduleName] = Configuration().apply {
                    version = 0
                    configs = hashMapOf()
                    code = 0
                }
                localDataSource.saveResult(ConfigResult().apply { data = HashMap(configMap) })
            }
            return configMap[moduleName]?.configs.toJsonString()
        } else {
            // While nothing is loaded yet, the module is remembered for the next remote request
            // and the answer comes from the local source.
            pendingModules.add(moduleName)
            return localDataSource.getConfig(moduleName)
        }
    }

    private fun mergeConfig(result: ConfigResult) {
        val data = result.data ?: return
        if (data.isNotEmpty()) {
            CloudConfigLogger.logDebug("merging configuration")
            for ((key, value) in configMap) {
                // Modules present in both get the new configs and version with code 0; modules the
                // response lacks or marks with another code keep their data and get code 2.
                // Example: map {a, b} and response {a: code 0, c: code 0} update a, set b to 2 and
                // then add c as received.
                if (data[key]?.code == 0) {
                    value.configs = data[key]?.configs
                    value.version = data[key]?.version
                    value.code = 0
                } else {
                    // 响应中没有该模块的新配置
                    value.code = 2
                }
            }
            // Keys already in the map were handled above and are not overwritten here.
            for ((key, value) in data) {
                if (key != null && value != null) {
                    if (!configMap.containsKey(key)) {
                        configMap[key] = value
                    }
                }
            }
        }
    }

    /**
     * 加载配置
     *
     * @param appId 应用生成的用于区分的 ID，APP_ID
     * @param subAppId 子应用
     * @param deviceId 设备 ID
     * @param channel 渠道号
     * @param appVer 客户端 APP 版本
     * @param forceUpdate 是否强制加载线上数据
     * @param callback 回调，参数为配置集合及是否来自本地缓存
     */
    fun loadConfig(
        appId: String,
        subAppId: String,
        deviceId: String,
        channel: String,
        appVer: String,
        forceUpdate: Boolean,
        callback: (ConcurrentHashMap<String, Configuration>, Boolean) -> Unit
    ) {
        // The remote callbacks later move this to 2 on success or 3 on error.
        syncState.set(1)
        // 检查本地缓存
        if (configMap.isEmpty()) {
            localDataSource.fetchConfig(
                appId,
                subAppId,
                deviceId,
                channel,
                appVer,
                10300.toString(),
                forceUpdate,
                null,
                object : ConfigCallback {
                    override fun onSuccess(result: ConfigResult?) {
                        val data = result?.data
                        if (data != null) {
                            data.filter { it.key != null && it.value != null }
                                .forEach { entry ->
                                    val key = entry.key
                                    val value = entry.value
                                    if (key != null && value != null) {
                                        // Code 2 matches what mergeConfig gives modules that the
                                        // remote response does not refresh.
                                        value.code = 2
                                        configMap[key] = value
                                    }
                                }
                            callback.invoke(configMap, true)
                        }
                        CloudConfigLogger.logInfo("load configuration from local data source success")
                    }

                    override fun onError(e: Exception?) {
                        CloudConfigLogger.logInfo("load configuration from local error = ${e?.message}")
                    }
                }
            )
        }
        // 请求服务器配置，成功后合并并保存到本地
        remoteDataSource.fetchConfig(
            appId,
            subAppId,
            deviceId,
            channel,
            appVer,
            10300.toString(),
            forceUpdate,
            buildVersionMap(),
            object : ConfigCallback {
                override fun onSuccess(result: ConfigResult?) {
                    CloudConfigLogger.logInfo("load configuration from remote success, rcode = ${result?.rcode}")
                    syncState.set(2)
                    // Only rcode 0 is merged and saved. result.data is replaced by a copy of the
                    // full merged map, so what is saved holds every known module, not just those
                    // in the response.
                    if (result?.rcode == 0) {
                        mergeConfig(result)
                        result.data = HashMap(configMap)
                        localDataSource.saveResult(result)
                    }
                    // Called with false on every remote success, even for a non-zero rcode; on a
                    // remote error the callback is not called at all.
                    callback.invoke(configMap, false)
                }

                override fun onError(e: Exception?) {
                    syncState.set(3)
                    CloudConfigLogger.logInfo("load configuration from remote error = ${e?.message}")
                }
            }
        )
    }
}
