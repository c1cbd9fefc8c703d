/*
 * Immutable display snapshot of a clone creation flow, holding the stage, the identifiers, each
 * step's result and a failure reason, with two flags derived from them.
 */
package app.timbre.state

import app.ClonePreviewResultData
import app.CreateCharacterResultData
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.timbre.model.CloneCreationStage

/**
 * 克隆创作流程展示数据
 */
data class CloneCreationFlowUiState(
    val stage: CloneCreationStage,
    val characterId: Long,
    val materialId: Long,
    val materialResult: MaterialCheckResultData?,
    val createCharacterResult: CreateCharacterResultData?,
    val previewResult: ClonePreviewResultData?,
    val failReason: String?
) {

    /**
     * True for every stage from upload through final confirmation, including warning, not-pass and
     * preview failure; only IDLE and FLOW_FAILED give false.
     */
    val isProcessing: Boolean
        get() = when (stage) {
            CloneCreationStage.UPLOADING_FILE,
            CloneCreationStage.MATERIAL_CHECKING,
            CloneCreationStage.MATERIAL_WARNING,
            CloneCreationStage.MATERIAL_NOT_PASS,
            CloneCreationStage.PREVIEW_PROCESSING,
            CloneCreationStage.PREVIEW_SUCCESS,
            CloneCreationStage.PREVIEW_FAILED,
            CloneCreationStage.FINAL_CONFIRMED -> true
            CloneCreationStage.IDLE,
            CloneCreationStage.FLOW_FAILED -> false
        }

    /**
     * Both conditions are required, so FLOW_FAILED with a null or blank reason yields false.
     */
    val isFailedWithReason: Boolean
        get() = stage == CloneCreationStage.FLOW_FAILED &&
            !failReason.isNullOrBlank()
}
