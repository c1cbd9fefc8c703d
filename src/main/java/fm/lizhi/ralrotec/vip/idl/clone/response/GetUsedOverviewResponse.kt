/*
 * Response struct pairing available and used Int totals for VIP time and supplement packets, plus
 * a Long expiry time.
 */
package fm.lizhi.ralrotec.vip.idl.clone.response

import com.zentezo.quasafen.lthrift.Struct

data class GetUsedOverviewResponse(
    @JvmField var vipSum: Int,      // 可用VIP时长
    @JvmField var vipUsed: Int,     // 已用VIP时长
    @JvmField var supplementSum: Int, // 可用补充包
    @JvmField var supplementUsed: Int, // 已用补充包
    @JvmField var vipExpireTime: Long, // 到期时间
) : Struct
