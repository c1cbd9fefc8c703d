package com.ralrotec.ivoice.works.drasavo

import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import copywriting.SongBean

/** SongBean's factory under the name the drasavo args call it by. */
internal val SongBean.SongBeanFactory.factory: SongBean.SongBeanFactory
    get() = this

/** A song of a re-created work, built under the names the drasavo args give SongBean's fields. */
internal fun SongBean(
    songId: Long,
    songName: String?,
    singerName: String?,
    duration: Int?,
    formatDuration: String?,
    coverUrl: String?,
    songUrl: String?,
    songLyricUrl: String?,
    pageSceneMode: SongApplyTypeEnum,
    songUniqueFlag: String?,
    isOss: Boolean = false,
    previewImageUrl: String? = null,
    isAudio: Boolean = false,
): SongBean = SongBean(
    id = songId,
    songName = songName,
    singerName = singerName,
    duration = duration,
    durationString = formatDuration,
    coverUrl = coverUrl,
    songUrl = songUrl,
    songLyricUrl = songLyricUrl,
    applyType = pageSceneMode,
    uniqueTag = songUniqueFlag,
    isLocalImported = isOss,
    localPreviewPath = previewImageUrl,
    isLocalAudio = isAudio,
)

/** A re-created work's material as an imported clip, under the names the drasavo args give its fields. */
internal fun ImportedMediaClipResult(
    songName: String,
    isAudio: Boolean,
    singerName: String?,
    sourceType: Int,
    sourceUri: String,
    sourceDurationMs: Long,
    clipStartMs: Long,
    clipEndMs: Long,
    localPath: String,
    clipPath: String,
    previewImagePath: String?,
    audioDurationMs: Long,
    mimeType: String?,
    videoWidth: Int,
    videoHeight: Int,
    clientTaskId: String?,
    @Suppress("UNUSED_PARAMETER") taskId: String,
    duration: Int,
    materialCheckId: Long,
    pageSceneMode: SongApplyTypeEnum,
): ImportedMediaClipResult = ImportedMediaClipResult(
    fileName = songName,
    isAudio = isAudio,
    sourceEntryLabel = singerName,
    importSourceType = sourceType,
    sourceUriString = sourceUri,
    sourceDurationMs = sourceDurationMs,
    clipStartMs = clipStartMs,
    clipEndMs = clipEndMs,
    trimmedMediaPath = localPath,
    detectionAudioPath = clipPath,
    previewImagePath = previewImagePath,
    durationMs = audioDurationMs,
    mimeType = mimeType,
    videoWidth = videoWidth,
    videoHeight = videoHeight,
    clientTaskId = clientTaskId,
    audioDurationSec = duration,
    materialCheckId = materialCheckId,
    pageSceneMode = pageSceneMode,
)
