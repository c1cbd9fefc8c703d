/*
 * Response struct with a Boolean enough flag, Int remaining counts for seconds, VIP and boost, a
 * plan string, and a VIP flag.
 */
package fm.lizhi.ralrotec.vip.idl.clone.response

import com.zentezo.quasafen.lthrift.Struct

data class GetExpendPlanResponse(
    @JvmField var enough: Boolean,
    @JvmField var remainingSeconds: Int,
    @JvmField var plan: String,
    @JvmField var vipRemaining: Int,
    @JvmField var boostRemaining: Int,
    @JvmField var isVip: Boolean,
) : Struct
