/*
 * Works out one device ID for the app, caches it for the rest of the process and persists it so it
 * can be recovered later. The first call to getDeviceId runs the lazy block, which tries the
 * ProviderPreferences store, then the "cylavik_device_id" system setting, and only then builds a
 * new ID. A new ID comes from the serial number, then the Android ID, then a random UUID.
 * setAppContext must be called before that first read. The context is cleared once the ID exists.
 */
package com.dorvinia.lizhi.identify

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.prefs.provider.ProviderPreferences
import java.util.UUID

/**
 * Shared by every read and write helper below, and nulled by the lazy block once an ID has been
 * produced.
 */
private var appContext: Context? = null

private var debugEnabled : Boolean = false

/**
 * 懒加载的设备 ID，首次读取时生成
 */
private val deviceIdLazy: Lazy<String> = lazy {
    if (appContext == null) {
        throw IllegalStateException("context hasn't been initialized yet!")
    }

    var deviceId = readDeviceIdFromProvider()
    logMessage("getDeviceId4ContentProvider temp = ${deviceId}")
    // A value found in the provider store is used as-is, without the validity check that the other
    // sources get.
    if (TextUtils.isEmpty(deviceId)) {
        deviceId = getExistentDeviceId()
        logMessage("getExistentDeviceId temp = ${deviceId}")
        // A fresh ID is wrapped, so a raw "UUIDabc" becomes "AEN_" plus the Base64 of "N_UUIDabc".
        // Only fresh IDs go to system settings, but both fresh and recovered IDs are copied to the
        // provider store.
        if (!isValidDeviceId(deviceId)) {
            deviceId = createDeviceId()
            val builder = StringBuilder()
            builder.append("AEN_${Base64.encodeToString("N_$deviceId".toByteArray(), Base64.NO_WRAP)}")
            deviceId = builder.toString()
            logMessage("createNewDeviceId ${deviceId}")
            saveToSystemSettings(deviceId)
        }
        saveToContentProvider(deviceId)
    }
    // After this, getAppContext returns null unless setAppContext is called again.
    appContext = null
    deviceId
}

/********外部方法*******/
fun getDeviceId(): String {
    return deviceIdLazy.value
}

fun getAppContext(): Context? {
    return appContext
}

fun setAppContext(context: Context?) {
    appContext = context
}

/********内部实现方法*******/
private fun getExistentDeviceId(): String {
    val id = readSystemSettingsId()
    return if (isValidDeviceId(id)) {
        id
    } else {
        ""
    }
}

private fun isValidDeviceId(deviceId: String?): Boolean {
    return !isInvalidDeviceId(deviceId)
}

/**
 * Returns true (invalid) for null or empty input, the fixed placeholder values compared ignoring
 * case, single-character repeats, or any thrown error.
 */
private fun isInvalidDeviceId(deviceId: String?): Boolean {
    return try {
        //非法判断
        if (!TextUtils.isEmpty(deviceId)
            && !deviceId.equals("UNKNOWN", true)
            && !deviceId.equals("NOPERMISSION", true)
            && !deviceId.equals("EXCEPTION", true)
            && !deviceId.equals("000000000000000", true)
            && !deviceId.equals("020000000000", true)
            && !deviceId.equals("0123456789ABCDEF", true)
            && !deviceId.equals("9774d56d682e549c", true)) {
            isRepeatedCharacters(deviceId!!)
        } else {
            true
        }
    } catch (t: Throwable) {
        true
    }
}

/**
 * Callers must pass a non-empty string. Separators are skipped, so "aa-aa" gives true and "ab"
 * gives false. Text made only of separators gives false.
 */
private fun isRepeatedCharacters(string: String): Boolean {
    val newString = string.lowercase()
    val chars: CharArray = newString.toCharArray()
    var isRepeated = false
    val firstChar = chars[0]
    var currentChar: Char
    loop@ for (i in 0 until chars.size) {
        currentChar = chars[i]
        if (currentChar != ':'
            && currentChar != '.'
            && currentChar != '-'
            && currentChar != '_'
        ) {
            isRepeated = firstChar == currentChar
            //不重复则退出
            if (!isRepeated) {
                break@loop
            }
        }

    }
    return isRepeated
}

/**
 * The serial counts only if it is valid, has at least 5 characters and is not the model name
 * ignoring case.
 */
private fun isDistinctId(model: String?, serial: String?): Boolean {
    return isValidDeviceId(serial) && (serial?.length ?: 0) >= 5 && !serial.equals(model, true)
}

/**
 * 创建 DeviceID
 */
private fun createDeviceId(): String {
    var deviceId = ""
    if (isSerialEnabled()) {
        logMessage("Serial Enable")
        val model = DeviceInfo.getModel()
        val serial = DeviceInfo.getSerialNumber()
        if (!DeviceInfo.containsChinese(model) && isDistinctId(model, serial)) {

            // Spaces are removed from the model, so "Pixel 7" with serial "ABC12345" gives
            // "Pixel7ABC12345".
            deviceId = model.replace(" ", "")+serial
            logMessage("createNewDeviceId model = ${model} ,serial = ${serial}")
            return deviceId
        }
    }
    if (isAndroidIdEnabled()) {
        logMessage("Android Id Enable")
        val androidId = DeviceInfo.getAndroidId(getAppContext())
        // The Android ID must be valid and longer than 10 characters.
        if (isValidDeviceId(androidId) && (androidId?.length ?: 0) > 10) {

            deviceId = androidId
            logMessage("createNewDeviceId android id = ${deviceId}")
            return deviceId
        }
    }

    deviceId = "UUID${UUID.randomUUID()}"
    logMessage("createNewDeviceId uuid = ${deviceId}")
    return deviceId
}

private fun readDeviceIdFromProvider(): String {
    return try {
        // A missing "deviceid" key or any failure yields "", which sends the caller on to the next
        // source.
        ProviderPreferences(appContext, "cylavik_deviceid").getString("deviceid", null) ?: ""
    } catch (t: Throwable) {
        logError("getDeviceId4ContentProvider", t)
        ""
    }
}

private fun saveToContentProvider(deviceId: String) {
    try {
        ProviderPreferences(appContext, "cylavik_deviceid").newEditor()
            .putString("deviceid", deviceId).commit()
        logMessage("save2ContentProvider $deviceId")
    } catch (t: Throwable) {
        logError("save2ContentProvider", t)
    }
}

private fun readSystemSettingsId(): String {
    return try {
        Settings.System.getString(getAppContext()?.contentResolver, "cylavik_device_id") ?: ""
    } catch (t: Throwable) {
        logError("get4System", t)
        ""
    }
}

private fun saveToSystemSettings(deviceId: String) {
    try {
        // Errors while writing, such as a refused permission, are only logged, and the ID is still
        // returned.
        Settings.System.putString(getAppContext()?.contentResolver, "cylavik_device_id", deviceId)
    } catch (t: Throwable) {
        logError("save2System", t)
    }
}

/**************以下是各个开关****************/
private fun isSerialEnabled(): Boolean {
    val context = getAppContext()
    if (context != null) {
        val applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        return applicationInfo.metaData?.getBoolean("meta_deviceid_policy_serial_enable", true)
            ?: true
    }
    return true
}

private fun isAndroidIdEnabled(): Boolean {
    val context = getAppContext()
    if (context != null) {
        val applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        return applicationInfo.metaData?.getBoolean("meta_deviceid_policy_ssaid_enable", true)
            ?: true
    }
    return true
}

/**
 * Logs only when debugEnabled is set, so normal builds stay silent.
 */
private fun logMessage(message: String) {
    if (debugEnabled) {
        Log.i("DeviceIdManger", message)
    }
}

private fun logError(message: String, throwable: Throwable) {
    if (debugEnabled) {
        Log.e("DeviceIdManger", message, throwable)
    }
}
