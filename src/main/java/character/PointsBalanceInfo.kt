package character

/**
 * 积分余额详情。
 */
data class PointsBalanceInfo(
    val totalPoints: String,
    val memberPoints: String,
    val paidPoints: String,
    val freePoints: String,
    val memberExpireTime: Long?,
)
