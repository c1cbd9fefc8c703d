/*
 * Gathers process-wide helpers: an on/off switch read from app resources, device facts such as
 * root state, memory and build display, process-name checks, and JSON encoding through one shared
 * Gson. The root and enable results are kept in file-level caches after the first call, so later
 * calls return that first answer.
 */
@file:JvmName("UtilKt")

package com.zentezo.component.tekiapm.utils

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.tekiapm.TekiApm
import logging.TekiLogger
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

internal val gson by lazy {
    Gson()
}
/**
 * 是否开启TekiApm
 */
fun isTekiApmEnabled(context: Context): Boolean {
    // The resource lookup runs on the first call only, and later calls return the stored result.
    val res = enabledCache
    if (res != null) {
        return res
    }
    val enableTekiApm = try {
        val id = context.resources.getIdentifier(
            "enableTekiApm",
            "integer",
            context.packageName,
        )
        // Enabled only when the integer resource enableTekiApm equals 1, and any other value
        // disables it. A missing resource makes getInteger throw, which falls back to enabled.
        context.resources.getInteger(id) == 1
    } catch (e: Exception) {
        true
    }.also {
        enabledCache = it
    }
    if (!enableTekiApm) {
        TekiLogger.warn("", "")
    }
    return enableTekiApm
}


/**
 * Joins the standard output lines with no separator, so lines a and b give ab. On failure it
 * returns whatever was read so far, possibly empty.
 */
internal fun execCommand(exec: Array<String>): String {
    var bufferString = ""
    val builder = ProcessBuilder(*exec)
    try {
        val process = builder.start()
        val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
        var line: String?
        while (bufferedReader.readLine().also { line = it } != null) {
            bufferString += line
        }
        process.inputStream.close()
        process.destroy()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return bufferString
}

internal fun Context.toApplication(): Application? {
    val app: Application?
    if (this is Application) {
        app = this
    } else {
        app = applicationContext as? Application
    }
    return app
}

internal fun Context.resolveProcessName(): String {
    // Android 9 (API 28) and later expose the process name directly, and older versions delegate
    // to ProcessUtils.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName()
    } else ProcessUtils.getProcessName(this)
}


/**
 * The first call may run external commands through isRooted, and later calls reuse its cached
 * answer.
 */
internal fun buildInfoMap(): Map<String, Any> {
    val result = HashMap<String, Any>()
    result["root"] = isRooted()
    result[""] = displayId()
    result["sence_data"] = readProcessStatus()
    result["brand"] = Build.BRAND
    result["start_t"] = TekiApm.getApmSession().startTime
    return result
}

/**
 * 读取进程状态
 */
internal fun readProcessStatus(): String {
    return try {
        File("/proc/${Process.myPid()}/status").readText()
    } catch (e: Exception) {
        "unknown"
    }
}

/**
 * Reports total RAM in MB from the first line of /proc/meminfo. For example, MemTotal: 3842504 kB
 * splits into two parts, becomes 3842504, and gives 3752 after integer division by 1024.
 */
internal fun readTotalMemory(): Long {
    var totalMemory: Long
    var memInfo: BufferedReader? = null
    var input: FileReader? = null
    try {
        input = FileReader("/proc/meminfo")
        memInfo = BufferedReader(input, 8 * 1024)
        val line = memInfo.readLine()
        val memInfoParts = line.split("""\s+""".toRegex(), limit = 2).toTypedArray()
        if (memInfoParts.isNotEmpty()) totalMemory = memInfoParts[1].lowercase(Locale.getDefault())
            .replace("kb", "")
            .trim { it <= ' ' }.toLong() / 1024 else totalMemory = 0
    } catch (e: IOException) {
        // Only IOException maps to -2, and a parse failure such as NumberFormatException reaches
        // the caller.
        totalMemory = -2
    } finally {
        try {
            memInfo?.close()
            input?.close()
        } catch (e: IOException) {
        }
    }
    return totalMemory
}

internal fun displayId(): String {
    return Build.DISPLAY
}

/**
 * 当前app是否在前台
 */
internal fun isAppForeground(): Boolean {
    return AppStateWatcher.isForeground ?: false
}

internal fun Context.isMainProcess(): Boolean {
    // The default name of an app's main process equals its package name, so any other name marks a
    // secondary process.
    return this.resolveProcessName() == this.packageName
}

/**
 * Caches the first isRooted answer for the life of the process, including false after a failure.
 */
private var rootCache: Boolean? = null
private var enabledCache: Boolean? = null

/**
 * 判断当前手机是否有ROOT权限
 */
internal fun isRooted(): Boolean {
    rootCache?.let {
        return it
    }
    val binPath = arrayOf(
        "/system/xbin/",
        "/system/bin/",
        "/system/sbin/",
        "/sbin/",
        "/vendor/bin/",
        "/su/bin/"
    )
    try {
        // The first candidate path that exists decides and caches the answer, and if none exists
        // the result is false.
        for (path in binPath) {
            val filePath = path + ""
            if (File(filePath).exists()) {
                val execResult = execCommand(arrayOf("", "", filePath))
                Log.d("", "isRooted=$execResult")
                // Empty output means not rooted. Otherwise the device counts as rooted only when
                // root appears at least twice, since zero or one occurrence gives equal first and
                // last indices.
                val result = when {
                    TextUtils.isEmpty(execResult) -> true
                    else -> {
                        val firstIndex = execResult.indexOf("root")
                        val lastIndex = execResult.lastIndexOf("root")
                        firstIndex == lastIndex
                    }
                }
                rootCache = !result
                return !result
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    rootCache = false
    return false
}


internal fun Any.toJsonString(): String {
    // On a Gson failure it logs a warning and returns an empty string.
    return try {
        gson.toJson(this)
    } catch (e: Exception) {
        TekiLogger.warnThrowable("", "toJson error", e)
        ""
    }
}

/** The custom fields of an exception report, as one JSON text. */
internal fun Map<*, *>.formatCustomInfo(): String = toJsonString()
