/*
 * Pushes the view model's official timbre list, as one Pair, into a flow's collector.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Pair<*, *>>.emitOfficialTimbres(viewModel: CommonTimbreDataManagerViewModel) {
    emit(viewModel.getOfficialTimbreList())
}
