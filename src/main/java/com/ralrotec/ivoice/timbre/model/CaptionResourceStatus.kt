package com.ralrotec.ivoice.timbre.model

import com.ralrotec.ivoice.common.models.TimbreResourceStatus

/**
 * 字幕资源状态：queued and processing both show as GENERATING; AUDIO_LOADING is set by the page
 * while the audio of a finished resource loads.
 */
enum class CaptionResourceStatus {
    SUCCESS,
    GENERATING,
    AUDIO_LOADING,
    FAILED;

    companion object {
        fun fromValue(status: TimbreResourceStatus): CaptionResourceStatus = when (status) {
            TimbreResourceStatus.SUCCESS -> SUCCESS
            TimbreResourceStatus.QUEUE, TimbreResourceStatus.PROCESSING -> GENERATING
            TimbreResourceStatus.FAILED -> FAILED
        }
    }
}
