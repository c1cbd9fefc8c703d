/*
 * Same emission as emitOfficialTimbres: each call emits one getOfficialTimbreList Pair.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Pair<*, *>>.emitOfficialTimbresAgain(viewModel: CommonTimbreDataManagerViewModel) {
    emit(viewModel.getOfficialTimbreList())
}
