/*
 * Loads pricing configuration from the points service, maps the response beans into PricingConfig
 * and keeps the result in a StateFlow cache. The cache is tied to a user id and counts as fresh
 * for 24 hours. The public fetch and refresh calls and the background free-first refresh all
 * request under one mutex. When no cached config is usable after a failure, they return the cache
 * or an empty config. Subscriber count drives background work: subscribers with no cache start a
 * bounded retry loop, a free-first config triggers a background refresh, and zero subscribers
 * cancel both jobs. A profile change clears the cache and refetches.
 */
package com.ralrotec.ivoice.membership.manager

import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.logDebug
import com.ralrotec.ivoice.utils.logWarn
import character.GoodsPricing
import character.PricingConfig
import character.TimbrePriceLevel2
import character.TtsPricingTier
import fm.lizhi.ralrotec.vip.idl.points.bean.GoodsPricingBean
import fm.lizhi.ralrotec.vip.idl.points.bean.TimbrePriceLevelBean
import fm.lizhi.ralrotec.vip.idl.points.bean.TtsPricingTierBean
import fm.lizhi.ralrotec.vip.idl.points.response.GetPricingConfigResponse
import fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlServiceClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import membership.ToolRepository
import kotlin.coroutines.coroutineContext

class MSKPricingConfigManager : ToolRepository {
    private val pointsClient: UserPointsIdlServiceClient =
        IdlRequestConfig.applyConfig(
            UserPointsIdlServiceClient::class.java.newInstance()
        )

    /**
     * SupervisorJob keeps one failing child from cancelling the scope or its other collectors and
     * jobs.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Serialises the public fetch, the public refresh and the background refresh; the retry loop
     * and cache clearing do not take it.
     */
    private val fetchMutex = Mutex()

    private val configState = MutableStateFlow<PricingConfig?>(null)
    val configFlow: StateFlow<PricingConfig?> = configState.asStateFlow()

    /**
     * Zero makes isCacheFresh false until a first successful fetch.
     */
    private var lastFetchTime = 0L
    /**
     * Owner of the cached config, compared against profile updates and checked after failed
     * requests.
     */
    private var cachedUserId = currentUserId()
    private var fetchJob: Job? = null
    private var refreshJob: Job? = null
    companion object {
        /**
         * Returned on failure so requestPricingConfig never yields null.
         */
        private val emptyConfig = PricingConfig(
            emptyList(),
            emptyList(),
            emptyList(),
            ""
        )

    }
    /**
     * Returns the cache only if it is present, younger than 24 hours and has no free-first goods.
     * Otherwise it requests, and a failed request falls back to the cache or emptyConfig.
     */
    override suspend fun fetchPricingConfig(): PricingConfig? {
        return fetchMutex.withLock {
            val current = configState.value
            if (current != null && isCacheFresh()) {
                if (hasFreeFirst(current)) {
                    logDebug("pricing config has freeFirst=true, refresh before returning cache")
                    requestPricingConfig(current)
                } else {
                    current
                }
            } else {
                requestPricingConfig(current)
            }
        }
    }

    /**
     * Requests regardless of cache age.
     */
    override suspend fun refreshPricingConfig(): PricingConfig? {
        return fetchMutex.withLock {
            requestPricingConfig(configState.value)
        }
    }

    init {
        // 订阅数>0且无缓存，开始轮询拉取
        scope.launch {
            // debounce(100) acts only on a count that stays unchanged for 100 ms, so a quick
            // unsubscribe and resubscribe cancels nothing.
            configState.subscriptionCount
                .debounce(100)
                .collect { count ->
                    val current = configState.value
                    if (count > 0 && current == null) {
                        fetchPricingConfigWithRetry()
                    } else if (count > 0 && hasFreeFirst(current)) {
                        refreshFreeFirstConfigInBackground()
                    } else if (count <= 0) {
                        fetchJob?.cancel()
                        fetchJob = null
                        refreshJob?.cancel()
                        refreshJob = null
                    }
                }
        }
        // 用户切换时清缓存+重拉
        scope.launch {
            CommonUserAppLike.userProvider.profileFlow.collect { user ->
                val newUserId = user.uid ?: ""
                if (newUserId != cachedUserId) {
                    logDebug("pricing config user changed, clear cache")
                    clearCache(newUserId)
                }
            }
        }
    }

    private fun currentUserId(): String = CommonUserAppLike.userProvider.uid ?: ""

    /**
     * When called from inside the refresh job, refreshJob is still active, so the nested refresh
     * call returns at once instead of looping.
     */
    private fun cacheConfig(config: PricingConfig, userId: String) {
        configState.value = config
        lastFetchTime = System.currentTimeMillis()
        cachedUserId = userId
        if (hasFreeFirst(config)) {
            refreshFreeFirstConfigInBackground()
        }
    }

    /**
     * Both jobs are cancelled before the state is reset. With ensureFetch, the retry loop exits
     * immediately if there are no subscribers.
     */
    private fun clearCache(userId: String, ensureFetch: Boolean = true) {
        fetchJob?.cancel()
        fetchJob = null
        refreshJob?.cancel()
        refreshJob = null
        configState.value = null
        lastFetchTime = 0L
        cachedUserId = userId
        if (ensureFetch) fetchPricingConfigWithRetry()
    }

    // 数据过期校验（24小时有效）
    private fun isCacheFresh(): Boolean =
        System.currentTimeMillis() - lastFetchTime < 3600 * 1000L * 24


    private fun refreshFreeFirstConfigInBackground() {
        // Allows only one background refresh at a time.
        if (refreshJob?.isActive == true) return

        refreshJob = scope.launch {
            try {
                fetchMutex.withLock {
                    // Rechecked under the lock because the config may have changed while waiting.
                    val current = configState.value
                    if (hasFreeFirst(current)) {
                        logDebug("pricing config flow has freeFirst=true, refresh in background")
                        requestPricingConfig(current)
                    }
                }
            } finally {
                // Identity check, so a newer job stored after this one is not cleared.
                if (refreshJob === coroutineContext[Job]) refreshJob = null
            }
        }
    }

    private suspend fun requestPricingConfig(currentCache: PricingConfig?): PricingConfig {
        // 请求前记下的用户，失败时用于判断缓存是否仍属于当前用户
        val userId = cachedUserId
        return try {
            val newConfig = fetchPricingConfigFromRemoteAndCache()
            // A filled cache makes the pending retry loop unnecessary.
            fetchJob?.cancel()
            fetchJob = null
            logDebug("pricing config refreshed, version=${newConfig.configVersion}, hasFreeFirst=${hasFreeFirst(newConfig)}")
            newConfig
        } catch (e: Exception) {
            logWarn("get pricing config error", throwable = e)
            // May start the retry loop, which still needs subscribers and an empty cache.
            ensureFetchScheduled()
            // Another user's cache is never returned after a failure.
            if (userId == currentUserId()) {
                currentCache ?: emptyConfig
            } else {
                emptyConfig
            }
        }
    }

    private fun ensureFetchScheduled() {
        if (configState.subscriptionCount.value > 0 && configState.value == null &&
            fetchJob?.isActive != true
        ) {
            fetchPricingConfigWithRetry()
        }
    }

    private fun fetchPricingConfigWithRetry() {
        if (fetchJob?.isActive == true) return
        fetchJob = scope.launch {
            // Up to 10 attempts, with 5 s before each attempt after the first. Example: without
            // request time, the 10th attempt starts 45 s after the first.
            repeat(10) { index ->
                if (configState.subscriptionCount.value <= 0 || configState.value != null) {
                    return@launch
                }
                if (index > 0) delay(5 * 1000L)
                fetchPricingConfigOnce()
                if (configState.value != null) {
                    return@launch
                }
            }
        }
    }

    /**
     * Swallows errors so the retry loop can continue.
     */
    private suspend fun fetchPricingConfigOnce(): PricingConfig? {
        return try {
            fetchPricingConfigFromRemoteAndCache()
        } catch (e: Exception) {
            logWarn("get pricing config error", throwable = e)
            null
        }
    }

    /**
     * A null config or an empty goods list gives false.
     */
    private fun hasFreeFirst(config: PricingConfig?): Boolean =
        config?.goodsPricing?.any { it.isFreeFirst } == true

    private suspend fun fetchPricingConfigFromRemote(): PricingConfig {
        val rawResponse = pointsClient.getPricingConfig()
        val response = IdlRequestConfig.unwrapData(rawResponse)
        return mapPricingResponse(response)
    }

    private suspend fun fetchPricingConfigFromRemoteAndCache(): PricingConfig {
        // A user change during the request discards the result and fetches once more for the new
        // user.
        val requestUserId = currentUserId()
        var config = fetchPricingConfigFromRemote()
        if (requestUserId == currentUserId()) {
            cacheConfig(config, requestUserId)
            return config
        }
        logDebug("pricing config user changed during request, refetch")
        val self = coroutineContext[Job]
        // If this runs inside the retry job, fetchJob is detached so clearCache does not cancel
        // the running coroutine, then restored afterwards.
        val ownsRetry = fetchJob === self
        if (ownsRetry) fetchJob = null
        clearCache(currentUserId(), ensureFetch = false)
        if (ownsRetry) fetchJob = self
        // The second result is cached under the user id read after it returns, with no further
        // comparison.
        config = fetchPricingConfigFromRemote()
        val newUserId = currentUserId()
        cacheConfig(config, newUserId)
        return config
    }

    /**
     * List order from the response is kept.
     */
    private fun mapPricingResponse(response: GetPricingConfigResponse): PricingConfig =
        PricingConfig(
            goodsPricing = response.goodsPricing.map(::mapGoodsPricing),
            ttsPricingTiers = response.ttsPricingTiers.map(::mapTtsTier),
            timbrePriceLevels = response.timbrePriceLevels.map(::mapTimbreLevel),
            configVersion = response.configVersion
        )

    /**
     * A null unit becomes an empty quotaDesc.
     */
    private fun mapGoodsPricing(bean: GoodsPricingBean): GoodsPricing =
        GoodsPricing(
            pricingCode = bean.pricingCode,
            pricingName = bean.pricingName,
            pointsPrice = bean.pointsPrice,
            quotaDesc = bean.unit ?: "",
            isFreeFirst = bean.freeFirst
        )

    private fun mapTtsTier(bean: TtsPricingTierBean): TtsPricingTier =
        TtsPricingTier(
            minChars = bean.minChars,
            maxChars = bean.maxChars,
            pricePerChar = bean.pricePerChar
        )

    private fun mapTimbreLevel(bean: TimbrePriceLevelBean): TimbrePriceLevel2 =
        TimbrePriceLevel2(
            level = bean.level,
            levelName = bean.levelName,
            pointsPrice = bean.pointsPrice,
            levelIconUrl = bean.levelIconUrl
        )

}
