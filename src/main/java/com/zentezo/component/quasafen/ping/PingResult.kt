/*
 * Holds a ping run's summary figures and its per-reply items, and derives delays from the items.
 * Each getter averages the times of a leading slice of items (a half, a quarter or three quarters,
 * by integer division) and skips entries whose time is -1. They return 0 when items is null or
 * empty, when the slice is empty, or when the slice holds no valid time. Items are read in list
 * order without sorting.
 */
package com.zentezo.component.quasafen.ping

import androidx.annotation.Keep

/**
 * rCode, cname and items are marked transient, so Java serialization skips them.
 */
@Keep
data class PingResult(
        @Transient
        var rCode: Int = 0,

        @Transient
        var cname: String? = null,

        var ip: String = "*",
        @Transient
        var items: List<PingItem>? = null,

        var host: String? = null,
        var response: String? = null,
        var loss: Float = 0f,   //丢包率
        var min: Float = 0f,    //最小耗时
        var avg: Float = 0f,    //平均耗时
        var max: Float = 0f,    //最大耗时
        var received: Int = 0,  //接收包数量
        var transmitted: Int = 0,        //传输包数量
        var stddev: Float = 0f,    //耗时标准差
        var score: Float = 0F,    //Ping 评分
        var scoreLevel: Int = 0   //Ping 评分等级
) {
    /**
     * 获取 Ping 中位数时延（前一半有效结果的平均值）。
     */
    fun getMedianDelay(): Float {
        val list = items
        if (list == null) {
            return 0F
        }
        if (list.isEmpty()) {
            return 0F
        }
        var calCount = 0
        var calTotal = 0F
        // For 5 items halfSize is 2, so only items 0 and 1 count; a single item gives 0, and the
        // method returns 0.
        val halfSize = list.size / 2
        if (halfSize > 0)
            for (index in 0 until halfSize) {
                val pingItem = list[index]
                // A time of -1 is left out of both the count and the total, so it does not pull
                // the average down.
                if (pingItem.time != -1.0f) {
                    calCount += 1
                    calTotal += pingItem.time
                }
            }

        return if (calCount != 0) calTotal / calCount else 0F
    }

    /**
     * 获取 Ping 25% 位置时延。
     */
    fun getTp25Delay(): Float {
        val list = items
        if (list == null) {
            return 0F
        }
        if (list.isEmpty()) {
            return 0F
        }
        var calCount = 0
        var calTotal = 0F
        // Fewer than four items give 0 here, so the method returns 0.
        var percent25 = list.size / 4
        if (percent25 > 0)
            for (index in 0 until percent25) {
                val pingItem = list[index]
                if (pingItem.time != -1.0f) {
                    calCount += 1
                    calTotal += pingItem.time
                }
            }
        return if (calCount != 0) calTotal / calCount else 0F
    }

    /**
     * 获取 Ping 75% 位置时延。
     */
    fun getTp75Delay(): Float {
        val list = items
        if (list == null) {
            return 0F
        }
        if (list.isEmpty()) {
            return 0F
        }
        var calCount = 0
        var calTotal = 0F
        // Multiplying before dividing keeps precision: 5 items give 15 / 4 = 3, where 5 / 4 * 3
        // would give 3 only by chance and 2 items would give 0.
        var percent75 = list.size * 3 / 4
        if (percent75 > 0)
            for (index in 0 until percent75) {
                val pingItem = list[index]
                if (pingItem.time != -1.0f) {
                    calCount += 1
                    calTotal += pingItem.time
                }
            }

        return if (calCount != 0) calTotal / calCount else 0F
    }
}
