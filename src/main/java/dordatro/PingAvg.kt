package dordatro

/**
 * Averaged ping results. avgLoss is the mean packet loss rate.
 */
data class PingAvg(
        // 标准化之后的得分
        var avgScore: Float,
        // 得分等级
        var avgScoreLevel: Int,
        // 延时
        var avgDelayed: Long,
        // 丢包率
        var avgLoss: Float)
