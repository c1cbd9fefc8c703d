/*
 * Fetches the top nine timbres for the given apply type through the view model, passing true, and
 * emits that one result to the flow collector.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取前9个音色，并发射结果
 */
suspend fun FlowCollector<Any>.emitTopNineTimbres(
    model : CommonTimbreDataManagerViewModel, applyType : TimbreApplyTypeEnum,
) {
    // 调用 fetchTopNineTimbresSuspend，并用 emit 向 Flow 发射结果
    val topNine = model.fetchTopNineTimbresSuspend(applyType, true)
    emit(topNine)
}
