/*
 * Holds the result of one media clip import as a Serializable data class, so a whole result can be
 * passed along in one piece; most fields have defaults, so a caller sets only the values it knows.
 */
package com.ralrotec.ivoice.common.business.works.model

import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import java.io.Serializable

/**
 * 裁剪完成后返回的导入内容结果。
 *
 * 包含裁剪好的视频/音频内部路径，以及识别用音频内部路径。
 */
data class ImportedMediaClipResult(
    val fileName: String,
    val isAudio: Boolean,
    val sourceEntryLabel: String? = null,
    val importSourceType: Int = SOURCE_TYPE_AUDIO,
    val sourceUriString: String = "",
    val sourceDurationMs: Long = 0L,
    val clipStartMs: Long = 0L,
    val clipEndMs: Long = 0L,
    val trimmedMediaPath: String,
    val detectionAudioPath: String = "",
    val previewImagePath: String? = null,
    val durationMs: Long = 0L,
    val mimeType: String? = null,
    val videoWidth: Int = 0,
    val videoHeight: Int = 0,
    val clientTaskId: String? = null,
    val audioUrl: String = "",
    val audioDurationSec: Int = 0,
    val materialCheckId: Long = 0L,
    val pageSceneMode: SongApplyTypeEnum = SongApplyTypeEnum.MUSIC
) : Serializable {
    companion object {
        /**
         * Sender and reader must use this same key to store and fetch a result.
         */
        const val EXTRA_KEY = "key_imported_media_clip_result"
        /**
         * These values fill importSourceType, which defaults to 1 (audio); nothing here checks the
         * value or that it agrees with isAudio.
         */
        const val SOURCE_TYPE_AUDIO = 1
        const val SOURCE_TYPE_VIDEO = 2
        const val SOURCE_TYPE_ALBUM_VIDEO = 3
    }
}
