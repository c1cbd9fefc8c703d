package com.ralrotec.ivoice.timbre.views.detail.model

/**
 * 台词配音卡片：封面视频与"去配音"。
 */
data class TimbreDubbingItem(
    val title: String,
    val subtitle: String,
    val actionText: String,
    val coverUrl: String,
    val videoUrl: String,
    val timbreId: Long,
    val status: Int,
)
