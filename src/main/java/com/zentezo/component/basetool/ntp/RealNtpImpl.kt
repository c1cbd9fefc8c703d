/*
 * Keeps a corrected clock from SNTP servers. The constructor restores a recent persisted result
 * into memory, fetchTime starts a background loop that queries hosts, and the getters read the
 * in-memory cache. syncFromHosts resolves each host and calls fetchOffset, which retries the
 * request on it, and the reply with the smallest round-trip delay is kept. An accepted reply goes
 * to both NtpTimeCache and the SharedPreferences-backed TimeCache. Requests stop whenever
 * AppStateWatcher does not report the app as foreground.
 */
package com.zentezo.component.basetool.ntp

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.basetool.common.Statistic
import java.net.InetAddress
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RealNtpImpl(private val context: Context) : NtpTimeSource {
    /**
     * The handler is keyed with CoroutineExceptionHandler's key, so the scope uses it for uncaught
     * failures and logs them instead of crashing. SupervisorJob keeps one failed loop from
     * cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + CoroutineErrorHandler(CoroutineExceptionHandler))
    private val sntpClient: SntpService = SntpImpl()
    private val timeCache: TimeCache = TimeCache(context)
    private val memoryCache: NtpTimeCache = NtpTimeCache()

    companion object {
        private val defaultHosts = arrayListOf(
            "time.apple.com",
            "ntp1.aliyun.com",
            "ntp2.aliyun.com",
            "ntp3.aliyun.com",
            "ntp4.aliyun.com",
            "ntp5.aliyun.com",
            "ntp6.aliyun.com",
            "0.europe.pool.ntp.org",
            "1.europe.pool.ntp.org",
            "pool.ntp.org"
        )
    }

    init {
        if (timeCache.isCacheValid()) {
            val dispersion = timeCache.getRoundTripDelay()
            val cachedNtpTime = timeCache.getNtpTime()
            val cachedDelay = timeCache.getTimeOffset()
            val cachedElapsed = timeCache.getDeviceUptime()
            // 1000 * 3600 * 8 = 28,800,000 ms, which is 8 hours of device uptime; a persisted
            // reading older than that is not loaded into memory.
            val expired = SystemClock.elapsedRealtime() - cachedElapsed >= 1000 * 3600 * 8L

            if (!expired) {
                // The arguments follow the same order as the updateCache call in syncFromHosts:
                // time, uptime at the reply, delay, offset.
                memoryCache.updateCache(
                    cachedNtpTime,
                    cachedElapsed,
                    dispersion,
                    cachedDelay
                )
            }
        }
    }

    override suspend fun fetchTime(hosts: List<String>) {
        // Returns right after launching, and every call starts another endless loop in the scope.
        scope.launch(Dispatchers.IO) {
            while (true) {
                val result = try {
                    syncFromHosts(hosts)
                } catch (e: Exception) {
                    false
                }
                // After a successful sync the loop waits one hour; after a failure or any
                // exception it waits five minutes.
                if (result) {
                    delay(3_600_000L)
                } else {
                    delay(5 * 60_000L)
                }
            }
        }
    }

    override fun getLastNtpTime(): Long? {
        if (!memoryCache.hasCache()) return null
        return memoryCache.getCachedRootDispersion()
    }

    override fun getLastSyncElapsed(): Long? {
        if (!memoryCache.hasCache()) return null
        return memoryCache.getCurrentNtpTime()
    }

    override fun getLastOffset(): Long? {
        if (!memoryCache.hasCache()) return null
        return memoryCache.getCachedRootDelay()
    }

    override fun getCurrentTime(): Long {
        return if (memoryCache.hasCache()) {
            memoryCache.getCurrentNtpTime()
        } else {
            System.currentTimeMillis()
        }
    }
    
    /**
     * 获取ip
     */
    private fun resolveAddress(host: String): String {
        return InetAddress.getByName(host).hostAddress
    }

    private fun fetchOffset(host: String): LongArray {

        var result = -1
        var lastException: java.lang.Exception? = null
        // result runs from -1 to 8, which gives ten attempts before the loop falls through.
        while (result < 9) {
            val isForeground = AppStateWatcher.isForeground ?: false
            // syncFromHosts catches this exception for the current host, and its own foreground
            // check then ends the sync.
            if (!isForeground) {
                throw IllegalStateException("App is not foreground")
            }
            try {
                return sntpClient.requestTime(host, 50f, 50f, 5_000, 10_000)
            } catch (e: java.lang.Exception) {
                lastException = e
                result++
            }
        }
        Logger.getLogger().log(Log.WARN, "RealNtpImpl", "------ Error requesting SNTP time - ${lastException?.javaClass?.name}" + ": " + lastException?.message)
        Logger.getLogger().log(Log.INFO, "RealNtpImpl", "---- last attempt for $host")
        // One final attempt with 100 in place of 5_000; any exception here propagates to
        // syncFromHosts, which skips the host.
        return sntpClient.requestTime(host, 50f, 50f, 100, 10_000)
    }

    private fun syncFromHosts(inputHosts: List<String>): Boolean {

        val candidates = mutableListOf<Pair<String, LongArray>>()
        // An empty list falls back to defaultHosts.
        val hosts = if (inputHosts.isEmpty()) defaultHosts else inputHosts

        for (h in hosts) {
            try {
                val isForeground = AppStateWatcher.isForeground ?: false
                if (!isForeground) {
                    Logger.getLogger().log(Log.WARN, "RealNtpImpl", "skipping sync ntp time because is not foreground")
                    return false
                }

                val ip = resolveAddress(h)
                val ret = fetchOffset(ip)
                candidates += h to ret
                // Stops once four hosts have answered; hosts that fail do not count toward the
                // four.
                if (candidates.size >= 4) {
                    break
                }
            } catch (e: Exception) {
                // ignore
            }
        }

        if (candidates.isEmpty()) {
            return false
        }

        // Among the answers, the one with the smallest round-trip delay wins.
        val best = candidates.minByOrNull { sntpClient.getRoundTripDelay(it.second) }
        val (bestHost, bestRet) = best ?: return false
        val offset = sntpClient.getClockOffset(bestRet)
        val ntpTime = sntpClient.getNtpTime(bestRet)
        val baseElapsed = sntpClient.getResponseTime(bestRet)
        val delay = sntpClient.getRoundTripDelay(bestRet)
        Logger.getLogger().log(Log.INFO, "RealNtpImpl", "NTP time from $bestHost，offset $offset")

        Statistic.getStatistic().logEvent(
            "EVENT_INFRA_NTP_BEST", mapOf(
                "host" to bestHost,
                "rt_delay" to delay,
                "time_offset" to offset,
                "ntp" to ntpTime
            )
        )

        // Elvis binds tighter than <, so delay is compared with getLastOffset(), or with
        // Long.MAX_VALUE when nothing is cached. Example: a stored 120 and a new delay of 80
        // replaces the cache; a new delay of 150 replaces it only if ntpTime is more than 8 hours
        // past the cached time. The method returns true either way.
        if (delay < getLastOffset() ?: Long.MAX_VALUE || ntpTime - memoryCache.getCachedNtpTime() > 8 * 3_600_000) {
            memoryCache.updateCache(ntpTime, baseElapsed, delay, offset)
            timeCache.saveNtpResult(ntpTime, baseElapsed, delay, offset)
        }
        return true
    }

    class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Only the message is logged, and the exception goes no further.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.getLogger().log(Log.WARN, "NTP", "coroutine catch error: ${exception.message}")
        }
    }
}
