/*
 * Exports the previous record's trimmed video over the imported clip's start and end times through
 * the lazy video task service, doing nothing when no previous record exists.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import video.task.LazyVideoTaskService

suspend fun handleLocalImportSubmitSuccess(
    previousVideoRecord: GenerateCoverSingViewModel.LocalTrimmedVideoRecord?,
    importedMedia: ImportedMediaClipResult
) {
    val previousRecord = previousVideoRecord ?: return
    LazyVideoTaskService.exportVideo(
        previousRecord.clientTaskId,
        previousRecord.trimmedVideoPath,
        1,
        importedMedia.clipStartMs,
        importedMedia.clipEndMs
    )
}
