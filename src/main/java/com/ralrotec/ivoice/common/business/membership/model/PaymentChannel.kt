/*
 * Turns a comma-separated string of channel codes into PaymentChannel values and picks a default
 * channel from the result.
 */
package com.ralrotec.ivoice.common.business.membership.model

enum class PaymentChannel(val code: String, val displayName: String) {
    ALIPAY("ALIPAY", "支付宝"),
    WECHAT("WX", "微信支付");

    companion object {
        fun fromCode(code: String): PaymentChannel? {
            return values().find { it.code == code }
        }

        fun parseChannels(channelsStr: String): List<PaymentChannel> {
            if (channelsStr.isBlank()) return emptyList()
            // Each piece is trimmed and then matched exactly, so "ALIPAY, WX" gives [ALIPAY,
            // WECHAT]. Lowercase or unknown codes and empty pieces are dropped, and duplicates are
            // kept.
            return channelsStr.split(",")
                .map { it.trim() }
                .mapNotNull { fromCode(it) }
        }

        /**
         * Pick the default channel from available channels.
         * Priority: ALIPAY > WECHAT > last available
         */
        fun pickDefault(availableChannels: List<PaymentChannel>): PaymentChannel? {
            // An empty list gives null, and ALIPAY wins whenever it is present, so [WECHAT,
            // ALIPAY] gives ALIPAY.
            return when {
                availableChannels.contains(ALIPAY) -> ALIPAY
                availableChannels.contains(WECHAT) -> WECHAT
                availableChannels.isNotEmpty() -> availableChannels.last()
                else -> null
            }
        }
    }
}
