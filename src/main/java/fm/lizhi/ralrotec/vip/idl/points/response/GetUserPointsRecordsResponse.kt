package fm.lizhi.ralrotec.vip.idl.points.response

import fm.lizhi.ralrotec.vip.idl.points.bean.PointsRecordBean
import com.zentezo.quasafen.lthrift.Struct

/** 获取用户积分记录的 Response */
data class GetUserPointsRecordsResponse(
    @JvmField var records: List<PointsRecordBean>,
    @JvmField var performanceId: String,
    @JvmField var isLastPage: Boolean,
) : Struct
