/*
 * Persists one SNTP result in the private "ntp" preferences and decides whether it still belongs
 * to the current boot. saveNtpResult also stores a derived boot time, which isCacheValid compares
 * against a fresh estimate. A mismatch or a restarted uptime counter clears every key.
 */
package com.zentezo.component.basetool.ntp

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.util.Log
import com.zentezo.component.basetool.common.Logger

class TimeCache(context: Context) {
    companion object {
        private const val PREF_NAME = "ntp"
        private const val CACHED_NTP_TIME = "lz.cached_sntp_time"
        private const val CACHED_DEVICE_UPTIME = "lz.cached_device_uptime"
        private const val CACHED_TIME_OFFSET = "lz.cached_time_offset"
        private const val CACHED_ROUND_TRIP_DELAY = "lz.cached_round_trip_delay"
        private const val CACHED_BOOT_TIME = "lz.cached_boot_time"
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * 持久性存储 NTP 时间信息
     *
     * @param ntpTime 已同步的 NTP 时间
     * @param deviceUptime 接收 SNTP 服务器响应时的设备运行时间
     * @param roundTripDelay 往返延迟
     */
    fun saveNtpResult(
        ntpTime: Long,
        deviceUptime: Long,
        roundTripDelay: Long,
        timeOffset: Long
    ) {
        prefs.edit().run {
            putLong(CACHED_DEVICE_UPTIME, deviceUptime)
            putLong(CACHED_NTP_TIME, ntpTime)
            putLong(CACHED_ROUND_TRIP_DELAY, roundTripDelay)
            putLong(CACHED_TIME_OFFSET, timeOffset)
            // This is the wall-clock time at boot: with ntpTime 1,700,000,000,000 and uptime
            // 3,600,000, it stores 1,699,996,400,000.
            putLong(CACHED_BOOT_TIME, ntpTime - deviceUptime)
            // apply() writes to disk asynchronously, but reads through this prefs object see the
            // new values right away.
            apply()
        }
    }

    /** 清除 NTP 缓存时间 */
    fun clearCache() {
        prefs.edit().clear().apply()
    }

    /** 返回缓存的往返延迟，如果不存在缓存则返回 -1 */
    fun getRoundTripDelay(): Long {
        return prefs.getLong(CACHED_ROUND_TRIP_DELAY, -1)
    }

    /** 返回缓存的 NTP 时间，如果不存在缓存则返回 -1 */
    fun getNtpTime(): Long {
        return prefs.getLong(CACHED_NTP_TIME, -1)
    }

    /** 返回 ntp 时间偏移，如果不存在缓存则返回 -1 */
    fun getTimeOffset(): Long {
        return prefs.getLong(CACHED_TIME_OFFSET, -1)
    }

    /** 返回符合 NTP 时间后接收 SNTP 服务器响应时的设备运行时间，如果不存在缓存则返回 -1 */
    fun getDeviceUptime(): Long {
        return prefs.getLong(CACHED_DEVICE_UPTIME, -1)
    }

    /**
     * 检查 ntp offset 缓存有效性
     */
    fun isCacheValid(): Boolean {
        val cacheBootTime = prefs.getLong(CACHED_BOOT_TIME, -1)

        // 如果缓存不存在，则无效
        if (cacheBootTime <= 0) {
            return false
        }

        val elapsed = SystemClock.elapsedRealtime()
        //设备重启后 SystemClock.elapsedRealtime 重新计数，如果此时的值小于缓存的设备 uptime，那么需要被清除。
        if (getDeviceUptime() > elapsed) {
            clearCache()
            Logger.getLogger().log(Log.WARN, "TimeCache", "maybe reboot, clean ntp cache")
            return false
        }

        // Estimates the boot time from the system clock, the saved offset and the uptime, so a
        // change to the system clock since saving also moves this estimate.
        val currentBootTime = System.currentTimeMillis() + getTimeOffset() - elapsed
        // 分钟单位
        val cachedMinutes = cacheBootTime / 1000 / 60
        val currentMinutes = currentBootTime / 1000 / 60
        // The check uses whole minutes. Estimates of 90,000 and 125,000 ms fall in minutes 1 and 2
        // and clear the cache, while 60,000 and 119,000 both give minute 1 and pass.
        if (currentMinutes != cachedMinutes) {
            clearCache()
            Logger.getLogger().log(Log.WARN, "TimeCache", "maybe reboot, clean ntp cache")
            return false
        }
        return true
    }
}
