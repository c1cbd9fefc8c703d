package com.ralrotec.ivoice.membership.viewmodel

/**
 * 会员权益数据类
 */
data class MembershipBenefit(
    val icon: String,
    val title: String,
    val description: String = ""
)
