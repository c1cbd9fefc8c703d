package com.ralrotec.ivoice.timbre.views.detail.delegate

/**
 * 使用说明：
 * 1. `CaptionFingerprint` 是卡片所绑定 caption 快照的值对象。
 * 2. 由 id、音频地址与原文/中文文案组成，按这些字段做相等性比较。
 * 3. `data class` 只负责承载数据与相等性比较，不掺杂额外业务逻辑。
 */
data class CaptionFingerprint(
    val id: Long,
    val audioUrl: String,
    val originalCaption: String,
    val chineseCaption: String
)
