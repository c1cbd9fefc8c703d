/*
 * Refreshes character data for the home view model according to the user's state, then emits Unit
 * to signal completion.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.user.MSKUserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

private suspend fun refreshCharactersOnHomeReturn(
    scope: CoroutineScope,
    collector: FlowCollector<Unit>,
    requestMissionModeViewModel: HomeFragmentViewModel,
) {
    // Logged-out users get an empty success result instead of a fetch.
    if (!MSKUserSession.isLoggedIn()) {
        requestMissionModeViewModel.accessCharacterDataManager().setCallback(Repository.success(emptyList()))
    } else if (requestMissionModeViewModel.invokeCheckIfGeneratedTimbre()) {
        // Only a logged-in user with a generated timbre triggers a fetch across pages.
        requestMissionModeViewModel.accessCharacterDataManager().getUserTimbreCharactersAllPages(false, 9)
    } else {
        requestMissionModeViewModel.accessCharacterDataManager().setCallback(Repository.success(emptyList()))
    }
    collector.emit(Unit)
}
