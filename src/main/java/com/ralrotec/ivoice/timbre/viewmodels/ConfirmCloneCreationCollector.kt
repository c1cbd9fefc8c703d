/*
 * When collected, this cold flow sends one confirm-clone-creation request for the given character
 * and material, then emits the outcome once as a Result. On a zero response code it moves the view
 * model's shared state to the final-confirmed stage, refreshes the pricing config and forwards the
 * character id. On any other code or a thrown error, it shows the message and only clears the
 * loading flag.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.ConfirmCloneCreationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import app.ClonePreviewResultData

internal class ConfirmCloneCreationCollector(
    private val scope: CoroutineScope,
    private val viewModel: CloneCreateCharacterViewModel,
    private val characterId: Long,
    private val materialId: Long,
) : Flow<Result<ITResponse<*>>> {
    override suspend fun collect(collector: FlowCollector<Result<ITResponse<*>>>) {
        BlockTracer2.enter(5329)
        val result = runCatching {
            val createScene = viewModel.readCreateScene()
            val response = viewModel.readCharacterClient().confirmCloneCreation(
                ConfirmCloneCreationRequest(characterId, materialId, createScene),
            )
            // A code of 0 is the only case that counts as confirmed. Every other code leaves the
            // stage unchanged.
            if (response.code == 0) {
                val flow = viewModel.stateFlow
                val previous = flow.value.data
                // The earlier data is copied, or a fresh default is used when there is none, so a
                // new value is stored into the state flow.
                val next = (previous?.copy() ?: CreateCharacterLocalResult()).apply {
                    pendingMaterial = null
                    loading = false
                    characterId = this@ConfirmCloneCreationCollector.characterId
                    materialId = this@ConfirmCloneCreationCollector.materialId
                    stage = CloneCreationStage.FINAL_CONFIRMED
                    val current = preview
                    // The preview's text, audio URL and duration carry over, with blank or zero
                    // when there was no preview. Only its status changes, to -3.
                    preview = ClonePreviewResultData(
                        status = -3,
                        text = current?.text ?: "",
                        audioUrl = current?.audioUrl ?: "",
                        durationMs = current?.durationMs ?: 0L,
                    )
                }
                CloneCreateCharacterViewModel.forwardTaskInfo(viewModel, next, 0, characterId, null)
                flow.value = Repository2.success(next)
                viewModel.refreshFreePricingConfigDefault()
                CloneCreateCharacterViewModel.forwardLastTimbreId(viewModel, characterId)
            } else {
                CommonUtils.showResponseMessage(response)
                val flow = viewModel.stateFlow
                val previous = flow.value.data
                val next = (previous?.copy() ?: CreateCharacterLocalResult()).also { it.loading = false }
                flow.value = Repository2.success(next)
            }
            response
        }
        // runCatching also catches failures thrown by the success branch's own state updates, so
        // this reset can follow a partial update.
        result.exceptionOrNull()?.let { error ->
            com.ralrotec.ivoice.utils.CommonUtils.handleNetworkError(error)
            val flow = viewModel.stateFlow
            val previous = flow.value.data
            val next = (previous?.copy() ?: CreateCharacterLocalResult()).also { it.loading = false }
            flow.value = Repository2.success(next)
        }
        // Failures reach the collector inside the emitted Result instead of being thrown.
        collector.emit(result)
        BlockTracer2.exit(5329)
    }
}
