package app.timbre.state

import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationPushResult

/**
 * 待恢复的自动播放候选摘要。
 */
data class PendingCreationAutoPlay(
    /**
     * 要匹配的提交请求 ID。
     */
    val requestId: Long,
    /**
     * 保存自动播放候选快照。
     */
    val result: CharacterCreationPushResult,
)
