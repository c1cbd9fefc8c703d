package com.zentezo.component.push.lzpushbase.bean

/**
 * FCM 消息的统计数据
 */
data class FcmStatData(
    val ttl: Int,
    val channelMessageType: String?,
    val channelMessageId: String?,
    val collapseKey: String?,
    val priority: Int,
    val deprioritized: Boolean,
    val sentTime: Long,
    val delay: Long,
)
