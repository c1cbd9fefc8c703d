package com.dorvinia.cylavik.rds.util

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import com.dorvinia.cylavik.rds.delegate.RDSAgentDelegate
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.security.MessageDigest

/** The device facts and helpers that RDS events and files use. */
val gson: Gson by lazy { Gson() }

private const val NETWORK_CACHE_MS = 10_000L
private var cachedNetworkType: String? = null
private var cachedNetworkAt = 0L

/** "wifi", "mobile", "ethernet", "other" or "none". */
fun getNetworkType4(context: Context): String {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return "none"
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
    val type = when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
        else -> "other"
    }
    cachedNetworkType = type
    cachedNetworkAt = SystemClock.elapsedRealtime()
    return type
}

/** The network type, looked up again at most every 10 s; "unknown" before RDS has a context. */
fun getCachedNetworkType(): String {
    val cached = cachedNetworkType
    if (cached != null && SystemClock.elapsedRealtime() - cachedNetworkAt < NETWORK_CACHE_MS) {
        return cached
    }
    val context = RDSAgentDelegate.instance.context ?: return cached ?: "unknown"
    return try {
        getNetworkType4(context)
    } catch (e: Exception) {
        cached ?: "unknown"
    }
}

/** The first IPv4 address that isn't loopback, or null. */
fun getLocalIp(): String? {
    return try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
            ?.hostAddress
    } catch (e: Exception) {
        null
    }
}

/** Which cameras the device has: "front,back", "back", "front" or "none". */
fun getSensorCameraCode(context: Context): String {
    val pm = context.packageManager
    val cameras = listOfNotNull(
        "front".takeIf { pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) },
        "back".takeIf { pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) }
    )
    return if (cameras.isEmpty()) "none" else cameras.joinToString(",")
}

/** Size of the data partition in MB. */
fun getStorageSizeMb(): Long {
    return try {
        StatFs(Environment.getDataDirectory().path).totalBytes / (1024 * 1024)
    } catch (e: Exception) {
        0L
    }
}

/** MemTotal of /proc/meminfo in MB. */
fun getTotalMemoryMb(): Long {
    return try {
        File("/proc/meminfo").useLines { lines ->
            lines.firstOrNull { it.startsWith("MemTotal:") }
                ?.filter { it.isDigit() }?.toLongOrNull()?.div(1024) ?: 0L
        }
    } catch (e: Exception) {
        0L
    }
}

/** True when an su binary is on one of the usual paths. */
fun isDeviceRooted(): Boolean {
    return listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su")
        .any { File(it).exists() }
}

/** True when the directory exists or can be made, and can be written. */
fun isPathWritable(path: String): Boolean {
    val dir = File(path)
    return (dir.isDirectory || dir.mkdirs()) && dir.canWrite()
}

/** The bytes of a hex string, or null when it isn't hex of even length. */
fun String.hexToBytes(): ByteArray? {
    if (length % 2 != 0) return null
    val bytes = ByteArray(length / 2)
    for (i in bytes.indices) {
        val high = Character.digit(this[i * 2], 16)
        val low = Character.digit(this[i * 2 + 1], 16)
        if (high < 0 || low < 0) return null
        bytes[i] = ((high shl 4) or low).toByte()
    }
    return bytes
}

/** Lower-case hex MD5 of the file, or null when it can't be read. */
fun fileMd5(path: String): String? {
    return try {
        FileInputStream(path).use { input ->
            val digest = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        }
    } catch (e: Exception) {
        null
    }
}

/** The Android release the device runs, the OSVersion of the RDS header. */
fun getOsVersion(): String = android.os.Build.VERSION.RELEASE

/** This object as JSON, or null when Gson can't write it. */
fun Any.toJsonOrNull(): String? = runCatching { gson.toJson(this) }.getOrNull()
