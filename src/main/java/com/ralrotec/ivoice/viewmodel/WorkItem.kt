/*
 * Holds one work record as an immutable, Serializable value and derives what to display and which
 * actions to offer from its fields. Computed properties fall back between fields: a blank subtitle
 * yields previewText, and a blank mediaUrl yields synthesisAudioUrl.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WorkItem(
    val id: Long,
    val name: String,
    val previewText: String = "",
    val status: WorkStatus,
    val clientMergeStatus: ClientMergeStatus? = null,
    val failReason: String? = null,
    val synthesisAudioUrl: String? = null,
    val mediaUrl: String? = null,
    val estimatedRemainingTime: String? = null,
    val estimatedQueueTime: String? = null,
    val succeedTime: String? = null,
    val synthesisAudioSize: String? = null,
    val synthesisAudioDuration: String? = null,
    val synthesisTextWordCount: String? = null,
    val subtitle: String? = null,
    val characterAvatar: String? = null,
    val fileDeleted: Int = 0,
    val createTime: Long = 0,
    val clientTaskId: String? = null,
    val format: WorkFormat? = null,
    val source: WorkSource? = WorkSource.READ,
    val taskType: WorkTaskType? = null,
    val videoRatio: String? = null,
    val needRollbackWorkPoints: Boolean = false,
    val showSubtitleEffectButton: Boolean = false,
    val effectPreviewUrl: String? = null,
    val isSubtitleEffectWork: Boolean = false
) : Serializable {
    val canCreateSubtitleEffect: Boolean
        get() = showSubtitleEffectButton && !isSubtitleEffectWork

    /**
     * Subtitle-effect works show as VIDEO even if format says otherwise; a null format shows as
     * AUDIO.
     */
    val displayFormat: WorkFormat
        get() = when {
            isSubtitleEffectWork -> WorkFormat.VIDEO
            format != null -> format
            else -> WorkFormat.AUDIO
        }

    val displaySubtitle: String
        get() = subtitle?.takeUnless { it.isBlank() } ?: previewText

    /**
     * Null when both URLs are null or blank, e.g. mediaUrl " " with synthesisAudioUrl "a.mp3"
     * gives "a.mp3".
     */
    val playableMediaUrl: String?
        get() = mediaUrl?.takeUnless { it.isBlank() } ?: synthesisAudioUrl?.takeUnless { it.isBlank() }

    /**
     * The same action for every work, whatever its fields.
     */
    val primaryAction: WorkAction
        get() = WorkAction.CHANGE_CHARACTER

    /**
     * A null source acts like READ; under SING, a null taskType acts like COVER_SING.
     */
    val secondaryAction: WorkAction
        get() = when (source) {
            WorkSource.READ -> WorkAction.CHANGE_TEXT
            WorkSource.SING -> when (taskType) {
                WorkTaskType.COVER_SING -> WorkAction.CHANGE_SONG
                WorkTaskType.DUBBING -> WorkAction.CHANGE_MATERIAL
                null -> WorkAction.CHANGE_SONG
            }
            WorkSource.AFFLATUS -> WorkAction.CHANGE_TEMPLATE
            null -> WorkAction.CHANGE_TEXT
        }
}
