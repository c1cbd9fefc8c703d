/*
 * Holds a picked material's metadata as a Serializable value and converts it into either a
 * SongBean or an ImportedMediaClipResult for a given page scene mode. Both conversions use the
 * same audio check (sourceType 1) and treat localMediaPath as the working file.
 */
package com.ralrotec.ivoice.works.drasavo

import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import copywriting.SongBean
import java.io.Serializable

data class DrasavoMaterialArgs(
    val materialCheckId: Long,
    val sourceType: Int,
    val songName: String?,
    val singerName: String?,
    val duration: Int?,
    val coverUrl: String?,
    val songUrl: String?,
    val songLyricUrl: String?,
    val localMediaPath: String? = null,
    val sourceUriString: String? = null,
    val clientTaskId: String? = null,
    val previewImagePath: String? = null,
    val mimeType: String? = null,
    val videoWidth: Int = 0,
    val videoHeight: Int = 0,
    val clipStartMs: Long = 0,
    val clipEndMs: Long = 0,
    val localRestored: Boolean = false,
) : Serializable {
    // Source type 1 is an audio material.
    private val isAudioSource: Boolean
        get() = sourceType == 1

    // Maps the material source type onto the import source type of an imported clip.
    private fun toImportSourceType(): Int = when (sourceType) {
        // Types 2 and 3 pass through unchanged, 1 maps to 1, and any other value such as 0 or 5
        // maps to 2.
        2 -> 2
        3 -> 3
        else -> if (isAudioSource) {
            1
        } else {
            2
        }
    }

    fun toSongBean(pageSceneMode: SongApplyTypeEnum): SongBean {
        // A blank local path such as "  " falls back to songUrl; the unique flag depends only on
        // materialCheckId, so 42 gives "drasavo-material-42".
        val url = localMediaPath?.takeIf { it.isNotBlank() } ?: songUrl
        return SongBean(
            songId = 0L,
            songName = songName,
            singerName = singerName,
            duration = duration,
            formatDuration = SongBean.factory.formatDuration(duration),
            coverUrl = coverUrl,
            songUrl = url,
            songLyricUrl = songLyricUrl,
            pageSceneMode = pageSceneMode,
            songUniqueFlag = "drasavo-material-$materialCheckId",
            isOss = localRestored,
            previewImageUrl = previewImagePath,
            isAudio = isAudioSource,
        )
    }

    fun toImportedMediaClipResult(pageSceneMode: SongApplyTypeEnum): ImportedMediaClipResult {
        val actualPath = localMediaPath.orEmpty()
        // Duration is taken as seconds and turned into milliseconds, so 12 becomes 12000, while
        // null, zero or negative values become 0; the same value feeds sourceDurationMs and
        // audioDurationMs.
        val durationMs = duration?.takeIf { it > 0 }?.times(1000L) ?: 0L
        // clipPath is filled only for audio, so video clips get an empty clipPath, and taskId
        // always starts empty.
        return ImportedMediaClipResult(
            songName = songName.orEmpty(),
            isAudio = isAudioSource,
            singerName = singerName,
            sourceType = toImportSourceType(),
            sourceUri = sourceUriString.orEmpty(),
            sourceDurationMs = durationMs,
            clipStartMs = clipStartMs,
            clipEndMs = clipEndMs,
            localPath = actualPath,
            clipPath = if (isAudioSource) actualPath else "",
            previewImagePath = previewImagePath,
            audioDurationMs = durationMs,
            mimeType = mimeType,
            videoWidth = videoWidth,
            videoHeight = videoHeight,
            clientTaskId = clientTaskId,
            taskId = "",
            duration = duration?.takeIf { it > 0 } ?: 0,
            materialCheckId = materialCheckId,
            pageSceneMode = pageSceneMode,
        )
    }
}
