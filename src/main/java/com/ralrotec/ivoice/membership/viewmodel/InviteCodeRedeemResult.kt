package com.ralrotec.ivoice.membership.viewmodel

/**
 * 邀请码兑换结果
 */
data class InviteCodeRedeemResult(
    val success: Boolean,
    val message: String = "",
    val reward: String = ""
)
