/*
 * Forwards two client task ids and an imported clip's time range to the lazy video task service
 * and returns its result.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import video.task.LazyVideoTaskService
import video.task.VideoTaskService

suspend fun cloneNextImportedMedia(
    previousVideoRecord: GenerateCoverSingViewModel.LocalTrimmedVideoRecord,
    nextClientTaskId: String,
    importedMedia: ImportedMediaClipResult
) : VideoTaskService.ClonedTrimmedArtifacts? {
    // The previous record's id goes first and the new id second; a null from the service reaches
    // the caller unchanged.
    return LazyVideoTaskService.cloneTrimmedArtifacts(
        previousVideoRecord.clientTaskId,
        nextClientTaskId,
        importedMedia.clipStartMs,
        importedMedia.clipEndMs
    )
}
