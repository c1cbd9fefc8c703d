/*
 * Mirrors the membership VIP status into a StateFlow that starts false and is kept in sync from
 * construction until the view model's scope ends, with null mapped to false.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.viewModelScope
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import viewmodel.RepositoryViewModel

class UserVipViewModel : RepositoryViewModel() {

    val vipStatus = MutableStateFlow(false)
    val vipState get() = vipStatus

    init {
        viewModelScope.launch {
            CommonMembershipAppLike.vipStatusFlow.collect {
                vipStatus.value = it ?: false
            }
        }
    }

    /**
     * This only launches the fetch: any new status reaches vipStatus through the collector started
     * in init, not through this call.
     */
    fun refresh() {
        BlockTracer2.enter(11547)
        viewModelScope.launch {
            CommonMembershipAppLike.fetchUserState()
        }
        BlockTracer2.exit(11547)
    }

    fun refreshVipInfo() = refresh()

    fun isVip(): Boolean = vipStatus.value
}
