/*
 * Starts the material check for an imported clip. It resets the state, picks an audio file, starts
 * an upload and writes each outcome to stateFlow. Stage 5 with an error text means the check could
 * not start, and stage 1 holds the running upload task. The task's current status then decides
 * whether the upload is finished, reported as failed, or polled.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import app.common.ResourceUtils
import app.timbre.state.ImportedMaterialCheckState
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.ralrotec.ivoice.timbre.R
import viewmodel.Repository2

internal suspend fun ImportedMaterialCheckViewModel.startCheckFor(importedMedia: ImportedMediaClipResult) {
    clearCurrentStateInternal(preserveLoadingState = false)
    // Falls back to the trimmed media path when the detection path is blank. Only when both are
    // blank does the check end at stage 5 below.
    val detectionAudioPath = importedMedia.detectionAudioPath.ifBlank { importedMedia.trimmedMediaPath }
    if (detectionAudioPath.isBlank()) {
        stateFlow.value = Repository2.success(ImportedMaterialCheckState(
            stage = 5,
            importedMedia = importedMedia,
            errorText = ResourceUtils.getString(R.string.text_timbre_importedmaterialcheckviewmodel_text_001)
        ))
        return
    }

    val uploadTask = UploadFileManager.uploadFilePath(detectionAudioPath, null)
    // A null task means no upload could be started, and this is shown to the user as a network
    // error.
    if (uploadTask == null) {
        clearCurrentStateInternal(preserveLoadingState = false)
        stateFlow.value = Repository2.success(ImportedMaterialCheckState(
            stage = 5,
            importedMedia = importedMedia,
            errorText = ResourceUtils.getString(com.ralrotec.ivoice.common.R.string.text_network_error_tip)
        ))
        return
    }

    stateFlow.value = Repository2.success(ImportedMaterialCheckState(
        stage = 1,
        importedMedia = importedMedia,
        uploadTask = uploadTask
    ))

    // The returned task may already be finished, so its status is checked right away.
    when (uploadTask.status) {
        UploadStatus.SUCCESS -> handleUploadSuccessFor(uploadTask)
        UploadStatus.FAIL, UploadStatus.CANCELED -> notifyNetworkErrorFor(importedMedia)
        else -> {
            // The loop flag is cleared before polling starts, so the new loop begins from a reset
            // state.
            setLoopingCheckFlagFor(false)
            startLoopCheckUploadTaskFor()
        }
    }
}
