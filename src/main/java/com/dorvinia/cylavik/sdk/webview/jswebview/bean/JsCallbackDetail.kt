/*
 * Builds the callback message that native code returns to the page, as a map of message type,
 * callback id and parameters. put and putStatus add to the parameters one key at a time; putParams
 * replaces them with a parsed JSON object, and put still works after that.
 */
package com.dorvinia.cylavik.sdk.webview.jswebview.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * JS 回调数据类
 */
@Keep
class JsCallbackDetail(callbackId:String){

    /**
     * Keys are __msg_type, __callback_id and __params, and the map is read whole as the message.
     */
    val detail: HashMap<String, Any> = HashMap()

    init {
        // 回调
        detail["__msg_type"] = "callback"
        // 回调唯一id
        detail["__callback_id"] = callbackId
        detail["__params"] = HashMap<String,Any>()
    }

    /**
     * 添加自定义key-value
     */
    fun put(key: String, param: Any): JsCallbackDetail {
        // 如果__params不为HashMap子类，则初始化
        val current = detail["__params"]
        // Set by putParams; for example, after putParams("{\"a\":1}"), put("b", 2) gives
        // {"a":1,"b":2}.
        if (current is JsonObject) {
            current.add(key, Gson().toJsonTree(param))
            return this
        }
        if (detail["__params"] !is HashMap<*, *>) {
            // Runs only when __params is neither a HashMap nor a JsonObject.
            detail["__params"] = HashMap<String,Any>()
        }
        try {
            (detail["__params"] as HashMap<String, Any>)[key] = param
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * 直接添加整个paramsjsonObject，若之前有数据，则覆盖
     */
    fun putParams(value:String){
        // Throws if value is not valid JSON or is not a JSON object, and drops anything added
        // earlier.
        detail["__params"] = JsonParser().parse(value).asJsonObject
    }



    fun putStatus(status: JsbStatus): JsCallbackDetail {
        put("status", status.value)
        return this
    }

}
