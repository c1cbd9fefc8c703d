/*
 * Keeps splash-screen pools and show counters in PreferenceStore. The effective and scheduled
 * pools are saved as JSON strings by savePool and read back by parsePool, which drops invalid
 * items. canShowItem checks whether an item may be shown and recordShown counts a show. Both first
 * call refreshDay, which stores the current day key and zeroes the device-wide count when the day
 * changes. Per-item counts use keys that include the day.
 */
package com.ralrotec.ivoice.splash

import com.ralrotec.ivoice.common.models.splash.SplashActionType
import com.ralrotec.ivoice.common.models.splash.SplashScreenItem
import com.ralrotec.ivoice.common.models.splash.SplashScreenPool
import prefs.PreferenceStore
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

/**
 * 开屏缓存与频次计数存取。
 */
internal object SplashCache {

    /**
     * Holds the number of shows across all items for the day stored under KEY_DAY; refreshDay sets
     * it back to 0 when that day changes.
     */
    private const val KEY_DEVICE_COUNT = "splash.freq.device_count"
    private const val KEY_DAY = "splash.freq.day"
    private const val KEY_DEVICE_DAILY_LIMIT = "splash.cache.device_daily_limit"
    private const val KEY_DURATION_SECONDS = "splash.cache.duration_seconds"
    private const val KEY_LAST_SHOW_AT_MS = "splash.last_show_at_ms"
    private const val KEY_JSON_EFFECTIVE = "splash.cache.effective_json"
    private const val KEY_JSON_SCHEDULED = "splash.cache.scheduled_json"

    /**
     * Returns false once the device-wide count reaches deviceDailyLimit, or once this item's count
     * for the day reaches its dailyLimitPerDevice; a limit of 0 means no cap. With
     * deviceDailyLimit 3, two recorded shows give true and a third gives false. Because refreshDay
     * runs first, a check on a new day also writes the new day.
     */
    fun canShowItem(item: SplashScreenItem, deviceDailyLimit: Int, showTimeMs: Long): Boolean {
        val dayKey = refreshDay(showTimeMs)
        if (deviceDailyLimit > 0 && PreferenceStore.getInt(KEY_DEVICE_COUNT) >= deviceDailyLimit) {
            return false
        }
        if (item.dailyLimitPerDevice > 0) {
            val key = buildFrequencyKey(dayKey, item.splashId)
            if (PreferenceStore.getInt(key) >= item.dailyLimitPerDevice) {
                return false
            }
        }
        return true
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added and month index 0 becomes 01; the result is four
     * year digits followed by two month digits and two day digits, in the default time zone.
     */
    fun formatDayKey(timeMs: Long): String {
        val c = Calendar.getInstance()
        c.timeInMillis = timeMs
        return String.format(
            "%04d%02d%02d",
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH) + 1,
            c.get(Calendar.DAY_OF_MONTH)
        )
    }

    fun getDeviceDailyLimit(): Int = PreferenceStore.getInt(KEY_DEVICE_DAILY_LIMIT).coerceAtLeast(0)

    /**
     * A stored value of 0 or less falls back to 3 seconds, the same fallback that setCacheLimits
     * writes.
     */
    fun getDurationSeconds(): Int {
        val v = PreferenceStore.getInt(KEY_DURATION_SECONDS)
        return v?.takeIf { it > 0 } ?: 3
    }

    fun getLastShowAtMs(): Long = PreferenceStore.getLong(KEY_LAST_SHOW_AT_MS)

    fun loadEffectivePool(): SplashScreenPool? {
        val pool = parsePool(KEY_JSON_EFFECTIVE)
        SplashLogger.logDebug("cache effective loaded: count=${pool?.splashList?.size ?: 0}")
        return pool
    }

    fun loadScheduledPool(): SplashScreenPool? = parsePool(KEY_JSON_SCHEDULED)

    /**
     * refreshDay runs before the count is read, so the first show on a new day stores 1. The item
     * key includes the day, so that count starts from 0 each day without an explicit reset.
     */
    fun recordShown(item: SplashScreenItem, showTimeMs: Long) {
        val dayKey = refreshDay(showTimeMs)
        val deviceCount = PreferenceStore.getInt(KEY_DEVICE_COUNT) + 1
        PreferenceStore.putInt(KEY_DEVICE_COUNT, deviceCount)
        val itemKey = buildFrequencyKey(dayKey, item.splashId)
        PreferenceStore.putInt(itemKey, PreferenceStore.getInt(itemKey) + 1)
        PreferenceStore.putLong(KEY_LAST_SHOW_AT_MS, showTimeMs)
        SplashLogger.logDebug("frequency recorded: splashId=${item.splashId}")
    }

    fun refreshDay(showTimeMs: Long): String {
        val dayKey = formatDayKey(showTimeMs)
        val savedDay = PreferenceStore.getString(KEY_DAY)
        if (savedDay != dayKey) {
            PreferenceStore.putString(KEY_DAY, dayKey)
            PreferenceStore.putInt(KEY_DEVICE_COUNT, 0)
            SplashLogger.logDebug("frequency reset: day=$dayKey")
        }
        return dayKey
    }

    /**
     * Negative limits are stored as 0, which canShowItem treats as no device cap.
     */
    fun setCacheLimits(deviceDailyLimit: Int, durationSeconds: Int) {
        PreferenceStore.putInt(KEY_DEVICE_DAILY_LIMIT, deviceDailyLimit.coerceAtLeast(0))
        PreferenceStore.putInt(KEY_DURATION_SECONDS, if (durationSeconds > 0) durationSeconds else 3)
    }

    fun saveEffectivePool(pool: SplashScreenPool?) {
        savePool(KEY_JSON_EFFECTIVE, pool)
        SplashLogger.logDebug(
            "cache effective saved: count=${pool?.splashList?.size ?: 0}"
        )
    }

    fun saveScheduledPool(pool: SplashScreenPool?) {
        savePool(KEY_JSON_SCHEDULED, pool)
        SplashLogger.logDebug("cache scheduled saved: count=${pool?.splashList?.size ?: 0}")
    }

    private fun buildFrequencyKey(dayKey: String, splashId: Long): String =
        "splash.freq.item.$dayKey.$splashId"

    /**
     * Returns null for a blank string, a blank contentVersion or any exception while parsing, so a
     * corrupt cache reads as no pool. A bad item is skipped instead of failing the whole pool.
     */
    private fun parsePool(key: String): SplashScreenPool? {
        return try {
            val json = PreferenceStore.getString(key).orEmpty()
            if (json.isBlank()) return null
            val root = JSONObject(json)
            val contentVersion = root.optString("contentVersion").trim()
            if (contentVersion.isEmpty()) return null

            val arr = root.optJSONArray("splashList") ?: JSONArray()
            val items = mutableListOf<SplashScreenItem>()
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                val actionType = SplashActionType.fromValue(item.optString("actionType")) ?: continue
                val imageUrl = item.optString("imageUrl").trim()
                val name = item.optString("name").trim().takeIf { it.isNotEmpty() }
                val splashId = item.optLong("splashId")
                val effectiveAtMs = item.optLong("effectiveAtMs")
                val expiresAtMs = item.optLong("expiresAtMs")
                val actionText = item.optString("actionText")
                // An item needs a non-blank imageUrl, a positive splashId and effectiveAtMs
                // strictly before expiresAtMs. An item missing both times reads them as 0 and 0
                // and is dropped.
                if (imageUrl.isEmpty() || splashId <= 0L || effectiveAtMs >= expiresAtMs) continue
                // Any action other than NONE must carry non-blank actionText.
                if (actionType != SplashActionType.NONE && actionText.isBlank()) continue
                items.add(
                    SplashScreenItem(
                        splashId = splashId,
                        name = name,
                        imageUrl = imageUrl,
                        actionType = actionType,
                        actionUrl = item.optString("actionUrl"),
                        actionText = actionText,
                        dailyLimitPerDevice = item.optInt("dailyLimitPerDevice").coerceAtLeast(0),
                        effectiveAtMs = effectiveAtMs,
                        expiresAtMs = expiresAtMs
                    )
                )
            }
            SplashScreenPool(contentVersion = contentVersion, splashList = items.toList())
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * A null pool is stored as an empty string, which parsePool reads back as null.
     */
    private fun savePool(key: String, pool: SplashScreenPool?) {
        if (pool == null) {
            PreferenceStore.putString(key, "")
            return
        }
        val arr = JSONArray()
        pool.splashList.forEach { item ->
            val obj = JSONObject().apply {
                put("splashId", item.splashId)
                put("name", item.name)
                put("imageUrl", item.imageUrl)
                put("actionType", item.actionType.name)
                put("actionUrl", item.actionUrl)
                put("actionText", item.actionText)
                put("dailyLimitPerDevice", item.dailyLimitPerDevice)
                put("effectiveAtMs", item.effectiveAtMs)
                put("expiresAtMs", item.expiresAtMs)
            }
            arr.put(obj)
        }
        val root = JSONObject().apply {
            put("contentVersion", pool.contentVersion)
            put("splashList", arr)
        }
        PreferenceStore.putString(key, root.toString())
    }
}
