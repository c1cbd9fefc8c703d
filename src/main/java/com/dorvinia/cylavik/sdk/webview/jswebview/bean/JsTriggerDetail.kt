/*
 * Builds a trigger message naming a JavaScript function, with its parameters in a map. put adds
 * one entry at a time, putParams replaces the whole map with parsed JSON, and the getters read the
 * name and the parameters back out of detail.
 */
package com.dorvinia.cylavik.sdk.webview.jswebview.bean

import androidx.annotation.Keep
import com.dorvinia.cylavik.sdk.webview.utils.LogUtil
import com.dorvinia.cylavik.sdk.webview.utils.WebViewGsonInstance

/**
 * 接收的 js 调用数据类
 */
@Keep
class JsTriggerDetail(functionName: String) {

    /**
     * Writable, so callers can swap the whole map; the getters below read whatever it holds.
     */
    var detail: HashMap<String, Any> = HashMap()

    /**
     * Returns "" when name is missing or is not a String.
     */
    val functionName: String
        get() = detail["name"] as? String ?: ""

    /**
     * If __params is not a HashMap, null is serialized, which Gson writes as "null".
     */
    val paramsAsJsonString: String
        get() = WebViewGsonInstance.get().toJson(detail["__params"] as? HashMap<*, *>)

    init {
        detail["__msg_type"] = MSG_TYPE_TRIGGER
        detail["name"] = functionName
        detail["__params"] = HashMap<String, Any>()
    }

    /**
     * 添加自定义key-value
     */
    fun put(key: String, param: Any): JsTriggerDetail {
        // 如果__params不为HashMap子类，则初始化
        if (detail["__params"] !is HashMap<*, *>) {
            // Creates a fresh map when detail was replaced and has no HashMap under __params.
            detail["__params"] = HashMap<String, Any>()
        }
        try {
            (detail["__params"] as HashMap<String, Any>)[key] = param
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    /**
     * 添加自定义参数
     */
    fun putParams(value: String?) {
        // A null value leaves the current parameters as they are.
        value ?: return
        try {
            val params = WebViewGsonInstance.get().fromJson(
                value,
                HashMap::class.java
            )
            detail["__params"] = params

        } catch (e: Exception) {
            // If parsing fails, the error is logged and the earlier parameters are kept.
            LogUtil.error(e)
        }
    }

    fun putStatus(status: JsbStatus): JsTriggerDetail {
        // For example, putStatus(s) stores s.value under "status" in __params.
        put("status", status.value)
        return this
    }

    companion object {
         const val MSG_TYPE_TRIGGER = "trigger"
    }
}
