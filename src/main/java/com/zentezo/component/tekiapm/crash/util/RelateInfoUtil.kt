/*
 * Builds and stores the side information kept next to a crash record. buildCrashInfo produces a
 * JSON object of app, device and timing fields. createInfoFile gives an info file named after the
 * tombstone path, and writeRelateInfo puts the serialized text into it. Extra metadata is attached
 * as a single string field.
 */
package com.zentezo.component.tekiapm.crash.util

import android.content.Context
import android.os.Build
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.crash.FileManager
import com.zentezo.component.tekiapm.crash.TKCrashTracer
import com.zentezo.component.tekiapm.utils.CurrentActivityName
import com.zentezo.component.tekiapm.utils.DeviceUtil
import com.zentezo.component.tekiapm.utils.isRooted
import logging.TekiLogger
import org.json.JSONObject
import java.io.File
import java.io.RandomAccessFile
import java.nio.charset.Charset
import java.util.Date
import java.util.UUID

object RelateInfoUtil {
    private const val TAG = "RelateInfoUtil"
    fun putExtraMetaData(jsonObj: JSONObject, data: Map<String, Any?>) {
        val metadata = JSONObject()
        for (entry in data) {
            metadata.put(entry.key, entry.value)
        }
        // The metadata object is stored as its JSON string rather than as a nested object, so
        // readers must parse meta_data a second time.
        jsonObj.put("meta_data", metadata.toString())
    }

    fun createInfoFile(tombstoneFilePath: String): File? {
        return try {
            // For a tombstone at /x/t1 this asks FileManager for /x/t1_info; any exception is
            // logged and turned into null.
            FileManager.instance
                .getFile("${tombstoneFilePath}_info")
        } catch (e: Exception) {
            TekiLogger.warnFormat("tkcrash", "${TAG} create InfoFile failed", e)
            null
        }
    }

    fun buildCrashInfo(
        context: Context?,
        crashStartTime: Date,
        crashedTime: Date,
        crashType: String
    ): JSONObject {
        val uuid = TekiApm.getMappingUuid()
        return JSONObject().apply {
            put("uuid", uuid)
            TekiLogger.info("RelateInfoUtil", "uuid: $uuid")
            // A random UUID with its hyphens removed gives a 32-character hex id, separate from
            // the mapping uuid above.
            val id = UUID.randomUUID().toString()
                .replace("-", "")
            put("crash_id", id)

            put("app_version", TKCrashTracer.appVersion)
            TKCrashTracer.versionCode?.let {
                put("crash_version_code", it.toString())
            }
            put("apm_session", TekiApm.getSessionId())

            val root = isRooted()
            put("root", root)

            put("rom", Build.DISPLAY)
            put("brand", Build.BRAND)

            put("cpu_rate", DeviceUtil.getCpuRate().toInt())

            // Without a context, mem_remain is left out entirely; crash_version_code is likewise
            // omitted when versionCode is null.
            context?.let { ctx ->
                put(
                    "mem_remain", DeviceUtil.getAvailableMemory(ctx)
                )
            }
            put("disk_space", DeviceUtil.getExternalAvailableBytes())

            // Both times are epoch milliseconds taken from Date.time.
            put("start_t", crashStartTime.time)
            put("crash_t", crashedTime.time)

            //是否为前台
            val foreground: Boolean = AppStateWatcher.isForeground ?: false
            // An unknown state from AppStateWatcher is recorded as false.
            put("foreground", foreground)
            put("page", CurrentActivityName.getCurrentActivityName())

            put("crash_type", crashType)

            put("crash_source", 0)
        }
    }

    fun writeRelateInfo(infoFile: File, relateInfo: String) {
        var raf: RandomAccessFile? = null
        try {
            // Mode rws makes each write reach storage synchronously, both content and metadata, so
            // the info persists if the process dies soon after; writing starts at the file's
            // beginning.
            raf = RandomAccessFile(infoFile, "rws")
            // A blank string still opens, and may create, the file but writes nothing.
            if (relateInfo.isNotBlank()) {
                raf.write(relateInfo.toByteArray(Charset.forName("UTF-8")))
            }
        } catch (e: Exception) {
            TekiLogger.warnFormat(TAG, "JavaCrashHandler write info log file failed", e)
        } finally {
            try {
                raf?.close()
            } catch (e: Exception) {
                // a failed close is ignored
            }
        }
    }

}
