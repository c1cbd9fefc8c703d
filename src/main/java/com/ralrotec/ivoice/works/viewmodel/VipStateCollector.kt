/*
 * Copies each emitted nullable VIP flag into the view model's vipState, with null stored as false.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class VipStateCollector(private val viewModel: UserVipViewModel) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        viewModel.vipState.value = value ?: false
    }
}
