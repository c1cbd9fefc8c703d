/*
 * Reloads one character's selection through the data source and publishes the outcome to the
 * detail view model, setting the detail and delete status states on success and always marking the
 * delete status failed otherwise.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreCharacterDataSource
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import viewmodel.Repository

internal suspend fun refreshCoroutine(
    manager: TimbreCharacterDataSource,
    characterId: Long,
    isOfficial: Boolean,
    isToast: Boolean,
    forceRefresh: Boolean,
    viewModel: TimbreDetailViewModel,
    hadData: Boolean,
) {
    // Success needs both a true flag and a non-null model, so a true flag with a null model still
    // takes the failure branch.
    val (ret, detailModel) = manager.updateCharacterSelection(characterId, isOfficial, isToast, forceRefresh)

    if (ret && detailModel != null) {
        viewModel.detailState.value = Repository.success(detailModel)
        viewModel.deleteStatusState.value = RepStatus.SUCCESS
    } else {
        // 已有数据时保留原内容，只上报失败状态
        if (!hadData) {
            viewModel.detailState.value = Repository.failed()
        }
        viewModel.deleteStatusState.value = RepStatus.FAILED
    }
}
