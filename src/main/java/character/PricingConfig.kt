package character

/**
 * 价格配置
 */
data class PricingConfig(
    // 商品定价列表
    val goodsPricing: List<GoodsPricing>,
    // TTS定价分层
    val ttsPricingTiers: List<TtsPricingTier>,
    // 音色价格等级
    val timbrePriceLevels: List<TimbrePriceLevel2>,
    // 配置版本
    val configVersion: String
) {
    /**
     * 根据定价代码查找商品定价
     */
    fun findGoodsPricing(pricingCode: String): GoodsPricing? {
        return goodsPricing.find { it.pricingCode == pricingCode }
    }

    /**
     * 根据积分数量查找价格分层
     */
    fun findTtsPricingTier(points: Int): TtsPricingTier? {
        // Zero or negative points never match any tier.
        if (points <= 0) return null
        // A maxChars of zero or less means no upper bound, and the first tier in list order wins.
        // For example, 500 points with tiers 1–100 and 101–unbounded picks the second.
        return ttsPricingTiers.find { tier ->
            points >= tier.minChars && (tier.maxChars <= 0 || points <= tier.maxChars)
        }
    }

    /**
     * 根据等级查找音色价格等级
     */
    fun findTimbrePriceLevel(level: Int): TimbrePriceLevel2? {
        return timbrePriceLevels.find { it.level == level }
    }
}
