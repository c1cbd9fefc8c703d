/*
 * Reloads one character's selection with the toast flag off and sets the detail state only on
 * success, so a failure leaves every view model state unchanged.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreCharacterDataSource
import viewmodel.Repository

internal suspend fun refreshInBackgroundCoroutine(
    manager: TimbreCharacterDataSource,
    characterId: Long,
    isOfficial: Boolean,
    forceRefresh: Boolean,
    viewModel: TimbreDetailViewModel
) {
    val (ret, detailModel) = manager.updateCharacterSelection(
        characterId,
        isOfficial,
        false,
        forceRefresh
    )

    if (ret && detailModel != null) {
        viewModel.detailState.value = Repository.success(detailModel)
    }
}
