package com.ralrotec.ivoice.timbre.viewmodels

/**
 * Say 页文案生成结果。
 */
data class SayCopywritingResult(
    val text: String,
    val originalText: String,
    val chineseText: String
)
