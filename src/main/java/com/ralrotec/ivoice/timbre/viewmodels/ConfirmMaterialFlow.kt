/*
 * Sends a confirm-material request for a character and material, records the outcome in the view
 * model's material status flow, and emits the response to the collector. Code 0 applies status 1,
 * and any other code applies status 3 with an error message. Both branches clear the upload task,
 * stamp both ids and publish a success value, so this path never puts a failure into the status
 * flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import fm.lizhi.ralrotec.content.idl.character.request.ConfirmMaterialRequest
import kotlinx.coroutines.flow.FlowCollector
import app.common.ResourceUtils

internal suspend fun FlowCollector<Result<ITResponse<*>>>.confirmMaterialRequest(
        self: CloneCreateCharacterViewModel,
        characterId: Long,
        materialId: Long,
) {
    // Exceptions from the request or the status update become a failed Result instead of escaping
    // the collector.
    emit(runCatching {
        // 调用确认接口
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
                        // Negative codes get the generic network error tip; positive ones get the
                        // server's msg.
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
