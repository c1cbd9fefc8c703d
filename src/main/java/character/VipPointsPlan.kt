/*
 * Builds a copy of a PointsExpendPlan whose VIP and first-charge flags come from optional member
 * home info.
 */
package character

import com.ralrotec.ivoice.common.models.MSKVipHomeInfo

/**
 * 根据会员主页信息更新积分消耗计划的会员及首充属性
 *
 * @param vipInfo 会员主页信息
 * @return 更新后的MSKPointsExpendPlan
 */
fun PointsExpendPlan.fromVipInfo(vipInfo: MSKVipHomeInfo?): PointsExpendPlan {
    // A null vipInfo turns both flags false; fields not named here keep the receiver's values.
    return this.copy(
        isVip = vipInfo != null && vipInfo.isVip,
        isFirstChargeUser = vipInfo != null && vipInfo.isFirstChargeUser
    )
}
