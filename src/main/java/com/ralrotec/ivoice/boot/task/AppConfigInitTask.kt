/*
 * Refreshes the shared AppConfig instance at boot. From construction on, it forwards every payload
 * that instance passes to its listener into two empty hook methods.
 */
package com.ralrotec.ivoice.boot.task

import android.util.SparseArray
import com.ralrotec.ivoice.boot.core.BootTask
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.sdk.platformtools.config.AppConfig
import org.json.JSONObject

/**
 * 配置下发的配置
 */
class AppConfigInitTask : BootTask("BOOT_INIT_APPCONFIG_TASK", "BOOT_BASE_INIT_TASK") {

    /**
     * 获取当前 legacy AppConfig 下发 JSONObject 的回调。
     */
    fun onJsonReceived(jsonObject: JSONObject?) {}

    /**
     * 获取当前 sparseArray 下发 JSONObject 的回调。
     */
    fun onSparseReceived(jsonObject: JSONObject?, sparseArray: SparseArray<*>?) {}

    override suspend fun bootRun() {
        //刷新配置项
        refreshConfig()
    }

    /**
     * 刷新配置项
     */
    fun refreshConfig() {
        // Any Exception from the call is logged and swallowed, so bootRun still completes when the
        // refresh throws.
        try {
            AppConfig.e().d()
        } catch (e: Exception) {
            Logz.e(e)
        }
    }

    /**
     * The listener is registered during construction, so it is already in place before bootRun
     * triggers the refresh.
     */
    init {
        //监听配置变化
        AppConfig.e().m { jsonObject: JSONObject, sparseArray: SparseArray<*> ->
            onJsonReceived(jsonObject)
            // The JSON hook runs first, then the sparse hook receives the same JSONObject along
            // with the array.
            onSparseReceived(jsonObject, sparseArray)
        }
    }

    companion object
}
