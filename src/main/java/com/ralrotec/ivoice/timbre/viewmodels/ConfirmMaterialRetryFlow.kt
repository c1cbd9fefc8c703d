/*
 * Makes the confirm-material call for a character and material again, and writes the outcome into
 * the material status flow before emitting the response. On code 0 it applies status 1 with no
 * message. Otherwise it applies status 3, with the network tip for negative codes and the server
 * message for positive ones. Both branches start from the current status data or a fresh result,
 * clear the upload task and publish success.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import fm.lizhi.ralrotec.content.idl.character.request.ConfirmMaterialRequest
import kotlinx.coroutines.flow.FlowCollector
import app.common.ResourceUtils

internal suspend fun FlowCollector<Result<ITResponse<*>>>.confirmMaterialRetry(
        self: CloneCreateCharacterViewModel,
        characterId: Long,
        materialId: Long,
) {
    // runCatching wraps the call so that a thrown error is emitted as a failed Result.
    emit(runCatching {
        val response = self.getUserClient().confirmMaterial(
                ConfirmMaterialRequest(
                        characterId = characterId,
                        materialId = materialId
                )
        )
        if (response.code == 0) {
            val current = self.getMaterialStatusFlow().value.getData()?.copy()
                    ?: CreateCharacterLocalResult()
            current.uploadTask = null
            self.applyStatus(
                    previousResult = current,
                    status = 1,
                    characterId = characterId,
                    message = null,
            )
            // The ids are written after applyStatus, just before publishing.
            current.characterId = characterId
            current.materialId = materialId
            self.getMaterialStatusFlow().value = Repository.success(current)
        } else {
            val current = self.getMaterialStatusFlow().value.getData()?.copy()
                    ?: CreateCharacterLocalResult()
            current.uploadTask = null
            self.applyStatus(
                    previousResult = current,
                    status = 3,
                    characterId = characterId,
                    message = if (response.code < 0) {
                        ResourceUtils.getString(R.string.text_network_error_tip)
                    } else {
                        response.msg
                    }
            )
            current.characterId = characterId
            current.materialId = materialId
            self.getMaterialStatusFlow().value = Repository.success(current)
        }
        response
    })
}
