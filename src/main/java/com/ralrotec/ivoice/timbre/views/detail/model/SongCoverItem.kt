/*
 * A list row value: isPlaying and statusCode only read back playing and status, so toggling
 * playback means copying the item with playing changed.
 */
package com.ralrotec.ivoice.timbre.views.detail.model

/**
 * 歌曲翻唱卡片：试听、"去翻唱"，以及模型升级提示。
 */
data class SongCoverItem(
    val title: String,
    val subtitle: String,
    val actionText: String,
    val tipText: String,
    val tipActionText: String,
    val coverUrl: String,
    val audioUrl: String,
    val timbreId: Long,
    val status: Int,
    val playing: Boolean = false,
) {
    val isPlaying: Boolean get() = playing
    val statusCode: Int get() = status
}
