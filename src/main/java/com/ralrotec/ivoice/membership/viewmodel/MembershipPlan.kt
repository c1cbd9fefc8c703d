package com.ralrotec.ivoice.membership.viewmodel

import character.MskGood
import com.ralrotec.ivoice.common.business.membership.model.TimeUnit

/**
 * 会员套餐数据模型。
 */
data class MembershipPlan(
    val id: String,
    val goodsId: Long,
    val sourceGood: MskGood?,
    val title: String,
    val subtitle: String,
    val price: String,
    val firstBuyPrice: String,
    val ctaPrice: String,
    val originalPrice: String,
    val renewPrice: String,
    val hasVisibleOriginalPrice: Boolean,
    val isRecommended: Boolean,
    val isSelected: Boolean,
    val bizType: String,
    val renewType: String,
    val payChannels: String,
    val unit: String,
    val firstBuyDiscount: Boolean,
    val isContinuous: Boolean,
    val discountAmount: String,
    val sort: Int,
    val subscriptionPeriod: String,
    val vipLevel: Int,
    val pointsAmount: Int
) {
    /** The membership page's names for the title, the selection, auto-renew and the pay channels. */
    val name: String get() = title
    val selected: Boolean get() = isSelected
    val autoRenew: Boolean get() = isContinuous
    /** The renewal period's word, such as 月 for MONTH. */
    val renewPeriod: String get() = TimeUnit.displayNameFor(subscriptionPeriod)
    val channelCodes: String get() = payChannels
}
