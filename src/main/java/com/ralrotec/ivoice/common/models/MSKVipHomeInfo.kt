/*
 * Summarizes membership state along with points, payment channel, inbox unread count and a free
 * random-generation quota. Integer fields hold codes from the companion constants, and every field
 * has a default, so a partly filled instance is still usable.
 */
package com.ralrotec.ivoice.common.models

import androidx.annotation.Keep
import com.ralrotec.ivoice.common.business.membership.model.MSKPayChannel

@Keep
data class MSKVipHomeInfo(
    val isVip: Boolean = false,
    val vipLevel: Int = VIP_LEVEL_NONE,
    val vipLevelName: String = "",
    val expireDateText: String = "",
    val isContinuous: Boolean = false,
    val cardStyleType: Int = CARD_STYLE_NOT_SUBSCRIBED_WITHOUT_FIRST_CHARGE,
    val totalPoints: Int = 0,
    val isFirstChargeUser: Boolean = false,
    val renewPeriodType: Int = RENEW_PERIOD_NONE,
    val payChannel: MSKPayChannel? = null,
    val inboxUnreadCount: Int = 0,
    val randomGenerateFreeTotalCount: Int = 0,
    val randomGenerateFreeUsedCount: Int = 0,
    val randomGenerateFreeNeedPoints: Int = 0,
) {
    companion object {
        const val VIP_LEVEL_NONE = 0
        const val VIP_LEVEL_BASIC = 1
        const val VIP_LEVEL_ADVANCED = 2
        const val VIP_LEVEL_FLAGSHIP = 3

        /**
         * Card style codes start at 1, so 0 matches no style; cardStyleType defaults to 2, not
         * subscribed without first charge.
         */
        const val CARD_STYLE_NOT_SUBSCRIBED_WITH_FIRST_CHARGE = 1
        const val CARD_STYLE_NOT_SUBSCRIBED_WITHOUT_FIRST_CHARGE = 2
        const val CARD_STYLE_SUBSCRIBED = 3
        const val CARD_STYLE_EXPIRED = 4

        /**
         * 0 means no renewal period and is the default for renewPeriodType.
         */
        const val RENEW_PERIOD_NONE = 0
        const val RENEW_PERIOD_MONTH = 1
        const val RENEW_PERIOD_YEAR = 2
    }
}
