package copywriting

/**
 * AI 文案微调选项数据实体
 *
 * @property optimizeDirection 优化方向
 * @property displayName 展示名称
 */
data class AiCopywritingFineTuneOption(
    val optimizeDirection: String,
    val displayName: String
)
