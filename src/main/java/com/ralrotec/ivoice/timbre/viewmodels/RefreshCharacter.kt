/*
 * Asks the data source to refresh the given character id. If the refresh reports success and
 * non-null models, it publishes them to loadState and converts them into timbres. Otherwise
 * loadState is set back to loading.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreCharacterDataSource

suspend fun VoiceCloneEditViewModel.refreshCharacter(
    manager: TimbreCharacterDataSource,
    characterId: Long,
    isOfficial: Boolean,
    isToast: Boolean
) {
    val (isOK, models) = manager.refreshCharacters(characterId, isOfficial, isToast)
    if (isOK && models != null) {
        loadState.value = Repository.success(models)

        this.timbres.value = convertDetail(models)

    } else {
        // A failed or null refresh leaves timbres at its previous value.
        loadState.value = Repository.loading()
    }
}
