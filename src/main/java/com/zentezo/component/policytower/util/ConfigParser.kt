/*
 * Turns JSON text into a Configuration in three layers. The text becomes a JSONObject, the object
 * becomes a Configuration holding code, version and configs, and the configs object becomes a flat
 * map. Each layer catches any Throwable and returns null, so malformed input yields null instead
 * of an exception.
 */
package com.zentezo.component.policytower.util

import com.zentezo.component.policytower.data.Configuration
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import org.json.JSONObject

object ConfigParser {

    fun parseConfiguration(content: String?): Configuration? {
        val result = try {
            BlockTracer2.enter(23422)
            // Null content returns null before any parsing, and text that is not valid JSON throws
            // into the catch below.
            val configObject = content?.let { JSONObject(it) } ?: run {
                BlockTracer2.exit(23422)
                return null
            }
            parseConfigJson(configObject)
        } catch (e: Throwable) {
            null
        }
        BlockTracer2.exit(23422)
        return result
    }

    fun parseConfigJson(configObject: JSONObject?): Configuration? {
        val result = try {
            BlockTracer2.enter(23423)
            configObject?.run {
                val config = Configuration()
                // A missing or non-numeric code or version becomes -1, and a missing configs
                // object leaves configs null.
                config.code = optInt("code", -1)
                config.version = optInt("version", -1)
                config.configs = parseConfigs(optJSONObject("configs"))
                config
            }
        } catch (e: Throwable) {
            null
        }
        BlockTracer2.exit(23423)
        return result
    }

    fun parseConfigs(jsonObject: JSONObject?): HashMap<String, Any>? {
        return try {
            BlockTracer2.enter(23424)
            jsonObject?.run map@{
                val map = HashMap<String, Any>()
                // Values keep their org.json types and nested objects are not converted. For
                // example, {"a":1,"b":{"c":2}} maps a to 1 and b to a JSONObject.
                keys().forEach {
                    map[it] = this@map.get(it)
                }
                map
            }
        } catch (throwable: Throwable) {
            null
        }.apply {
            BlockTracer2.exit(23424)
        }
    }
}
