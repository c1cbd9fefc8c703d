/*
 * Fetches a character's detail and turns the result into view state. On success it stores the
 * detail, clears the request status, reports SUCCESS and can then load a random short song into
 * currentSong. If either the fetch or the song load fails, it reports FAILED. It swaps the detail
 * for a failure state only when hadData is false, so content already shown stays in place.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import java.util.concurrent.CancellationException
import viewmodel.DataState
private suspend fun TimbreDetailViewModel.refreshJob(
    manager: ICharacterDataManager,
    characterId: Long,
    isOfficial: Boolean,
    isToast: Boolean,
    forceRefresh: Boolean,
    loadRandomShortSong: Boolean,
    hadData: Boolean
) {
    val result = manager.fetchCharacterDetail(characterId, isOfficial, isToast, forceRefresh)
    val data = result.detail
    if (result.isSuccess && data != null) {
        detailState.value = DataState.success(data)
        requestStatus.value = null
        message.value = RepStatus.SUCCESS
        if (loadRandomShortSong) {
            try {
                currentSong.value = this.loadRandomShortSong()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops, rather than the catch below
                // treating it as a failed song load.
                throw e
            } catch (e: Exception) {
                // A failed song load marks the whole refresh as failed
                requestStatus.value = null
                if (!hadData) {
                    detailState.value = DataState.failure()
                }
                message.value = RepStatus.FAILED
            }
        }
    } else {
        // Unlike the success path, a failed result is kept in requestStatus.
        requestStatus.value = result
        if (result.isQuotaExceeded) {
            publishTimbreAudio(characterId, isOfficial, result)
        }

        if (!hadData) {
            detailState.value = DataState.failure()
        }

        message.value = RepStatus.FAILED
    }
}
