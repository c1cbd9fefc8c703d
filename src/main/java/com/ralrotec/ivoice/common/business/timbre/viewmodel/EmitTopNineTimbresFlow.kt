/*
 * Emits to the collector the view model's top-nine timbres for the given apply type, always
 * passing true as the second argument.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import kotlinx.coroutines.flow.FlowCollector

/**
 * 发布首页前九个音色
 */
private suspend fun FlowCollector<Any?>.emitTopNineTimbresFlow(viewModel: CommonTimbreDataManagerViewModel, applyType: TimbreApplyTypeEnum) {
    emit(viewModel.getTopNineTimbres(applyType, true))
}
