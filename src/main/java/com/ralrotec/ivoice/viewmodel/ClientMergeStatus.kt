/*
 * Plain enum of five merge states, with no fields or methods.
 */
package com.ralrotec.ivoice.viewmodel

/**
 * 作品在本地合成（音视频合并）的状态。
 */
enum class ClientMergeStatus {
    PENDING,
    MERGING,
    COMPLETED,
    FAILED,
    AUDIO_FALLBACK
}
