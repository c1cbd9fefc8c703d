package fm.lizhi.ralrotec.vip.idl.points.request

import com.zentezo.quasafen.lthrift.Struct

/** 按作品 ID 回滚积分的 Request */
data class RollbackWorkPointsRequest(
    @JvmField var workId: Long,
) : Struct
