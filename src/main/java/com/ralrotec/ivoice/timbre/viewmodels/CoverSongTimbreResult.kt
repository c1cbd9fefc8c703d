/*
 * Applies a cover-song timbre creation response to the view model's state. It copies the current
 * local result, or starts a new one, and moves it into material checking. It then stores the
 * returned ids, publishes the state as success and asks for a free-pricing refresh.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.manager.MaterialCheckResultManager
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.utils.logInfo
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterMusicCoverTimbreResponse
import kotlinx.coroutines.CoroutineScope
import viewmodel.Repository2

internal suspend fun CoroutineScope.applyCoverSongTimbreResult(
    it: ITResponse<CreateCharacterMusicCoverTimbreResponse>,
    model: CloneCreateCharacterViewModel
) {
    val response = it.data
    // A null payload or missing ids fall back to 0L, so the state is still updated.
    val characterId = response?.characterId ?: 0L
    val materialId = response?.materialId ?: 0L
    val timbreId = response?.timbreId ?: 0L
    logInfo("createCoverSongTimbre ： $characterId  $materialId $timbreId")
    //容错
    val data = (model.stateFlow.value.data)?.copy() ?: CreateCharacterLocalResult()
    data.uploadTask = null
    data.flowStage = CloneCreationStage.MATERIAL_CHECKING
    // Only the first result seeds the detecting list and starts the material timeout; an existing
    // check result is kept.
    if (data.materialResult == null) {
        data.materialResult = MaterialCheckResultData(
            1,
            null,
            MaterialCheckResultManager.instance.getDetectingList()
        )
        model.forwardMaterialTimeout(characterId, materialId)
    }
    data.characterId = characterId
    data.materialId = materialId
    // Zeroing the reading timbre id leaves the cover-song timbre as the only timbre id recorded.
    data.readingTimbreId = 0L
    data.musicCoverTimbreId = timbreId
    //生成声音成功，保存数据
    model.stateFlow.value = Repository2.success(data)
    model.forwardFreePricingRefresh("CREATE_MUSIC_COVER_TIMBRE")
}
