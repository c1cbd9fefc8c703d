/*
 * Groups the VIP home-page summary into one Struct, which GetVipHomeInfoResponse wraps.
 */
package fm.lizhi.ralrotec.vip.idl.vip.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * Only expireDateText, payChannel and inboxUnreadCount may be null; all other fields must be given
 * when constructing, and each is a mutable Java field.
 */
data class VipHomeInfoBean(
    @JvmField var isVip: Boolean,
    @JvmField var vipLevel: Int, // 当前所属VIP等级
    @JvmField var vipLevelName: String, // 当前VIP等级名称
    @JvmField var expireDateText: String?, // 当前VIP过期日期
    @JvmField var isContinuous: Boolean, // 当前VIP是否是连续包月
    @JvmField var cardStyleType: Int, // 当前卡片样式类型
    @JvmField var totalPoints: Int, // 我的成长值数量
    @JvmField var isFirstChargeUser: Boolean, // 是否是首充用户
    @JvmField var renewPeriodType: Int, // 续费购买类型
    @JvmField var payChannel: String?,
    @JvmField var inboxUnreadCount: Int?,
) : Struct
