package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.common.debug.VipHomeInfoState
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.membership.MembershipAppLike
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MineViewModel : ViewModel() {
    private val vipInfoState = MutableStateFlow(MinePageData())
    val vipInfo: StateFlow<MinePageData> = vipInfoState

    private val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState

    /**
     * Both calls only launch coroutines in viewModelScope, so init returns before either fetch or
     * collection completes.
     */
    init {
        loadMineData()
        observeDataStreams()
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * 首次加载我的页面数据。
     * 触发用户状态拉取，详细用户信息从 AppLike 流转入。
     */
    fun loadMineData() {
        viewModelScope.launch {
            loadingState.value = true
            try {
                MembershipAppLike.fetchUserState()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even when fetchUserState throws, so loading never stays true after a failed
                // fetch.
                loadingState.value = false
            }
        }
    }

    /**
     * Observe both the orders stream and the VIP home info flow; the VIP home info
     * value is used when present, otherwise the one from the orders stream.
     */
    fun observeDataStreams() {
        viewModelScope.launch {
            // combine emits only once both streams have produced a value, then on every later
            // change; work happens in the transform, so the empty collect only keeps it running
            // until viewModelScope is cancelled.
            combine(
                MembershipAppLike.observeOrders(),
                VipHomeInfoState.vipHomeInfoFlow
            ) { vipInfoOrder, vipInfoMemory ->
                applyVipInfo(vipInfoMemory as? MSKVipHomeInfo ?: vipInfoOrder)
            }.collect {}
        }
    }


    /**
     * Applies a VIP info update to the page state.
     */
   private fun applyVipInfo(info: MSKVipHomeInfo?) {
        setVipInfo(info)
    }

    fun refresh() {
        loadMineData()
    }

    /**
     * 外部也可以直接设置数据
     */
    fun setVipInfo(info: MSKVipHomeInfo?) {
        // A null info resets the page: unread count falls back to 0 and vipInfo becomes null.
        vipInfoState.value = MinePageData(
            inboxUnreadCount = info?.inboxUnreadCount ?: 0,
            vipHomeInfo = info
        )
    }
}
