/*
 * Confirms a clone creation by sending the character ID, material ID and the view model's create
 * scene to the character client, then writes the outcome back into the view model's state flow. A
 * response code of 0 moves the local state to the final confirmed stage, clears the upload task
 * and rebuilds the preview result. It then forwards task info, refreshes the default free pricing
 * config and forwards the character ID as the last timbre. Any other code shows the response
 * message. Every path clears the confirm loading flag, and a single Result is emitted to the
 * collector.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import app.ClonePreviewResultData
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.ConfirmCloneCreationRequest
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

/**
 * 调用确认克隆创建接口，更新 ViewModel 状态并发出结果。
 *
 * Parameters:
 * - viewModel: 所属的 ViewModel。
 * - characterId: 角色 ID。
 * - materialId: 素材 ID。
 *
 * Returns: 无返回值。
 *
 * Note: 该函数负责确认接口交互与任务信息回写。
 */
internal suspend inline fun FlowCollector<Result<ITResponse<*>>>.emitConfirmCloneCreation(
    viewModel: CloneCreateCharacterViewModel,
    characterId: Long,
    materialId: Long,
) {
    // A non-zero response code still produces Result.success; only a thrown exception yields
    // Result.failure.
    val result = try {
        val sceneName = viewModel.readCreateScene()
        val response = viewModel.readCharacterClient().confirmCloneCreation(
            ConfirmCloneCreationRequest(
                characterId,
                materialId,
                sceneName,
            ),
        )

        if (response.code == 0) {
            // If the state flow holds no data, a fresh CreateCharacterLocalResult is the base, so
            // the update never needs existing data.
            val currentState = viewModel.getStateFlow().value.data ?: CreateCharacterLocalResult()
            val successState = currentState.copy().apply {
                uploadTask = null
                confirmCloneCreationLoading = false
                this.characterId = characterId
                this.materialId = materialId
                flowStage = CloneCreationStage.FINAL_CONFIRMED
                // 以当前预览结果的数据重建一个状态为 -3 的预览结果
                previewResult = ClonePreviewResultData(
                    status = -3,
                    previewAudioUrl = previewResult?.previewAudioUrl ?: "",
                    previewTimbreId = previewResult?.previewTimbreId ?: 0L,
                    durationMs = previewResult?.durationMs ?: 0L,
                )
            }
            // Task info is forwarded with the new state before that state is published to the
            // flow.
            viewModel.forwardTaskInfo(
                state = successState,
                creationSource = 0,
                characterId = characterId,
                error = null,
            )
            viewModel.getStateFlow().value = Repository2.success(successState)
            viewModel.refreshFreePricingConfigDefault()
            viewModel.forwardLastTimbreId(characterId)
        } else {
            CommonUtils.showResponseMessage(response)
            val currentState = viewModel.getStateFlow().value.data ?: CreateCharacterLocalResult()
            viewModel.getStateFlow().value = Repository2.success(
                currentState.copy().apply {
                    confirmCloneCreationLoading = false
                },
            )
        }
        Result.success(response)
    } catch (throwable: Throwable) {
        CommonUtils.handleNetworkError(throwable)
        val currentState = viewModel.getStateFlow().value.data ?: CreateCharacterLocalResult()
        viewModel.getStateFlow().value = Repository2.success(
            currentState.copy().apply {
                confirmCloneCreationLoading = false
            },
        )
        Result.failure(throwable)
    }
    // The emit sits outside the try, so it runs only after the state flow has been updated.
    emit(result)
}
