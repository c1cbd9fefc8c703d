/*
 * Holds log settings that arrive as JSON. Every field is nullable, so a key missing from the
 * payload stays null instead of taking a default. The companion main turns a sample config into
 * JSON with Gson, then parses a payload through GsonUtils and reads the result with a safe call.
 */
package com.dorvinia.cylavik.lzlogan.config

import com.google.gson.Gson
import com.dorvinia.cylavik.lzlogan.utils.GsonUtils

data class RemoteConfig(
    val minLogLevel: Int?,
    val saveDay: Long?,
    val logFileSize: Int?,
    val fileCountPerDay: Int?,
    val allowLogUpload: Boolean?,
    val crashAutoUpload: Boolean?,
    val allowSdkUpload: Boolean?,
    val sdkZipMaxSize: Long?,
    val retryInterval: Long?
) {
    /**
     * Prints all nine fields as name:value pairs on one line, in place of the generated data-class
     * form.
     */
    override fun toString() = "minLogLevel:$minLogLevel, saveDay:$saveDay, " +
            "logFileSize:$logFileSize, fileCountPerDay:$fileCountPerDay, " +
            "allowLogUpload:$allowLogUpload," +
            "crashAutoUpload:$crashAutoUpload, " +
            "allowSdkUpload:$allowSdkUpload, sdkZipMaxSize:$sdkZipMaxSize, retryInterval: $retryInterval"

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Sample values: 1024 * 1024 = 1048576, 1024 * 1024 * 20L = 20971520 and 5 * 60 *
            // 1000L = 300000. The parsed string below reuses the first two.
            val remoteConfig = RemoteConfig(
                2,
                7,
                1024 * 1024,
                10,
                true,
                false,
                true,
                1024 * 1024 * 20L,
                5 * 60 * 1000L
            )
            // Gson names each JSON key after its property, and the parsed string uses the same
            // keys.
            val json = Gson().toJson(remoteConfig)

            println(json)
            // Parses a config without saveDay to show the missing field comes back as null
            val data =
                GsonUtils.fromJson(
                    "{\"minLogLevel\":2,\"logFileSize\":1048576,\"fileCountPerDay\":10,\"allowLogUpload\":true,\"crashAutoUpload\":false,\"allowSdkUpload\":true,\"sdkZipMaxSize\":20971520}",
                    RemoteConfig::class.java
                )?.saveDay
            println(data)
        }
    }
}
