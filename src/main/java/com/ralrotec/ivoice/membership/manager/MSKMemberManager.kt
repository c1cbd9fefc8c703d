/*
 * Keeps the user's VIP flag and VIP home info in two state flows, filled from a remote VIP state
 * service. The init block refreshes in two cases: when anyone subscribes while either value is
 * missing, and on every emission of the user profile flow. A mutex makes refreshes run one at a
 * time. Being logged out clears both values to null, and a failed fetch leaves the last values in
 * place.
 */
package com.ralrotec.ivoice.membership.manager

import fm.lizhi.ralrotec.vip.idl.vip.bean.VipHomeInfoBean
import fm.lizhi.ralrotec.vip.idl.vip.service.UserVipStateIdlServiceClient
import com.ralrotec.ivoice.common.business.membership.model.MSKPayChannel
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import membership.VipHomeRepository

@OptIn(FlowPreview::class)
class MSKMemberManager : VipHomeRepository {
    private val vipStateClient = IdlRequestConfig.applyConfig(
        UserVipStateIdlServiceClient::class.java.newInstance()
    )

    /**
     * SupervisorJob keeps one failing collector from cancelling the other.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 状态锁和防抖控制
    private val mutex = Mutex()
    private val debounceMillis = 500L // 防抖时间
    /**
     * Shared by both refresh paths and read or written only under the mutex.
     */
    private var lastRefreshTime = 0L

    private val isVipState = MutableStateFlow<Boolean?>(null)
    private val isVipStateFlow: StateFlow<Boolean?> = isVipState.asStateFlow()

    private val vipHomeInfoState = MutableStateFlow<MSKVipHomeInfo?>(null)
    private val vipHomeInfoStateFlow: StateFlow<MSKVipHomeInfo?> = vipHomeInfoState.asStateFlow()


    init {
        // 有订阅者且数据缺失时刷新
        scope.launch {
            // Adds the subscriber counts of both flows, and the 100 ms debounce turns quick
            // subscribe and unsubscribe bursts into one check.
            combine(listOf(isVipState.subscriptionCount, vipHomeInfoState.subscriptionCount)) { args -> args.sum() }
                .debounce(100L)
                .collect { subscribers ->
                    if (subscribers > 0 && isRefreshNeeded()) {
                        refreshWithDebounce()
                    }
                }
        }

        scope.launch {
            // Calls refresh() directly, so profile changes skip the 500 ms window.
            CommonUserAppLike.getUserProvider().profileFlow.collect {
                refresh()
            }
        }
    }

    override suspend fun refresh() {
        mutex.withLock {
            refreshLocked()
        }
    }




    /**
     * Always fetches from the service instead of reading the cached state, and passes failures on
     * to the caller.
     */
    override suspend fun isVip(): Boolean {
        return getVipHomeInfo().isVip
    }

    override fun observeVipState(): StateFlow<Boolean?> {
        return isVipStateFlow
    }

    override suspend fun getVipHomeInfo(): MSKVipHomeInfo = runCatching {
        IdlRequestConfig
            .unwrapData(vipStateClient.getVipHomeInfo())
            .vipHomeInfo
            .toModel()
    }.getOrThrow()

    // 需在持有锁时调用
    private suspend fun refreshLocked() {
        try {
            if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
                isVipState.value = null
                vipHomeInfoState.value = null
                return
            }
            // Home info is published before the VIP flag, and both come from the same response.
            getVipHomeInfo().also { vipHomeInfoState.value = it }.also { isVipState.value = it.isVip }
            lastRefreshTime = System.currentTimeMillis()
        } catch (e: Exception) {
            // The timestamp is not updated here, so the next subscriber-driven refresh can retry.
            LogUtil.logWarn(this, "get vip home info error", e)
        }
    }

    // 防抖刷新
    private suspend fun refreshWithDebounce() {
        mutex.withLock {
            val currentTime = System.currentTimeMillis()
            // For example, with a last refresh at 1000 ms and now at 1300 ms, 300 < 500, so
            // nothing happens.
            if (currentTime - lastRefreshTime < debounceMillis) {
                return
            }
            // Set before fetching, so the window applies even if the fetch fails.
            lastRefreshTime = currentTime
            refreshLocked()
        }
    }

    // 判断是否需要刷新
    private fun isRefreshNeeded(): Boolean {
        return isVipState.value == null
                || vipHomeInfoState.value == null
    }


    override fun observeVipGoods(): StateFlow<MSKVipHomeInfo?> {
        return vipHomeInfoStateFlow
    }

    /**
     * A null expiry text becomes an empty string, and a null unread count becomes 0.
     */
    private fun VipHomeInfoBean.toModel() = MSKVipHomeInfo(
        isVip = isVip,
        vipLevel = vipLevel,
        vipLevelName = vipLevelName,
        expireDateText = expireDateText ?: "",
        isContinuous = isContinuous,
        cardStyleType = cardStyleType,
        totalPoints = totalPoints,
        isFirstChargeUser = isFirstChargeUser,
        renewPeriodType = renewPeriodType,
        payChannel = MSKPayChannel.fromValue(payChannel),
        inboxUnreadCount = inboxUnreadCount ?: 0
    )
}
