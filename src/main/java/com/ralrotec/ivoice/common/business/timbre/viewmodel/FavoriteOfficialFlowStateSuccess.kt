/*
 * Wraps value in a success result and stores it as the Unit-keyed state flow's current value.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun FavoriteOfficialFlowStateSuccess(flowWithState: RepositoryViewModel, value: Any?) {
    flowWithState.getStateFlow(Unit::class.java).value = Repository2.success(value)
}
