package fm.lizhi.ralrotec.vip.idl.points.request

import com.zentezo.quasafen.lthrift.Struct

/** 获取用户积分记录的 Request */
data class GetUserPointsRecordsRequest(
    @JvmField var performanceId: String,
    @JvmField var pointsType: Int?,
    @JvmField var changeType: Int?,
) : Struct
