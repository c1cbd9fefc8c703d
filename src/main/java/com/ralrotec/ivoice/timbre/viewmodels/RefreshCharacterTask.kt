/*
 * Reloads a character's basic detail through the manager and pushes it into the edit view model.
 * Success with a non-null model sets state to success and rebuilds the items from that model; any
 * other outcome sets state to loading and leaves the items unchanged.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.timbre.views.clone.VoiceCloneMapper
import viewmodel.Resource

/** 刷新角色：loadCharacterDetailBasic 成功后写入状态与条目，失败/空数据置 loading。 */
internal class RefreshCharacterTask(
    private val manager: ICharacterDataManager,
    private val characterId: Long,
    private val isOfficial: Boolean,
    private val isToast: Boolean,
    private val viewModel: VoiceCloneEditViewModel,
) {
    suspend fun run() {
        val result = manager.loadCharacterDetailBasic(characterId, isOfficial, isToast)
        // The result is destructured into a success flag and the model.
        var (success, model) = result
        if (success && model != null) {
            VoiceCloneEditViewModel.stateMutableOf(viewModel).value = Resource.success(model)
            VoiceCloneEditViewModel.itemsMutableOf(viewModel).value =
                VoiceCloneMapper.buildItems(model)
        } else {
            VoiceCloneEditViewModel.stateMutableOf(viewModel).value = Resource.loading()
        }
    }
}
