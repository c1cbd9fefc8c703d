package com.ralrotec.ivoice.membership.viewmodel

import character.MskGood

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
)
