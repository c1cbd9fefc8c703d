/*
 * The original and cloned audio each have their own playing flag, read through isOriginPlaying and
 * isClonePlaying; nothing in this class stops both from being true.
 */
package com.ralrotec.ivoice.timbre.views.detail.model

/**
 * 自建角色的一个克隆音色：原声与克隆声各自试听。
 */
data class TimbreVoiceCloneItem(
    val timbreId: Long,
    val originalAudioUrl: String,
    val audioUrl: String,
    val title: String,
    val subtitle: String,
    val originalPlaying: Boolean = false,
    val audioPlaying: Boolean = false,
    val actionText: String = "去朗读",
) {
    val isOriginPlaying: Boolean get() = originalPlaying
    val isClonePlaying: Boolean get() = audioPlaying
}
