/*
 * Fetches splash ad pools from a remote service, persists them, and picks one item to show in a
 * dialog. requestIfNeeded starts at most one background request at a time, subject to a cooldown;
 * mapAndStore then writes the pools and limits to SplashCache on the main thread, mirrors them in
 * fields, and queues the image URLs with SplashMediaCache. selectShowData reads those fields once
 * latestReady is set, and otherwise falls back to SplashCache. tryShow checks privacy consent and
 * activity and fragment manager state before it shows the selected item.
 */
package com.ralrotec.ivoice.splash

import androidx.fragment.app.FragmentActivity
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.splash.SplashScreenItem
import com.ralrotec.ivoice.common.models.splash.SplashScreenListData
import com.ralrotec.ivoice.common.models.splash.SplashScreenPool
import com.ralrotec.ivoice.common.view.dialog.FragmentDialogs
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.PrivacyPrefs
import fm.lizhi.ralrotec.platform.idl.splash.response.GetSplashScreenListResponse
import fm.lizhi.ralrotec.platform.idl.splash.service.SplashScreenIdlServiceClient
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SplashAdCoordinator {

    // Minimum time between foreground-triggered requests (4 hours).
    private val requestCooldownMs = 14_400_000L

    /**
     * SupervisorJob keeps a failed request from cancelling the scope for later launches, and
     * Dispatchers.IO runs the network call off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Set by the request that passes the checks and cleared at the end of its coroutine, so a
     * second call in between is skipped.
     */
    private val inFlight = AtomicBoolean(false)

    /**
     * Stays false from the start of each request until a non-null response has been stored, so a
     * failed request leaves selection reading from SplashCache.
     */
    @Volatile
    private var latestReady = false

    @Volatile
    private var effectivePool: SplashScreenPool? = null

    @Volatile
    private var scheduledPool: SplashScreenPool? = null

    private var deviceLimit = 0

    @Volatile
    private var durationSeconds = 3

    suspend fun mapAndStore(data: SplashScreenListData?) {
        if (data == null) return

        withContext(Dispatchers.Main) {
            SplashCache.saveEffectivePool(data.effectivePool)
            SplashCache.saveScheduledPool(data.scheduledPool)
            SplashCache.setCacheLimits(data.deviceDailyLimit, data.durationSeconds)

            effectivePool = data.effectivePool
            scheduledPool = data.scheduledPool
            // Negative limits are clamped, so -1 becomes 0.
            deviceLimit = data.deviceDailyLimit.coerceAtLeast(0)
            // Values of zero or below fall back to 3; for example 0 becomes 3 and 5 stays 5.
            durationSeconds = data.durationSeconds.takeIf { it > 0 } ?: 3
            // Assigned last, after the pools and limits, so a reader that sees true also sees the
            // new values.
            latestReady = true
        }

        // Both pools are merged and duplicate URLs are kept; the log counts distinct URLs through
        // toSet.
        val allItems = buildList {
            data.effectivePool?.splashList?.let { addAll(it) }
            data.scheduledPool?.splashList?.let { addAll(it) }
        }
        val imageUrls = allItems.map { it.imageUrl }
        SplashLogger.logInfo(
            "request completed: effective=${data.effectivePool?.splashList?.size ?: 0}, " +
                "scheduled=${data.scheduledPool?.splashList?.size ?: 0}, " +
                "urls=${imageUrls.toSet().size}, duration=$durationSeconds, deviceLimit=$deviceLimit"
        )
        SplashMediaCache.enqueue(imageUrls)
    }

    private val clientLazy = lazy {
        // Built on first access to client, which happens during the first request. The !! throws
        // if applyConfig yields null, and runCatching in requestIfNeeded catches that.
        SplashScreenIdlServiceClient::class.java.newInstance().applyConfig()!!
    }

    fun isCooldownElapsed(): Boolean {
        val now = System.currentTimeMillis()
        val lastShowAt = SplashCache.getLastShowAtMs()
        // The wait is measured from the last recorded show time, so a show at time T allows a
        // foreground request from T + 14,400,000 ms.
        return now - lastShowAt >= requestCooldownMs
    }

    fun selectShowData(): SplashAdShowData? {
        val usePreviousSuccess = !latestReady
        val effective = if (usePreviousSuccess) SplashCache.loadEffectivePool() else effectivePool
        val scheduled = if (usePreviousSuccess) SplashCache.loadScheduledPool() else scheduledPool
        val limit = if (usePreviousSuccess) SplashCache.getDeviceDailyLimit() else deviceLimit
        val duration = if (usePreviousSuccess) SplashCache.getDurationSeconds() else durationSeconds
        val now = System.currentTimeMillis()

        val items = buildList {
            effective?.splashList?.let { addAll(it) }
            scheduled?.splashList?.let { addAll(it) }
        }
        // The window is half-open: an item with effectiveAtMs 1000 and expiresAtMs 2000 is active
        // at 1999 but not at 2000.
        val activeItems = items.filter { item -> now in item.effectiveAtMs until item.expiresAtMs }
        val visibleByLimit = activeItems.filter { item -> SplashCache.canShowItem(item, limit, now) }
        val showableItems = visibleByLimit.filter { item -> SplashMediaCache.isShowable(item.imageUrl) }
        // Picks uniformly among the items that pass all three filters, and returns null when none
        // pass.
        val selected = showableItems
            .randomOrNull(Random.Default)

        if (selected == null) {
            // The counts shrink stage by stage, which shows which filter removed the candidates.
            SplashLogger.logInfo(
                "show skipped: source=${sourceName(!usePreviousSuccess)}, total=${items.size}, " +
                    "timeWindow=${activeItems.size}, frequency=${visibleByLimit.size}, ready=${showableItems.size}"
            )
            return null
        }
        SplashLogger.logInfo("show selected: splashId=${selected.splashId}, source=${sourceName(!usePreviousSuccess)}")
        return SplashAdShowData(selected, duration)
    }

    fun isDialogShowing(activity: FragmentActivity): Boolean {
        if (activity.isFinishing || activity.isDestroyed) {
            return false
        }
        val fragmentManager = activity.supportFragmentManager
        return !fragmentManager.isDestroyed && fragmentManager.findFragmentByTag("SplashAdDialogFragment") != null
    }

    fun onAppBackground() {
        if (!PrivacyPrefs.hasAcceptedPrivacy()) {
            SplashLogger.logInfo("app background: prefetch skipped, privacy agreement not accepted")
            return
        }
        SplashLogger.logInfo("app background: force prefetch")
        // Skips the cooldown, but a request already in flight still blocks this one.
        requestIfNeeded(bypassCooldown = true)
    }

    fun onAppForeground(): Boolean {
        if (!PrivacyPrefs.hasAcceptedPrivacy()) {
            SplashLogger.logInfo("app foreground: prefetch skipped, privacy agreement not accepted")
            return false
        }
        SplashLogger.logInfo("app foreground: check prefetch")
        // Returns true whenever consent is given, even if the request is then skipped.
        requestIfNeeded()
        return true
    }

    fun tryShow(
        activity: FragmentActivity,
        onClosed: () -> Unit = {},
    ): Boolean {
        if (!PrivacyPrefs.hasAcceptedPrivacy()) {
            SplashLogger.logInfo("show skipped: privacy agreement not accepted")
            return false
        }
        if (activity.isFinishing || activity.isDestroyed) {
            SplashLogger.logInfo("show skipped: activity unavailable")
            return false
        }
        val fragmentManager = activity.supportFragmentManager
        // Once state is saved, a normal fragment commit would throw IllegalStateException, so the
        // show is declined.
        if (fragmentManager.isDestroyed || fragmentManager.isStateSaved) {
            SplashLogger.logInfo("show skipped: fragment manager unavailable")
            return false
        }
        if (fragmentManager.findFragmentByTag("SplashAdDialogFragment") != null) {
            SplashLogger.logInfo("show skipped: dialog already showing")
            // Returns true because a dialog is already on screen, even though no new one is shown.
            return true
        }

        val data = selectShowData() ?: return false
        return FragmentDialogs.showDialogOnce(
            SplashAdDialogFragment.newInstance(data, onClosed),
            fragmentManager,
            "SplashAdDialogFragment"
        )
    }

    fun recordShown(item: SplashScreenItem) {
        val shownAtMs = System.currentTimeMillis()
        // Persists the show with the current time through SplashCache.
        SplashCache.recordShown(item, shownAtMs)
        SplashLogger.logInfo("show recorded: splashId=${item.splashId}")
    }

    fun requestIfNeeded(
        isColdStart: Boolean = false,
        bypassCooldown: Boolean = false,
    ) {
        // Cold starts and forced requests skip the cooldown; the in-flight check below still
        // applies to them.
        if (!isColdStart && !bypassCooldown && !isCooldownElapsed()) {
            SplashLogger.logInfo("request skipped: foreground cooldown")
            return
        }
        if (!inFlight.compareAndSet(false, true)) {
            SplashLogger.logInfo("request skipped: already in flight")
            return
        }
        // Cleared before launch so that selection during the request uses persisted data, not the
        // in-memory pools from the previous response.
        latestReady = false
        SplashLogger.logInfo("request started: coldStart=$isColdStart, force=$bypassCooldown")

        scope.launch {
            // runCatching turns any thrown exception, including one from the client or the cast,
            // into a failure, which is logged without touching stored data.
            val result = runCatching { requestSplashScreenList() }
            if (result.isSuccess) {
                mapAndStore(result.getOrNull())
            }
            result.exceptionOrNull()?.let { SplashLogger.logError("request failed", it) }
            // Reset only after mapAndStore returns, so no new request starts while results are
            // being stored.
            inFlight.set(false)
        }
    }

    private val client: SplashScreenIdlServiceClient
        get() = clientLazy.value

    suspend fun requestSplashScreenList(): SplashScreenListData? {
        val response: ITResponse<*> = client.getSplashScreenList()
        // A non-zero code is treated as no data, and mapAndStore ignores that null.
        if (response.code != 0) {
            SplashLogger.logError("request failed: code=${response.code}, msg=${response.msg}")
            return null
        }
        // A null body yields null, while a body of another type throws ClassCastException, which
        // the caller's runCatching catches.
        val body = response.data as GetSplashScreenListResponse? ?: return null
        return SplashScreenListData.fromResponse(body)
    }

    // Names the pool source used for selection: fresh response or persisted cache.
    fun sourceName(latest: Boolean): String {
        return if (latest) "latest" else "cache"
    }
}
