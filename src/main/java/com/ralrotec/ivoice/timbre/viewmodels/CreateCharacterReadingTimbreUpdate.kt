/*
 * Applies a successful create-reading-timbre response to the view model's material status state.
 * It copies the current local result, clears its upload task, records the returned character,
 * material and timbre ids, and publishes the result as a request success. If no material check
 * result exists yet, it first seeds one with the detecting results and starts the material timeout
 * for the new ids.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.manager.MaterialCheckManager
import com.ralrotec.ivoice.utils.LogUtils
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterReadingTimbreResponse
import kotlinx.coroutines.CoroutineScope

/**
 *  更新当前的 模型结果
 */
internal class CreateCharacterReadingTimbreUpdate(
    private val response: ITResponse<CreateCharacterReadingTimbreResponse>,
    private val model: CloneCreateCharacterViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val responseData = response.data
        // When the response carries no data, all three ids fall back to zero.
        val characterId: Long = responseData?.characterId ?: 0L
        val materialId: Long = responseData?.materialId ?: 0
        val timbreId: Long = responseData?.timbreId ?: 0
        LogUtils.logDebug(scope,"createCharacterReadingTimbre ： $characterId  $materialId")

        val mutableStateFlow = model.materialStatusFlow
        val data = (mutableStateFlow.value.data as CreateCharacterLocalResult?)?.copy() ?: CreateCharacterLocalResult()
        data.uploadTask = null
        // A result that already holds a check result keeps it and starts no new timeout.
        if (data.materialResult == null) {
            data.materialResult = MaterialCheckResultData(
                1,
                null,
                MaterialCheckManager.detectingResults
            )
            model.forwardMaterialTimeout(characterId, materialId)
        }
        data.characterId = characterId
        data.materialId = materialId
        data.readingTimbreId = timbreId
        mutableStateFlow.value = Repository.request.success(data)

    }
}
