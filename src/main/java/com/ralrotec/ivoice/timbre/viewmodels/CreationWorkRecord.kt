package com.ralrotec.ivoice.timbre.viewmodels

/**
 * 创建作品记录。
 */
data class CreationWorkRecord(
    val timbreId: Long,
    val scene: CharacterCreationScene,
    val submitToken: Long,
    val submittedText: String = "",
    /** 是否已请求过自动试听 */
    var autoPlayIssued: Boolean = false,
    /** 是否已超时 */
    var timedOut: Boolean = false,
)
