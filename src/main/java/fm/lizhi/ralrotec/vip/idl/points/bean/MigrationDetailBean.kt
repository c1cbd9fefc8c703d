/*
 * Holds one migrated product's name and duration, and the points it converted into.
 */
package fm.lizhi.ralrotec.vip.idl.points.bean

import com.zentezo.quasafen.lthrift.Struct

data class MigrationDetailBean(
    /** 产品名称 */
    var sourceName: String,
    /** 产品时长 */
    var sourceDuration: Int,
    /** 兑换积分 */
    var convertedPoints: Int
) : Struct
