/*
 * Holds one character-creation push result for a work and timbre, keeping the raw status code
 * alongside text, audio and failure details. Each state flag recomputes its status from that code
 * through TimbreResourceStatus.fromCode on every read.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.models.TimbreResourceStatus

data class CharacterCreationPushResult(
    val workId: Long,
    val timbreId: Long,
    val scene: CharacterCreationScene,
    val status: Int,
    val submittedText: String = "",
    val synthesisAudioUrl: String = "",
    val synthesisAudioDuration: Long = 0L,
    val previewChineseText: String = "",
    val previewOriginalText: String = "",
    val failReason: String = "",
    val submissionToken: Long = 0L,
    val isTimedOut: Boolean = false
) {
    /** 依次回退：提交文本 → 原文预览 → 中文预览 */
    val displayText: String
        get() = submittedText.ifBlank { previewOriginalText.ifBlank { previewChineseText } }

    /**
     * Both QUEUE and PROCESSING count as in progress. A code that maps to none of QUEUE,
     * PROCESSING, SUCCESS or FAILED leaves all three flags false.
     */
    val isInProgress: Boolean
        get() {
            val resourceStatus = TimbreResourceStatus.fromCode(status)
            return resourceStatus == TimbreResourceStatus.QUEUE ||
                resourceStatus == TimbreResourceStatus.PROCESSING
        }

    val isSucceeded: Boolean
        get() = TimbreResourceStatus.fromCode(status) == TimbreResourceStatus.SUCCESS

    val isFailed: Boolean
        get() = TimbreResourceStatus.fromCode(status) == TimbreResourceStatus.FAILED
}
