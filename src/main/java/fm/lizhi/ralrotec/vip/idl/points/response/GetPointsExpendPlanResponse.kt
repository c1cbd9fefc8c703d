package fm.lizhi.ralrotec.vip.idl.points.response

import com.zentezo.quasafen.lthrift.Struct

/** 积分扣费计划的 Response */
data class GetPointsExpendPlanResponse(
    @JvmField var enough: Boolean,
    @JvmField var currentPoints: Int,
    @JvmField var requiredPoints: Int,
    @JvmField var userType: Int,
) : Struct
