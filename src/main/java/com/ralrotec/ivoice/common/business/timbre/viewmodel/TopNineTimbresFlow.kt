/*
 * Sends one value from getTopNineTimbres for the given apply type to the collector.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import kotlinx.coroutines.flow.FlowCollector

/**
 * 以 data 形态结果通知前 9 个音色更新信息
 * @param flowCollector 接收结果的收集器
 */
internal suspend fun CommonTimbreDataManagerViewModel.emitTopNineTimbres(
    flowCollector: FlowCollector<Pair<Any, String>>,
    applyType: TimbreApplyTypeEnum?
) {
    // The flag is always true here, and the Pair is emitted unchanged.
    flowCollector.emit(getTopNineTimbres(applyType, true))
}
