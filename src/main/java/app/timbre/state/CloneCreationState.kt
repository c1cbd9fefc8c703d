/*
 * Maps a CreateCharacterLocalResult to CloneCreationFlowUiState. The stage is inferred either from
 * the stored flow stage or from the available step results, and the failure reason comes from the
 * first non-null source.
 */
package app.timbre.state

import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.timbre.viewmodels.CreateCharacterLocalResult

/**
 * A non-IDLE flowStage wins outright. Otherwise the first present result among preview, create and
 * material decides the stage. An unknown status code in that result gives IDLE without looking at
 * later results.
 */
private fun CreateCharacterLocalResult.getCloneCreationStage(): CloneCreationStage {
    flowStage.takeIf { it != CloneCreationStage.IDLE }?.let { return it }

    // 依次按预览结果、创建结果、素材检测结果的状态码推断阶段
    previewResult?.let { result ->
        return when (result.status) {
            -2 -> CloneCreationStage.PREVIEW_PROCESSING
            0 -> CloneCreationStage.PREVIEW_SUCCESS
            -3 -> CloneCreationStage.FINAL_CONFIRMED
            3 -> CloneCreationStage.PREVIEW_FAILED

            else -> CloneCreationStage.IDLE
        }
    }
    createCharacterResult?.let { createCharacterResult ->

            return when (createCharacterResult.status) {
                1 -> CloneCreationStage.PREVIEW_PROCESSING
                2 -> CloneCreationStage.FLOW_FAILED
                0 -> CloneCreationStage.FINAL_CONFIRMED
                3 -> CloneCreationStage.FLOW_FAILED

                else -> CloneCreationStage.IDLE
            }
    }
    // Example: with no preview or create result and materialStatus 2, the stage is
    // MATERIAL_WARNING.
    materialResult?.let { result ->
        return when (result.materialStatus) {
            0 -> CloneCreationStage.PREVIEW_PROCESSING
            1 -> CloneCreationStage.MATERIAL_CHECKING
            2 -> CloneCreationStage.MATERIAL_WARNING
            3,
            4 -> CloneCreationStage.MATERIAL_NOT_PASS

            else -> CloneCreationStage.IDLE
        }
    }
    // With no result objects at all, a non-blank failReason alone still maps to FLOW_FAILED.
    if (!failReason.isNullOrBlank()) {
        return CloneCreationStage.FLOW_FAILED
    }
    return CloneCreationStage.IDLE
}

fun CreateCharacterLocalResult.toUiState(): CloneCreationFlowUiState {
    val previewResult = previewResult
    val createCharacterResult = createCharacterResult
    val materialResult = materialResult
    // The order is the local failReason, then the preview, create and material reasons. For
    // example, a null local reason with a null preview reason takes the create reason.
    val resolvedFailReason = failReason
        ?: previewResult?.failReason
        ?: createCharacterResult?.failReason
        ?: materialResult?.failReason

    return CloneCreationFlowUiState(
        stage = getCloneCreationStage(),
        characterId = characterId,
        materialId = materialId,
        materialResult = materialResult,
        createCharacterResult = createCharacterResult,
        previewResult = previewResult,
        failReason = resolvedFailReason
    )
}
