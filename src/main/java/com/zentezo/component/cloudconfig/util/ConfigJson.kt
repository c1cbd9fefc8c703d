/*
 * Converts between config objects and JSON with org.json. parseConfigResult turns a response
 * string into a ConfigResult with nested Configuration entries. toJsonString serializes a map, a
 * ConfigResult or a ConfigRequestBody by dispatching to private writers. Both public functions
 * wrap their work in runCatching, so malformed input yields null instead of an exception, and
 * missing numeric fields default to -1.
 */
package com.zentezo.component.cloudconfig.util

import com.zentezo.component.cloudconfig.data.ConfigRequestBody
import com.zentezo.component.cloudconfig.data.ConfigResult
import com.zentezo.component.cloudconfig.data.Configuration
import org.json.JSONObject

/**
 * Writes the same rcode/msg/data shape that parseConfigResult reads, skipping entries whose key or
 * Configuration is null.
 */
private fun resultToJson(entity: ConfigResult): String {
    val rootObj = JSONObject()
    entity.data?.forEach {
        if (it.key != null && it.value != null) {
            val obj = JSONObject()
            obj.put("version", it.value?.version)
            obj.put("code", it.value?.code)
            obj.put("configs", mapToJsonObject(it.value?.configs))
            rootObj.put(it.key, obj)
        }
    }

    val jsonObject = JSONObject()
    jsonObject.put("rcode", entity.rcode)
    jsonObject.put("msg", entity.msg)
    jsonObject.put("data", rootObj)
    return jsonObject.toString()
}

fun String?.parseConfigResult(): ConfigResult? {
    return runCatching {
        // Because runCatching is inline, this return exits parseConfigResult directly with null.
        if (this == null) {
            return null
        }
        val resultObj = JSONObject(this)
        val configResult = ConfigResult()
        configResult.rcode = resultObj.optInt("rcode", -1)
        configResult.msg = resultObj.optString("msg", null)
        val dataObj = HashMap<String, Configuration?>()
        val rawObj = resultObj.optJSONObject("data")
        rawObj?.keys()?.forEach {
            if (it != null) {
                // getJSONObject throws when any data entry is not an object, and the outer
                // runCatching then discards the whole result, not just that entry.
                dataObj[it] = rawObj.getJSONObject(it).parseConfiguration()
            }
        }
        configResult.data = dataObj
        configResult
    }.getOrNull()
}

private fun JSONObject?.jsonToMap(): HashMap<String, Any?>? {
    return runCatching {
        this?.let { jsonObject ->
            val map = hashMapOf<String, Any?>()
            jsonObject.keys().forEach { key ->
                map[key] = jsonObject[key]
            }
            map
        }
    }.getOrNull()
}

private fun mapToJsonString(map: Map<String, Any?>): String {
    return mapToJsonObject(map).toString()
}

private fun mapToJsonObject(map: Map<String, Any?>?): JSONObject {
    if (map == null) {
        return JSONObject()
    }
    val configs = JSONObject()
    map.forEach {
        // Null values are dropped, so a key mapped to null is absent from the JSON rather than
        // written as null.
        if (it.key != null && it.value != null) {
            configs.put(it.key.toString(), it.value)
        }
    }
    return configs
}

private fun JSONObject?.parseConfiguration(): Configuration? {
    return runCatching {
        this?.let {
            val config = Configuration()
            config.code = it.optInt("code", -1)
            config.version = it.optInt("version", -1)
            config.configs = it.optJSONObject("configs").jsonToMap()
            config
        }
    }.getOrNull()
}

private fun requestBodyToJson(entity: ConfigRequestBody): String {
    val jsonObject = JSONObject()
    jsonObject.put("configKeys", mapToJsonObject(entity.configKeys))
    return jsonObject.toString()
}

fun Any?.toJsonString(): String? {
    return runCatching {
        if (this == null) {
            return null
        }
        when (this) {
            is Map<*, *> -> {
                // The cast is unchecked; a map with non-String keys still serializes, because keys
                // go through toString in mapToJsonObject.
                return mapToJsonString(this as Map<String, Any?>)
            }
            is ConfigResult -> {
                return resultToJson(this)
            }
            is ConfigRequestBody -> {
                return requestBodyToJson(this)
            }
        }
        // Any other type yields null, which RemoteDataSource turns into an empty request body.
        return null
    }.getOrNull()
}
