package com.ralrotec.ivoice.timbre.views.detail.model

/**
 * 官方角色的一个朗读音色：试听与"去朗读"。
 */
data class TimbreReadingItem(
    val timbreId: Long,
    val audioUrl: String,
    val name: String,
    val subtitle: String,
    val isPlaying: Boolean = false,
    val actionText: String = "去朗读",
)
