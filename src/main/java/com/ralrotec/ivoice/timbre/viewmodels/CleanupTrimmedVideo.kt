/*
 * Deletes an imported clip's temporary files through deleteFileFor: the detection audio unless it
 * is blank or is the trimmed media itself, and, for video, the preview image.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import video.task.LazyVideoTaskService

private fun cleanupTrimmedVideo(importedMedia: ImportedMediaClipResult, viewModel: ImportedMaterialCheckViewModel) {
    if (importedMedia.detectionAudioPath.isNotBlank() && importedMedia.detectionAudioPath != importedMedia.trimmedMediaPath) {
        viewModel.deleteFileFor(importedMedia.detectionAudioPath)
    }
    if (!importedMedia.isAudio) {
        val clientTaskId = importedMedia.clientTaskId?.takeIf { it.isNotBlank() }
        // A blank or missing task id counts as no task, and a live lazy video task keeps the
        // trimmed file.
        if (clientTaskId == null || !LazyVideoTaskService.hasTask(clientTaskId)) {
            viewModel.deleteFileFor(importedMedia.trimmedMediaPath)
        }
        viewModel.deleteFileFor(importedMedia.previewImagePath)
    }
}
