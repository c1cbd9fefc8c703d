/*
 * Keeps a cached snapshot of the signed-in user's time usage, fetched from the remote overview
 * service, and publishes it through four StateFlows: the whole overview, available time,
 * membership time and fuel-pack time. Refreshes come from two coroutines started at construction:
 * one reacts to every user event, the other fires when flows have subscribers but some value is
 * still null. Both paths go through refreshLocked under one mutex, which also guards
 * lastRefreshTime. The suspend getters skip the cache and query the service on each call.
 */
package com.ralrotec.ivoice.membership.manager

import bd.MembershipTimeProvider

import com.ralrotec.ivoice.common.business.membership.model.MSKTimeType
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.dorvinia.cylavik.lzlogan.Logz

import fm.lizhi.ralrotec.vip.idl.clone.response.GetUsedOverviewResponse
import fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlServiceClient

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import wb.MembershipTimeInfo
import wb.UsageOverview

class MSKTimeManager : MembershipTimeProvider {
    private val client =
        ClonePacketIdlServiceClient::class.java.newInstance().applyConfig()
    /**
     * SupervisorJob keeps a failure in one launched collector from cancelling the other.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val mutex = Mutex()
    private val debounceMillis = 500L // 防抖时间间隔
    /**
     * Zero means the first debounced refresh always passes the 500 ms check; it is written only
     * while the mutex is held.
     */
    private var lastRefreshTime = 0L

    private val _overviewFlow = MutableStateFlow<UsageOverview?>(null)
    override val overviewFlow: StateFlow<UsageOverview?> = _overviewFlow.asStateFlow()

    private val _availableTimeFlow = MutableStateFlow<Int?>(null)
    private val availableTimeFlow: StateFlow<Int?> = _availableTimeFlow.asStateFlow()

    private val _membershipFlow = MutableStateFlow<MembershipTimeInfo?>(null)
    private val membershipFlow: StateFlow<MembershipTimeInfo?> = _membershipFlow.asStateFlow()

    private val _fuelPackFlow = MutableStateFlow<MembershipTimeInfo?>(null)
    private val fuelPackFlow: StateFlow<MembershipTimeInfo?> = _fuelPackFlow.asStateFlow()

    init {
        // 用户状态变化时刷新
        scope.launch {
            // Each event forces a refresh through refresh(), which skips the 500 ms window used by
            // the subscriber path.
            CommonUserAppLike.getInstance().userEventFlow().collect { _ ->
                refresh()
            }
        }

        // 有订阅者且数据缺失时刷新
        scope.launch {
            // Sums subscriber counts across all four flows; debounce(100) merges bursts of
            // subscribe and unsubscribe into the last total.
            combine(
                _overviewFlow.subscriptionCount,
                _availableTimeFlow.subscriptionCount,
                _membershipFlow.subscriptionCount,
                _fuelPackFlow.subscriptionCount
            ) { counts ->
                counts.sum()
            }.debounce(100).collect { subscriberCount ->
                if (subscriberCount > 0 && needsRefresh()) {
                    refreshWithDebounce()
                }
            }
        }
    }

    /**
     * Like the other getters, this makes its own service call and never writes the flows; any
     * exception reaches the caller.
     */
    override suspend fun getMembershipTime(): MembershipTimeInfo {
        val overview = getUserTimeInfo()
        return MembershipTimeInfo(
            sum = overview.vipSum,
            used = overview.vipUsed,
            expireDate = overview.vipExpireDate,
            type = MSKTimeType.MEMBERSHIP
        )
    }

    override suspend fun refresh() {
        mutex.withLock {
            refreshLocked()
        }
    }

    override suspend fun getFuelPackTime(): MembershipTimeInfo {
        val overview = getUserTimeInfo()
        return MembershipTimeInfo(
            sum = overview.supplementSum,
            used = overview.supplementUsed,
            expireDate = overview.supplementExpireDate,
            type = MSKTimeType.FUEL_PACK
        )
    }

    override suspend fun getAvailableTime(): Int = getUserTimeInfo().availableTime

    /**
     * One network round trip per call; the response is unwrapped and mapped by toUsageOverview.
     */
    override suspend fun getUserTimeInfo(): UsageOverview =
        client.getUsedOverview().unwrapData<GetUsedOverviewResponse>().toUsageOverview()

    private suspend  fun refreshLocked() {
        try {
            // When logged out, every flow is reset to null, so needsRefresh stays true until a
            // fetch succeeds after login.
            if (CommonUserAppLike.getInstance().isLoggedIn()) {
                val overview = getUserTimeInfo()

                // 更新所有StateFlow
                _overviewFlow.value = overview
                _availableTimeFlow.value = overview.availableTime
                _membershipFlow.value = MembershipTimeInfo(
                    sum = overview.vipSum,
                    used = overview.vipUsed,
                    expireDate = overview.vipExpireDate,
                    type = MSKTimeType.MEMBERSHIP
                )
                _fuelPackFlow.value = MembershipTimeInfo(
                    sum = overview.supplementSum,
                    used = overview.supplementUsed,
                    expireDate = overview.supplementExpireDate,
                    type = MSKTimeType.FUEL_PACK
                )

                // Only a successful fetch stamps the time here.
                lastRefreshTime = System.currentTimeMillis()
            } else {
                _overviewFlow.value = null
                _availableTimeFlow.value = null
                _membershipFlow.value = null
                _fuelPackFlow.value = null
            }
        } catch (e: Exception) {
            // On failure the flows keep their previous values, and the exception is logged, not
            // rethrown.
            Logz.tag(this.javaClass.name).e(e)
        }
    }

    private suspend fun refreshWithDebounce() {
        mutex.withLock {
            val now = System.currentTimeMillis()
            // With the last refresh at 1000 ms, a call at 1300 is skipped (300 < 500) and one at
            // 1600 runs. The stamp is set before fetching, so a failed attempt also blocks retries
            // for 500 ms.
            if (now - lastRefreshTime >= debounceMillis) {
                lastRefreshTime = now
                refreshLocked()
            }
        }
    }

    /**
     * True if any single flow is null, even when the others hold data.
     */
    private fun needsRefresh(): Boolean {
        return _overviewFlow.value == null ||
               _availableTimeFlow.value == null ||
               _membershipFlow.value == null ||
               _fuelPackFlow.value == null
    }

    /**
     * java.util.Date reads vipExpireTime as milliseconds since the epoch.
     */
    private fun GetUsedOverviewResponse.toUsageOverview() = UsageOverview(
        vipSum = vipSum,
        vipUsed = vipUsed,
        supplementSum = supplementSum,
        supplementUsed = supplementUsed,
        vipExpireDate = Date(vipExpireTime)
    )

}
