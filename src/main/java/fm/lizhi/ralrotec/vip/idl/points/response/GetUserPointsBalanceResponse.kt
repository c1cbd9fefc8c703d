package fm.lizhi.ralrotec.vip.idl.points.response

import com.zentezo.quasafen.lthrift.Struct

/** 获取用户积分余额的 Response */
data class GetUserPointsBalanceResponse(
    @JvmField var totalPoints: Int,
    @JvmField var memberPoints: Int,
    @JvmField var paidPoints: Int,
    @JvmField var freePoints: Int,
    @JvmField var memberExpireTime: Long?,
) : Struct
