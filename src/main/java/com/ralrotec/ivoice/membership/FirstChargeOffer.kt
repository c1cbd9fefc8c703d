package com.ralrotec.ivoice.membership

/**
 * 获取首充套餐所需的 VIP 首页信息
 */
suspend fun loadFirstChargeOffer() = MembershipAppLike.resolveVipProvider().getVipHomeInfo()
