/*
 * Which of its display cases a caption card is currently in.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

/**
 * 字幕卡片的内容态，由 resolveContentState 得出。
 */
enum class CaptionContentState {
    GENERATING,
    AUDIO_LOADING,
    FAILED,
    SUCCESS
}
