package com.ralrotec.ivoice.membership.viewmodel

import com.ralrotec.ivoice.common.business.membership.model.GoodsSubscriptionPeriod
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import goods.AddOnGood

/**
 * 会员页面数据
 */
data class MembershipPageData(
    val maskedPhone: String = "",
    val registerDate: String = "",
    val plans: List<MembershipPlan> = emptyList(), // 套餐列表
    val benefits: List<MembershipBenefit> = emptyList(), // 权益列表
    val selectedPlanId: String = "",  // 当前选中的套餐 ID
    val selectedSubscriptionPeriod: String = GoodsSubscriptionPeriod.MONTH.value,
    val vipHomeInfo: MSKVipHomeInfo? = null,
    val goodsLoadError: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String = "",
    val addOnGoods: List<AddOnGood> = emptyList()
) {
    /** The membership page's names for the account line and the header text. */
    val accountName: String get() = maskedPhone
    val subtitle: String get() = registerDate
}
