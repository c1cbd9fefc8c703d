/*
 * Fetches every page of the user's timbre characters with showLoading true, then emits that result
 * once to the collector.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取我的音色数据并发射到 flow
 */
internal suspend fun CommonTimbreDataManagerViewModel.collectUserTimbreCharacters(collector: FlowCollector<Any?>) {
    collector.emit(getUserTimbreCharactersAllPages(true))
}
