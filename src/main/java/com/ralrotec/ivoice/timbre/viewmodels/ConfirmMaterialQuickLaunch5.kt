/*
 * Sends a confirm-material request for one character and material pair through the view model's
 * character client, then rewrites the view model's state flow based on the response code, and
 * emits the whole attempt as a Result to the collector. A zero code moves the local state to
 * preview processing and starts the preview timeout and pricing refresh. Any other code moves it
 * to flow failed and records task info. An exception from the request call leaves the state as it
 * was.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.ConfirmMaterialRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import kotlin.Result

internal class ConfirmMaterialQuickLaunch5(
    private val scope: CoroutineScope,
    private val viewModel: CloneCreateCharacterViewModel,
    private val characterId: Long,
    private val materialId: Long
) {
    suspend fun run(collector: FlowCollector<Result<ITResponse<*>>>) {
        // runCatching turns any exception thrown inside this block into a failed Result, so the
        // emit at the end still runs.
        val value = runCatching {
            val response = CloneCreateCharacterViewModel.readCharacterClient(viewModel)
                .confirmMaterial(
                    ConfirmMaterialRequest(
                        characterId,
                        materialId
                    )
                )
            // Only code 0 counts as success; every other code takes the failure branch.
            if (response.code == 0) {
                val repo = viewModel.stateFlow.value
                // When the state holds no data, a fresh CreateCharacterLocalResult becomes the
                // base.
                val data = repo.data?.copy() ?: CreateCharacterLocalResult()
                data.uploadTask = null
                data.flowStage = CloneCreationStage.PREVIEW_PROCESSING
                data.createCharacterResult = null
                data.characterId = characterId
                data.materialId = materialId
                // The state is published before the timeout and pricing calls, so they run against
                // the new stage.
                viewModel.stateFlow.value = Repository2.success(data)
                CloneCreateCharacterViewModel.forwardPreviewTimeout(viewModel, characterId, materialId)
                CloneCreateCharacterViewModel.refreshFreePricingConfigDefault(viewModel)
            } else {
                val repo = viewModel.stateFlow.value
                val data = repo.data?.copy() ?: CreateCharacterLocalResult()
                data.uploadTask = null
                data.flowStage = CloneCreationStage.FLOW_FAILED
                // The ids are assigned only after this call, so forwardTaskInfo sees whatever ids
                // the copied data already held.
                CloneCreateCharacterViewModel.forwardTaskInfo(
                    viewModel = viewModel,
                    data = data,
                    processStep = 3,
                    role = characterId,
                    message = CommonUtils.getResponseMessage(response)
                )
                data.characterId = characterId
                data.materialId = materialId
                viewModel.stateFlow.value = Repository2.success(data)
            }
            // On success, the Result carries the raw response rather than the state, so the
            // collector can still inspect the code.
            response
        }
        collector.emit(value)
    }
}
