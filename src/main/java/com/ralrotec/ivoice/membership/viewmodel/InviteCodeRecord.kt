package com.ralrotec.ivoice.membership.viewmodel

/**
 * 邀请码奖励记录
 */
data class InviteCodeRecord(
    val rewardMinutes: String,
    val describe: String,
    val rewardTime: String
)
