package com.ralrotec.ivoice.membership.viewmodel

/**
 * 邀请码页面状态数据类
 */
data class InviteCodePageData(
    // 用户信息
    val myInviteCode: String = "",
    val hasInviteCode: Boolean = false,
    // 输入状态
    val inputCode: String = "",
    val boundInviteCode: String = "",
    // 奖励列表
    val records: List<InviteCodeRecord> = emptyList(),
    // UI 状态
    val isLoading: Boolean = false,
    val errorMessage: String = "",
    val successMessage: String = ""
) {
    /**
     * 是否已绑定邀请码
     */
    val hasBoundInviteCode: Boolean
        get() = boundInviteCode.isNotEmpty()
}
