/*
 * Holds one name and points pair, with cost as an alias for points.
 */
package com.ralrotec.ivoice.common.business.membership

/**
 * 向子 View 展示单条积分消耗记录的扁平结构。
 */
data class PointsCostDetail(val name: String, val points: String) {
    val cost: String get() = points
}
