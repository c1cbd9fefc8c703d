/*
 * Maps raw payment-channel strings to enum constants with display names, and toString returns the
 * raw value.
 */
package com.ralrotec.ivoice.common.business.membership.model

enum class MSKPayChannel(val value: String, val displayName: String) {
    WX("wx", "微信"),
    ALIPAY("alipay", "支付宝"),
    IAP("iap", "App Store 订阅"),
    APPLE_SUBS("apple_subs", "App Store 订阅"),
    UNKNOWN("", "未知");

    override fun toString(): String = value

    companion object {
        fun fromValue(value: String?): MSKPayChannel {
            // Matching is exact and case-sensitive, and null or unmatched strings give UNKNOWN.
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
