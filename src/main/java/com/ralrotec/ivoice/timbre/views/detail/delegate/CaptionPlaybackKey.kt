package com.ralrotec.ivoice.timbre.views.detail.delegate

/**
 * 使用说明：
 * 1. `CaptionPlaybackKey` 是单卡局部播放链路中标识播放目标的值对象。
 * 2. 由 id、音频地址与原文/中文文案组成，按这些字段做相等性比较。
 */
data class CaptionPlaybackKey(
    val id: Long,
    val audioUrl: String,
    val originalCaption: String,
    val chineseCaption: String
)
