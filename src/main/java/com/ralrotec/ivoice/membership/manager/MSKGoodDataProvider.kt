/*
 * Supplies membership and points goods lists from a remote goods service and keeps them in an
 * in-memory cache keyed by business type and renew type, tied to one user id. Every public fetch
 * method goes through fetchGoodsInternal. That method reads the cache under a mutex or else calls
 * the remote client, then stores a non-empty result only if the requesting user is still current.
 * The cache is cleared whenever the user id changes, detected by a collector on the profile flow
 * and by checks before and after each request. The first-buy lookup serves cached VIP goods at
 * once and then starts a background forced refresh.
 */
package com.ralrotec.ivoice.membership.manager

import com.ralrotec.ivoice.common.business.membership.model.GoodsBizType
import com.ralrotec.ivoice.common.business.membership.model.GoodsRenewType
import com.ralrotec.ivoice.common.business.membership.model.GoodsSubscriptionPeriod
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.utils.logDebug
import com.ralrotec.ivoice.utils.logWarn
import fm.lizhi.ralrotec.trade.idl.goods.request.GoodsQueryRequest
import fm.lizhi.ralrotec.trade.idl.goods.response.GoodsInfoResponse
import fm.lizhi.ralrotec.trade.idl.goods.service.GoodsIdlServiceClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import character.MskGood
import membership.GoodsService

class MSKGoodDataProvider : GoodsService {
    /**
     * The client is created by reflection and configured once; the !! makes constructing the
     * provider throw if applyConfig returns null.
     */
    private val goodsClient = GoodsIdlServiceClient::class.java.newInstance().applyConfig()!!
    /**
     * SupervisorJob keeps a failure in one launched coroutine, such as a background refresh, from
     * cancelling the profile collector.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Guards goodsCache and cachedUserId, which are read and written from coroutines running on
     * Dispatchers.Default.
     */
    private val cacheMutex = Mutex()
    /**
     * Holds the running background refresh, so that another is not launched while it is active.
     */
    private var refreshJob: Job? = null
    /**
     * The user the cached goods belong to; a missing uid is stored as an empty string.
     */
    private var cachedUserId = ""
    private val goodsCache = mutableMapOf<GoodsCacheKey, List<MskGood>>()

    init {
        // Seeded before the collector starts, so a first profile emission for the same user does
        // not wipe the cache.
        cachedUserId = currentUserId()
        coroutineScope.launch {
            // Each emission whose uid differs from cachedUserId (null is treated as empty) clears
            // the cache and records the new user.
            CommonUserAppLike.userProvider.profileFlow.collect { userInfo ->
                val userId = userInfo.uid ?: ""
                if (userId != cachedUserId) {
                    clearGoodsCache(userId)
                }
            }
        }
    }

    /**
     * Built from the enums' string values, so fetches with the same biz and renew types share one
     * cache entry.
     */
    data class GoodsCacheKey(
        val bizType: String,
        val renewType: String
    )

    /**
     * fromCache lets fetchFirstBuyPointGoods decide whether a background refresh is needed.
     */
    data class GoodsFetchResult(
        val goods: List<MskGood>,
        val fromCache: Boolean
    )

    override suspend fun fetchVipGoods(): List<MskGood> {
        /**
         * Never forces a refresh, so after one non-empty load this list comes from the cache until
         * the user changes.
         */
        return fetchGoods(GoodsBizType.POINTS_PACK, GoodsRenewType.ALL, false)
    }

    override suspend fun fetchNewVIPGoods(forceRefresh: Boolean): List<MskGood> {
        return fetchVipGoodsInternal(forceRefresh).goods
    }

    override suspend fun fetchFirstBuyPointGoods(): List<MskGood> {
        val vipGoodsResult = fetchVipGoodsInternal(false)
        // Cached goods are served right away; a fresh copy is loaded in the background.
        if (vipGoodsResult.fromCache) {
            refreshNewVIPGoodsInBackground()
        }
        val vipGoods = vipGoodsResult.goods
        // Keeps goods flagged firstByDiscount, narrows them to monthly goods with vipLevel 1, and
        // takes the first in server order. For example, with three flagged goods of which only the
        // second is monthly at level 1, the result is a one-element list holding that second good.
        val firstByDiscountGoods = vipGoods.filter { it.firstByDiscount }
        val firstByDiscountMonthlyCandidates = firstByDiscountGoods.filter { good ->
            isMonthlySubscription(good) && good.vipLevel == 1
        }
        val firstBuyMonthlyGood = firstByDiscountMonthlyCandidates.firstOrNull()
        logDebug(
            this,
            "首购会员商品扫描 total=${vipGoods.size}, firstBuy=${firstByDiscountGoods.size}, firstBuyGoods=${firstByDiscountGoods.joinToString(" | ") { good -> goodToString(good) }}"
        )
        logDebug(
            this,
            "首购会员月商品候选 count=${firstByDiscountMonthlyCandidates.size}, selected=${firstBuyMonthlyGood?.let { goodToString(it) } ?: ""}"
        )
        if (firstBuyMonthlyGood == null) {
            logDebug(
                this,
                "未找到首购会员月商品，请检查 firstByDiscount/subscriptionPeriod/unit 字段"
            )
        }
        // At most one good is returned, or an empty list when no candidate matches.
        return firstBuyMonthlyGood?.let { listOf(it) } ?: emptyList()
    }

    override suspend fun fetchGoods(
        bizType: GoodsBizType,
        renewType: GoodsRenewType,
        forceRefresh: Boolean
    ): List<MskGood> {
        return fetchGoodsInternal(bizType, renewType, forceRefresh).goods
    }

    private suspend fun fetchVipGoodsInternal(forceRefresh: Boolean): GoodsFetchResult {
        return fetchGoodsInternal(
            bizType = GoodsBizType.VIP_POINT_VERSION,
            renewType = GoodsRenewType.ALL,
            forceRefresh = forceRefresh
        )
    }

    private suspend fun fetchGoodsInternal(
        bizType: GoodsBizType,
        renewType: GoodsRenewType,
        forceRefresh: Boolean
    ): GoodsFetchResult {
        val cacheKey = GoodsCacheKey(bizType.value, renewType.value)
        val requestUserId = currentUserId()
        // forceRefresh skips the cache read, but the fresh result is still written back below.
        val cachedGoods = if (forceRefresh) {
            null
        } else {
            cacheMutex.withLock {
                // A user mismatch found here clears every entry, not only this key, and adopts the
                // requesting user.
                if (cachedUserId == requestUserId) {
                    goodsCache[cacheKey]
                } else {
                    goodsCache.clear()
                    cachedUserId = requestUserId
                    null
                }
            }
        }
        if (cachedGoods != null) {
            logDebug(this, "使用商品缓存 bizType=${bizType.value}, renewType=${renewType.value}, count=${cachedGoods.size}")
            return GoodsFetchResult(cachedGoods, true)
        }

        logDebug(this, "请求商品列表 bizType=${bizType.value}, renewType=${renewType.value}, forceRefresh=$forceRefresh")
        val goods = fetchGoodsFromRemote(bizType, renewType)
        // Read again after the suspending request, because the user can change while it is in
        // flight.
        val latestUserId = currentUserId()
        // The user changed while the request was running, so the goods are loaded again for the new user.
        if (requestUserId != latestUserId) {
            logDebug(this, "商品列表请求期间用户变化，重新请求 bizType=${bizType.value}, renewType=${renewType.value}")
            // The retry happens once; if the user changes again during it, cacheGoods drops the
            // list but it is still returned.
            clearGoodsCache(latestUserId)
            val latestGoods = fetchGoodsFromRemote(bizType, renewType)
            cacheGoods(cacheKey, latestGoods, latestUserId)
            return GoodsFetchResult(latestGoods, false)
        }
        cacheGoods(cacheKey, goods, requestUserId)
        return GoodsFetchResult(goods, false)
    }

    private suspend fun fetchGoodsFromRemote(
        bizType: GoodsBizType,
        renewType: GoodsRenewType
    ): List<MskGood> {
        val request = GoodsQueryRequest(
            bizType.value,
            renewType.value
        )
        val response = goodsClient.goodsList(request)
        // Exceptions from goodsList or unwrapData are not caught on the fetch paths; only the
        // background refresh catches them.
        val responseList = IdlRequestConfig.unwrapData(response)
        return responseList.map { it.toGoodsModel() }
    }

    private fun refreshNewVIPGoodsInBackground() {
        val currentJob = refreshJob
        // A still-active refresh makes this call return, so repeated cache hits do not launch
        // another.
        if (currentJob?.isActive == true) {
            return
        }
        refreshJob = coroutineScope.launch {
            try {
                // The forced fetch writes the fresh VIP list back through fetchGoodsInternal, so
                // the next first-buy lookup reads it from the cache.
                fetchNewVIPGoods(forceRefresh = true)
            } catch (e: Exception) {
                logWarn(this, "首购商品命中缓存后刷新会员商品失败", e)
            } finally {
                // Clearing the job in finally, after success or failure, lets a later cache hit
                // start a new refresh.
                refreshJob = null
            }
        }
    }

    /**
     * A good counts as monthly when either subscriptionPeriod or unit equals the MONTH value, so
     * goods that set only one of the two fields still match.
     */
    private fun isMonthlySubscription(good: MskGood): Boolean {
        return good.subscriptionPeriod == GoodsSubscriptionPeriod.MONTH.value ||
            good.unit == GoodsSubscriptionPeriod.MONTH.value
    }

    /**
     * Single-line dump of the fields that the first-buy selection and its debug logs depend on.
     */
    private fun goodToString(good: MskGood): String {
        return "goodsId=${good.goodsId}, name=${good.name}, subscriptionPeriod=${good.subscriptionPeriod}, unit=${good.unit}, vipLevel=${good.vipLevel}, pointsAmount=${good.pointsAmount}, firstBuyPrice=${good.firstBuyPrice}, salePrice=${good.salePriceRaw}"
    }

    private suspend fun cacheGoods(
        cacheKey: GoodsCacheKey,
        goods: List<MskGood>,
        userId: String
    ) {
        cacheMutex.withLock {
            // The user is checked again under the lock, so a list fetched for a user who has since
            // changed is dropped instead of cached.
            if (userId == currentUserId()) {
                cachedUserId = userId
                // An empty list is not cached, so the next request for that key goes to the server
                // again.
                if (goods.isEmpty()) {
                    goodsCache.remove(cacheKey)
                } else {
                    goodsCache[cacheKey] = goods
                }
            }
        }
    }

    private suspend fun clearGoodsCache(userId: String) {
        cacheMutex.withLock {
            goodsCache.clear()
            cachedUserId = userId
        }
        logDebug(this, "商品列表用户变化，清空商品缓存 userId=$userId")
    }

    /**
     * A null uid maps to the empty string, which is then compared like any other id.
     */
    private fun currentUserId(): String {
        return CommonUserAppLike.userProvider.uid ?: ""
    }

    /**
     * Prices are converted with toLong, and null optional fields get defaults: empty strings, or 0
     * for vipLevel and pointsAmount.
     */
    private fun GoodsInfoResponse.toGoodsModel(): MskGood = MskGood(
        goodsId = goodsId,
        goodsCode = goodsCode,
        bizType = bizType,
        renewType = renewType,
        name = name,
        desc = desc,
        payChannels = payChannels,
        originalPrice = originalPrice.toLong(),
        salePrice = salePrice.toLong(),
        firstBuyPrice = firstBuyPrice.toLong(),
        sort = sort,
        salesNumber = salesNumber,
        unit = unit,
        firstByDiscount = firstByDiscount,
        subscriptionPeriod = subscriptionPeriod ?: "",
        vipLevel = vipLevel ?: 0,
        pointsAmount = pointsAmount ?: 0,
        extra = extra ?: ""
    )
}

/**
 * Forwards to LogUtil with the caller passed as owner.
 */
private fun logDebug(owner: Any, message: String?) = com.ralrotec.ivoice.utils.LogUtil.logDebug(owner, message)

private fun logWarn(owner: Any, message: String?, throwable: Throwable?) =
    com.ralrotec.ivoice.utils.LogUtil.logWarn(owner, message, throwable)
