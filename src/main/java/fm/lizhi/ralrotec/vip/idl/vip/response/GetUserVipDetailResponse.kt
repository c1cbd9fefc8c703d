/*
 * Carries a user's VIP detail as a Struct.
 */
package fm.lizhi.ralrotec.vip.idl.vip.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * Only isVip is required, so callers must handle a null expireTime, paymentCycle, isContinuous,
 * payChannel or inboxUnreadCount.
 */
data class GetUserVipDetailResponse(
    @JvmField var isVip: Boolean, // 当前是否为VIP
    @JvmField var expireTime: Long?, // 当前VIP过期时间戳
    @JvmField var paymentCycle: String?, // 会员开通续费周期
    @JvmField var isContinuous: Boolean?, // 会员是否开通连续包月
    @JvmField var payChannel: String?, // 会员当前开通支付渠道
    @JvmField var inboxUnreadCount: Int?,
) : Struct
