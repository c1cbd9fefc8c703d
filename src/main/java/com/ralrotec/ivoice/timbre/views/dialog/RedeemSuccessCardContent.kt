package com.ralrotec.ivoice.timbre.views.dialog

/**
 * 描述：兑换成功卡片内容。
 *
 * 封装角色卡牌展示所需的数据。
 */
data class RedeemSuccessCardContent(
    /** 角色名 */
    val roleName: String,
    /** 角色标签 */
    val tags: List<String>,
    /** 角色头像地址 */
    val avatarUrl: String,
)
