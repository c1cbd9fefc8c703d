package fm.lizhi.ralrotec.vip.idl.points.request

import com.zentezo.quasafen.lthrift.Struct

/** 查询积分扣费计划的 Request */
data class GetPointsExpendPlanRequest(
    @JvmField var requiredPoints: Int,
) : Struct
