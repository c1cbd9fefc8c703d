/*
 * Re-fetches a character's detail with toasts off. On success it clears the request status,
 * reports SUCCESS and stores the detail only if it changed. On failure it changes nothing unless
 * quota was exceeded, which goes to publishTimbreAudio.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import viewmodel.DataState
private suspend fun TimbreDetailViewModel.refreshInBackground(
    manager: ICharacterDataManager,
    characterId: Long,
    isOfficial: Boolean,
    forceRefresh: Boolean
) {
    val result = manager.fetchCharacterDetail(characterId, isOfficial, false, forceRefresh)
    val data = result.detail
    if (result.isSuccess && data != null) {
        requestStatus.value = null
        message.value = RepStatus.SUCCESS
        val currentData = detailState.value.data
        // The != compares by equals, so an equal detail is not written again.
        if (data != currentData) {
            detailState.value = DataState.success(data)
        }
    } else {
        if (result.isQuotaExceeded) {
            publishTimbreAudio(characterId, isOfficial, result)
        }
    }
}
