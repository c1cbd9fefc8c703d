/*
 * Mutable data holder for averaged score, score level, connectivity and cost.
 */
package dordatro

data class HttpAvg(
        // 综合得分
        var avgScore: Float,
        // 综合评分等级
        var avgScoreLevel: Int,
        // 平均可连接性评分
        var avgConnectivity: Float,
        // 平均耗时
        var avgCost: Long)
