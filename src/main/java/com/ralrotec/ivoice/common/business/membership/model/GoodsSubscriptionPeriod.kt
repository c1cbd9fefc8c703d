/*
 * Month or year, each value spelled the same as its name.
 */
package com.ralrotec.ivoice.common.business.membership.model

/**
 * 商品订阅周期，value 为接口里的 subscriptionPeriod。
 */
enum class GoodsSubscriptionPeriod(val value: String) {
    MONTH("MONTH"),
    YEAR("YEAR")
}
