package fm.lizhi.ralrotec.vip.idl.points.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 积分记录 Bean
 */
data class PointsRecordBean(
    var id: Long,
    /** 积分类型名称 */
    var pointsTypeName: String,
    /** 变更类型 */
    var changeType: Int,
    var changePoints: Int,
    var operationName: String,
    /** 积分有效期 */
    var validityText: String?,
    var createTimeText: String
) : Struct
