package character

/**
 * 音色价格等级
 */
data class TimbrePriceLevel2(
    val level: Int, // 等级值
    val levelName: String, // 等级名称
    val pointsPrice: Int, // 积分价格
    val levelIconUrl: String // 等级图标URL
)
