/*
 * The four looks the points-insufficient dialog can take; the entries carry no data.
 */
package com.ralrotec.ivoice.common.business.membership.dialog

/**
 * 积分不足弹窗的样式。
 */
enum class PointsInsufficientDialogStyle {
    NON_MEMBER_FIRST_OFFER,
    NON_MEMBER_NO_FIRST_OFFER,
    VIP_UPGRADE,
    RECHARGE_POINTS
}
