/*
 * Describes whether the user has enough points for a spend and, when not, which shortage dialog
 * fits. getDialogStyle chooses that style from the membership flags and userType.
 */
package character

import com.ralrotec.ivoice.common.business.membership.dialog.PointsInsufficientDialogStyle

/**
 * 基础积分消耗计划
 * @param enough 积分是否充足
 * @param currentPoints 当前用户的积分
 * @param requiredPoints 需要消耗的积分
 * @param userType 当前积分不足时的用户类型（2：非会员首充优惠、 3：会员升级、 4：充值积分）
 * @param isVip 是否为会员
 * @param isFirstChargeUser 是否为首充用户
 */
data class PointsExpendPlan(
    val enough: Boolean,
    val currentPoints: Int,
    val requiredPoints: Int,
    val userType: Int,
    val isVip: Boolean = false,
    val isFirstChargeUser: Boolean = false
) {
    companion object

    /**
     * 获取当前积分
     */
    fun getCurrentPointsBalance(): Int {
        return currentPoints
    }

    /**
     * 获取所需积分
     */
    fun getRequiredPointsValue(): Int {
        return requiredPoints
    }

    /**
     * 获取对应的弹窗样式
     */
    fun getDialogStyle(): PointsInsufficientDialogStyle {
        // A non-member flagged as first-charge gets the first-offer style whatever userType says.
        // Otherwise userType decides: a member with userType 3 gets VIP_UPGRADE, and any value
        // outside 2 to 4, such as 0, falls to NON_MEMBER_NO_FIRST_OFFER.
        return when {
            !isVip && isFirstChargeUser -> PointsInsufficientDialogStyle.NON_MEMBER_FIRST_OFFER
            else -> {
                when (userType) {
                    2 -> PointsInsufficientDialogStyle.NON_MEMBER_FIRST_OFFER
                    3 -> PointsInsufficientDialogStyle.VIP_UPGRADE
                    4 -> PointsInsufficientDialogStyle.RECHARGE_POINTS
                    else -> PointsInsufficientDialogStyle.NON_MEMBER_NO_FIRST_OFFER
                }
            }
        }
    }
}
