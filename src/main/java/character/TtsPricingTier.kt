package character

/**
 * TTS 字符阶梯定价：字符数在 [minChars, maxChars] 内按 pricePerChar 计价，maxChars 不大于 0 表示不设上限。
 */
data class TtsPricingTier(
    val minChars: Int,
    val maxChars: Int,
    val pricePerChar: Double
)
