package com.ralrotec.ivoice.timbre.viewmodels

import app.ClonePreviewResultData
import app.CreateCharacterResultData
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.timbre.model.CloneCreationStage

/**
 * 克隆创建音色状态。
 */
data class CreateCharacterLocalResult(
    var source: Int = 0,
    var readTextId: Long? = 0,
    var aue: String = "aac",
    var flowStage: CloneCreationStage = CloneCreationStage.IDLE,
    var uploadTask: UploadTask? = null,
    var retryClonePreviewLoading: Boolean = false,
    var confirmCloneCreationLoading: Boolean = false,
    var materialResult: MaterialCheckResultData? = null,
    var createCharacterResult: CreateCharacterResultData? = null,
    var previewResult: ClonePreviewResultData? = null,
    var failReason: String? = null,
    var characterId: Long = 0,
    var materialId: Long = 0,
    var readingTimbreId: Long = 0,
    var musicCoverTimbreId: Long = 0,
)
