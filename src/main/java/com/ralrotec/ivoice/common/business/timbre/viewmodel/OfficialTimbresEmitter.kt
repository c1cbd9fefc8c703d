/*
 * Emits the view model's official timbre list wrapper into a flow collector.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 发射官方音色包数据包装。
 */
private suspend fun FlowCollector<Any?>.emitOfficialTimbres(model: CommonTimbreDataManagerViewModel) {
    emit(model.fetchOfficialTimbreListWrapper())
}

/**
 * The distinct JVM name avoids a clash, because both overloads erase to the same signature.
 */
@JvmName("emitOfficialTimbresToAny")
internal suspend fun FlowCollector<Any>.emitOfficialTimbres(model: CommonTimbreDataManagerViewModel) {
    emit(model.fetchOfficialTimbreListWrapper())
}
